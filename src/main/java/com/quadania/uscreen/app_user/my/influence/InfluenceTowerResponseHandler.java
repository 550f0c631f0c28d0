/*
 * Fills the tower rows from the influence reply: after the base session handler runs, parses the
 * entries and writes each level's influence and a weighted figure into the fragment's two view
 * lists.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.widget.TextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;

/**
 * 影响力塔请求处理
 */
final class InfluenceTowerResponseHandler extends HttpUtils.SessionExpiredHandler
{
    final InfluenceTowerFragment fragment;

    InfluenceTowerResponseHandler(InfluenceTowerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        super.onSuccess(statusCode, headers, response);

        List<ApiParsers.InfluenceParser.InfluenceEntry> items = ApiParsers.InfluenceParser.parseLevels(response);

        // Entries 1 to 5 are the tower levels, and fewer than six entries update nothing, nor
        // does a reply after onDestroy.
        if (items.size() >= 6 && fragment.peopleViews != null)
        {
            // Level i goes to row i − 1, and the data text is the influence times 6 − i, so level
            // 1 is weighted by 5 and level 5 by 1; e.g. level 2 with influence 40 shows "40" and
            // "160", and "%.0f" prints each value rounded to a whole number.
            for (int i = 1; i < 6; i++)
            {
                //5层影响力
                double levelInfluence = items.get(i).influence;

                ((TextView)fragment.peopleViews.get(i - 1)).setText(String.format("%.0f", levelInfluence));
                ((TextView)fragment.dataViews.get(i - 1)).setText(String.format("%.0f", levelInfluence * (6 - i)));
            }
        }
    }
}
