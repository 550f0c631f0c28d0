/*
 * Parses the near-influence response into a list and hands it to the owning fragment's ListView
 * through a RankAdapter.
 */
package com.quadania.uscreen.app_user.my.rank;

import com.quadania.uscreen.adapter.RankAdapter;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 本地区排名访问Handler
 */
final class MyRankResponseHandler extends HttpUtils.SessionExpiredHandler {

    final MyRankFragment fragment;

    MyRankResponseHandler(MyRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        List data = ApiParsers.InfluenceParser.parseNearInfluence(response);
        // On an empty list no adapter is set, so the list keeps showing only its header row.
        if (data.size() != 0) {
            fragment.listView.setAdapter(new RankAdapter(fragment.getUscreenActivity(), data));
        }
    }

}
