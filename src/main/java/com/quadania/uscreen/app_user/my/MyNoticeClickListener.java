/*
 * Opens the notice list in WebPageActivity from the My menu, using the same HttpUtils-built
 * notices URL as the home notice bar and no login check.
 */
package com.quadania.uscreen.app_user.my;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.activity.WebPageActivity;
import com.quadania.uscreen.adcache.HttpUtils;

final class MyNoticeClickListener implements View.OnClickListener
{
    private final MyFragment fragment;

    MyNoticeClickListener(MyFragment fragment)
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
