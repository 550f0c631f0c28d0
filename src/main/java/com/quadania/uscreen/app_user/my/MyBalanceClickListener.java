/*
 * Handles the My menu's balance row: opens BalanceActivity when HttpUtils reports stored cookies
 * and the login screen otherwise, the same test HomeBalanceClickListener applies.
 */
package com.quadania.uscreen.app_user.my;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_user.my.balance.BalanceActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.UserManager;

final class MyBalanceClickListener implements View.OnClickListener
{
    private final MyFragment fragment;

    MyBalanceClickListener(MyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        UserManager.getInstance();
        // The check runs on each click, so a session that ends while the menu is open still leads
        // to login.
        if (!HttpUtils.hasCookies())
        {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        }
        else
        {
            Intent intent = new Intent(fragment.getActivity(), BalanceActivity.class);
            fragment.startActivity(intent);
        }
    }
}
