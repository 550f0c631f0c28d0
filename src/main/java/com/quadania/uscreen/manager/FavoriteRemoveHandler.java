/*
 * Applies a confirmed favorite removal. Only after the server succeeds does it clear the flag for
 * adUuid in the user database, and then it shows a success toast.
 */
package com.quadania.uscreen.manager;

import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

//处理取消收藏广告的Handler
final class FavoriteRemoveHandler extends HttpUtils.SessionExpiredHandler {
    final String adUuid;
    final boolean favorite;

    FavoriteRemoveHandler(String adUuid, boolean favorite) {
        this.adUuid = adUuid;
        this.favorite = favorite;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        AdParser.setFavorite(UserManager.getInstance().getDatabase(), adUuid, favorite);
        ToastUtils.showToast("取消收藏广告成功");
    }

    /**
     * On failure only a toast is shown, so the stored flag keeps its earlier value.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable failure, JSONObject response) {
        ToastUtils.showToast("取消收藏广告失败");
    }
}
