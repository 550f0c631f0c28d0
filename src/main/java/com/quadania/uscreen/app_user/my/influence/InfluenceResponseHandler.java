/*
 * Handles the influence response by parsing its level entries and showing the first entry's
 * influence as a whole number.
 */
package com.quadania.uscreen.app_user.my.influence;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import com.quadania.uscreen.adcache.ApiParsers.InfluenceParser;
import com.quadania.uscreen.adcache.ApiParsers.InfluenceParser.InfluenceEntry;
import com.quadania.uscreen.adcache.HttpUtils.SessionExpiredHandler;

final class InfluenceResponseHandler extends SessionExpiredHandler {
    final InfluenceActivity activity;

    InfluenceResponseHandler(InfluenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
        List<InfluenceEntry> entries = InfluenceParser
                .parseLevels(response);
        // With fewer than 6 entries the text stays as it was. Otherwise "%.0f" rounds, so 1234.6
        // is shown as "1235".
        if (entries.size() >= 6) {
            this.activity.influenceText.setText(String.format("%.0f",
                    entries.get(0).influence));
        }
    }
}
