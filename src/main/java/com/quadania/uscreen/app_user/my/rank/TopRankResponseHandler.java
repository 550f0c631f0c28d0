/*
 * Parses the top-influence response into a list and hands it to the owning fragment's ListView
 * through a RankAdapter. Failures go to the parent handler.
 */
package com.quadania.uscreen.app_user.my.rank;

import com.quadania.uscreen.adapter.RankAdapter;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 全国地区排名访问Handler
 */
final class TopRankResponseHandler extends HttpUtils.SessionExpiredHandler {

    final TopRankFragment fragment;

    TopRankResponseHandler(TopRankFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        List data = ApiParsers.InfluenceParser.parseTopInfluence(response);
        // With zero records no adapter is set, and the list shows only its header row.
        if (data.size() != 0) {
            fragment.listView.setAdapter(new RankAdapter(fragment.getUscreenActivity(), data));
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Failure is passed straight to the parent handler, and the list is left with its header
        // row only.
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
