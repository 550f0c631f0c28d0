/*
 * Handles the public ad list requested by AdManager.fetchPublicAds. It parses the list and, if any
 * ads came back and a user database is open, prefetches their images on a new thread through
 * PublicImagePrefetchTask.
 */
package com.quadania.uscreen.manager;

import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

final class PublicAdsResponseHandler extends HttpUtils.SessionExpiredHandler {
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        List<AdParser.AdRecord> ads = AdParser.parseAds(response);
        if (ads.size() != 0 && UserManager.getInstance().getDatabase() != null) {
            new Thread(new PublicImagePrefetchTask(this, ads)).start();
        }
    }
}
