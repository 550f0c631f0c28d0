/*
 * Parses a fetched ad list. When the list is non-empty and a user database is open, it starts an
 * ImagePrefetchTask on a new thread, because that task downloads images with the blocking
 * loadImageSync.
 */
package com.quadania.uscreen.manager;

import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//处理获取广告的Handler
final class AdsResponseHandler extends HttpUtils.SessionExpiredHandler {
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        List<AdParser.AdRecord> ads = AdParser.parseAds(response);
        if (ads.size() != 0 && UserManager.getInstance().getDatabase() != null) {
            new Thread(new ImagePrefetchTask(this, ads)).start();
        }
    }
}
