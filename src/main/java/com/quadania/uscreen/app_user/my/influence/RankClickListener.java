/*
 * On click opens the ranking screen when cookies exist and the login screen otherwise, starting
 * either activity from the bound fragment. The cookie check runs on each click, so it follows the
 * current state.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.app_user.my.rank.RankActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.HttpUtils;

/**
 * 点击影响力等级时显示排行榜
 */
final class RankClickListener implements View.OnClickListener
{
    final InfluenceFragment fragment;

    RankClickListener(InfluenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        UserManager.getInstance();
        if (!HttpUtils.hasCookies())
        {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        }
        else
        {
            fragment.startActivity(new Intent(fragment.getActivity(), RankActivity.class));
        }
    }
}
