/*
 * Opens the full notice list in WebPageActivity when the home notice bar is tapped, passing the
 * HttpUtils-built notices URL as the page_url extra.
 */
package com.quadania.uscreen.app_user.home;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.activity.WebPageActivity;
import com.quadania.uscreen.adcache.HttpUtils;

final class HomeNoticeClickListener implements View.OnClickListener
{
    private final HomeFragment fragment;

    HomeNoticeClickListener(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), WebPageActivity.class);
        intent.putExtra("page_url", HttpUtils.buildUrl("/api/v1/notices"));
        fragment.startActivity(intent);
    }
}
