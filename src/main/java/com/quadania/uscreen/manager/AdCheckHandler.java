/*
 * Handles the server's answer to an ad check that AdManager.showAd sends for one ad record. If the
 * server accepts this ad, a DelayedStatusHandler reports the push five seconds later. Any uuids
 * the server rejects have their stored status reset in the user's database.
 */
package com.quadania.uscreen.manager;

import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//处理广告校验结果的Handler
final class AdCheckHandler extends HttpUtils.SessionExpiredHandler {
    final AdParser.AdRecord ad;

    AdCheckHandler(AdParser.AdRecord ad) {
        this.ad = ad;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            String acceptedUuid = response.getString("ad_uuid");
            // Only the ad this handler was created for triggers the push report. A missing key
            // throws JSONException, which skips just this block, because the rejection list is
            // parsed in its own try.
            if (ad.uuid.equals(acceptedUuid)) {
                String pushUuid = response.getString("push_uuid");
                new DelayedStatusHandler(this, pushUuid).sendEmptyMessageDelayed(0, 5000L);
            }
        } catch (JSONException e) {
        }
        try {
            List<String> removeUuids = new ArrayList<>();
            // Example: ad_uuid_false ["a","b"] resets both records in one call; the reset is
            // skipped when no user database is open.
            JSONArray array = response.getJSONArray("ad_uuid_false");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); ++i) {
                    removeUuids.add(array.getString(i));
                }
                if (UserManager.getInstance().getDatabase() != null) {
                    AdParser.resetAdStatus(
                            UserManager.getInstance().getDatabase(), removeUuids.toArray(new String[0])
                    );
                }
            }
        } catch (JSONException e) {
        }
    }
}
