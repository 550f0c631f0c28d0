/*
 * Picks a cached ad to show and records the pick either locally or through the server, and starts
 * the requests for ad lists and favorite changes. showAd draws from a shuffled static list that is
 * refilled from the database only when it is empty. Online, it asks the server to check the chosen
 * ad through AdCheckHandler; offline, it only updates the stored access time. fetchAds and
 * fetchPublicAds hand their responses to handlers that prefetch images on a worker thread and then
 * save the ads.
 */
package com.quadania.uscreen.manager;

import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.PhoneUtils;
import com.loopj.android.http.RequestParams;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {
    /**
     * Shared by every screen type: a call refills it only when it is empty, and otherwise keeps
     * handing out what is left of an earlier fill.
     */
    private static List cachedAds = null;

    public static void showAd(String screenType, AdSelectedListener listener) {
        int flags;
        if (HttpUtils.isNetworkAvailable()) {
            flags = 16;
        } else {
            flags = 8;
        }
        if (cachedAds == null || cachedAds.size() == 0) {
            // query
            cachedAds = AdParser.queryAds(
                    UserManager.getInstance().getDatabase(),
                    screenType,
                    flags | 0x1
            );
            // Example: online with no rows for 17 (16|1), the query reruns with 9 (1|8) and flags
            // drops to 8, so the chosen ad is only recorded locally below. Offline, the first
            // query already uses 9.
            if (flags == 16 && cachedAds.size() == 0) {
                cachedAds = AdParser.queryAds(
                        UserManager.getInstance().getDatabase(),
                        screenType,
                        0x1 | 0x8
                );
                flags = 8;
            }
            // With nothing to show, the listener is never called.
            if (cachedAds.size() == 0) {
                return;
            }
            //随机打乱广告顺序
            Collections.shuffle(cachedAds);
        }
        AdParser.AdRecord ad = null;
        if (cachedAds.size() > 0) {
            ad = (AdParser.AdRecord)cachedAds.get(0);
            // Removing the head means each ad in a fill is shown once before the list is refilled.
            cachedAds.remove(0);
            listener.onAdSelected(ad);
        }
        if (ad == null) {
            return;
        }
        // flags comes from the network state of this call, so an ad left over from an offline or
        // fallback fill is still sent to the server when online.
        if (flags == 8) {
            AdParser.updateAccessTime(
                    UserManager.getInstance().getDatabase(),
                    ad.uuid
            );
        } else {
            // Example body: {"network_type":..., "ad_uuid":[uuid], "screen_type":screenType}. A
            // JSONException while building keeps only the fields added so far.
            JSONArray ids = new JSONArray();
            ids.put(ad.uuid);
            JSONObject body = new JSONObject();
            try {
                body.put("network_type", PhoneUtils.getNetworkTypeName(PhoneUtils.getAppContext()));
                body.put("ad_uuid", ids);
                body.put("screen_type", screenType);
            } catch (JSONException ex) {
            }
            StringEntity entity;
            try {
                entity = new StringEntity(body.toString(), "UTF-8");
                entity.setContentType("application/json");
            } catch (UnsupportedCharsetException ex) {
                // If UTF-8 is unavailable, the ad has already been handed to the listener but is
                // neither checked nor recorded.
                return;
            }
            HttpUtils.postEntity("/api/v1/check_ad_uuid", entity, "application/json", new AdCheckHandler(ad));
        }
    }

    public static void fetchAds() {
        HttpUtils.get("/api/v1/ads.json", null, new AdsResponseHandler());
    }

    public interface AdSelectedListener {
        public void onAdSelected(AdParser.AdRecord ad);
    }

    public static void fetchPublicAds() {
        RequestParams params = new RequestParams();
        params.add("payment_type", "PUBLIC");
        HttpUtils.get("/api/v1/ads.json", params, new PublicAdsResponseHandler());
    }

    /**
     * Adding uses POST and removing uses DELETE on the same path; the stored favorite flag changes
     * only in the matching success handler.
     */
    public static void updateFavorite(String uuid, boolean favorite) {
        RequestParams params = new RequestParams();
        params.put("ad_uuid", uuid);
        if (favorite) {
            HttpUtils.post("/api/v1/my/user_favorites", params, new FavoriteAddHandler(uuid, favorite));
        } else {
            HttpUtils.delete("/api/v1/my/user_favorites", params, new FavoriteRemoveHandler(uuid, favorite));
        }
    }
}
