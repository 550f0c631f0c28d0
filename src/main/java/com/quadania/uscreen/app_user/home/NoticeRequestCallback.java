/*
 * Stores the parsed latest notices on the home fragment, shows the first one right away and makes
 * the notice bar visible; NoticeRotateHandler then cycles through the same list.
 */
package com.quadania.uscreen.app_user.home;

import android.view.View;

import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;

import org.apache.http.Header;
import org.json.JSONObject;

final class NoticeRequestCallback extends HttpUtils.SessionExpiredHandler
{
    private final HomeFragment fragment;

    NoticeRequestCallback(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        super.onSuccess(statusCode, headers, response);

        // The list is replaced even when the parse yields null, after which the rotation shows
        // nothing.
        fragment.notices = ApiParsers.NoticeParser.parseNotices(response);
        if (fragment.notices != null)
        {
            if (fragment.noticeTextView != null && fragment.notices.size() > 0)
            {
                fragment.noticeTextView.setText(fragment.notices.get(0).content);
            }
            if (fragment.noticeLayout != null)
            {
                fragment.noticeLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
