/*
 * Handles the response that issues a captcha key, then loads the matching image. The key is stored
 * in RegisterActivity.captchaKey before the image request starts, so the activity holds the key
 * that belongs to the image it will show. The result of the image load goes to
 * CaptchaImageLoadingListener.
 */
package com.quadania.uscreen.app_user.session;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码图片
 */
final class CaptchaResponseHandler extends HttpUtils.SessionExpiredHandler {

    final RegisterActivity activity;

    CaptchaResponseHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // A response without captcha_key throws JSONException here: the user gets the refresh
            // toast, no key is stored and no image is requested.
            activity.captchaKey = response.getString("captcha_key");
        } catch (JSONException e) {
            ToastUtils.showToast(activity.getResources().getString(R.string.refresh_verification_code));
            return;
        }
        // Example: for key k1 the image URL is the built captchas URL followed by ?captcha_key=k1.
        String url = HttpUtils.buildUrl("/api/v1/captchas") + "?captcha_key=" + activity.captchaKey; //key拼接到URL上
        ImageLoader.getInstance().loadImage(url, new CaptchaImageLoadingListener(this));
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        ToastUtils.showToast(activity.getResources().getString(R.string.refresh_verification_code));
    }
}
