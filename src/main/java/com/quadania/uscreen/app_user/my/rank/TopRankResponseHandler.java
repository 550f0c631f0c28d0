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
    public final void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
        super.onSuccess(i, headers, jsonObject);
        List data = ApiParsers.InfluenceParser.parseTopInfluence(jsonObject);
        if (data.size() != 0) {
            fragment.listView.setAdapter(new RankAdapter(fragment.getUscreenActivity(), data));
        }
    }

    @Override
    public final void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        super.onFailure(i, headers, s, throwable);
    }
}
