/*
 * Handles the map data reply: after the base session handler runs, parses the response into
 * keyword and count pairs, adds each pair to the fragment's map and redraws the map once.
 */
package com.quadania.uscreen.app_user.my.influence;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;

/**
 * 影响力地图请求数据
 */
final class InfluenceMapResponseHandler extends HttpUtils.SessionExpiredHandler
{

    final InfluenceMapFragment fragment;

    InfluenceMapResponseHandler(InfluenceMapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        // The base handler runs first, even for a reply that is then dropped.
        super.onSuccess(statusCode, headers, response);
        // A reply after onDestroy has no map to fill
        if (fragment.mapView == null)
        {
            return;
        }

        List<ApiParsers.KeywordCountParser.KeywordCount> items = ApiParsers.KeywordCountParser.parseKeywords(response);

        // Counts are added one at a time and refresh runs once after the loop, so an empty list
        // still refreshes the map without adding counts.
        for(int i = 0, size = items.size(); i < size; i++)
        {
            ApiParsers.KeywordCountParser.KeywordCount current = items.get(i);
            fragment.mapView.addCount(current.keyword, current.count);
        }

        fragment.mapView.refresh();
    }
}
