/*
 * Click handler for the home income views: opens the balance screen when HttpUtils reports stored
 * cookies, which the code takes as being logged in, and the login screen otherwise.
 */
package com.quadania.uscreen.app_user.home;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_user.my.balance.BalanceActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.UserManager;

final class HomeBalanceClickListener implements View.OnClickListener
{
    private final HomeFragment fragment;

    HomeBalanceClickListener(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        UserManager.getInstance();
        // One instance serves all four income views, so each of them leads to the same screen.
        if (HttpUtils.hasCookies())
        {
            Intent intent = new Intent(fragment.getActivity(), BalanceActivity.class);
            fragment.startActivity(intent);
        }
        else
        {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        }
    }
}
