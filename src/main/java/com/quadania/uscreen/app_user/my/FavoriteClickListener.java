/*
 * Opens the favorites list when HttpUtils reports stored cookies, which the code takes as being
 * logged in, and the login screen otherwise.
 */
package com.quadania.uscreen.app_user.my;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_user.my.favorite.FavoriteListActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.UserManager;

final class FavoriteClickListener implements View.OnClickListener
{
    private final MyFragment fragment;

    FavoriteClickListener(MyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        UserManager.getInstance();
        // With no cookies the user is sent to log in rather than to the list.
        if (!HttpUtils.hasCookies())
        {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        }
        else
        {
            fragment.startActivity(new Intent(fragment.getActivity(), FavoriteListActivity.class));
        }
    }
}
