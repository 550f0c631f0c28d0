/*
 * Handles the reply to the password-change screen's new-captcha request. It stores the returned
 * captcha_key on the activity, builds the image URL from that key and hands it to the shared
 * ImageLoader with an EditCaptchaImageListener. A reply without the key and a failed request both
 * end in a refresh-prompt toast.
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
 * 修改密码，获取验证码
 */
final class EditCaptchaResponseHandler extends HttpUtils.SessionExpiredHandler {

    final EditPasswordActivity activity;

    EditCaptchaResponseHandler(EditPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // If captcha_key is absent, the catch returns before any image load, and captchaKey
            // keeps its previous value.
            activity.captchaKey = response.getString("captcha_key");
        } catch (JSONException e) {
            ToastUtils.showToast(activity.getResources().getString(R.string.refresh_verification_code));
            return;
        }
        String imageUrl = HttpUtils.buildUrl("/api/v1/captchas") + "?captcha_key=" + activity.captchaKey;
        ImageLoader.getInstance().loadImage(imageUrl, new EditCaptchaImageListener(this));
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        ToastUtils.showToast(activity.getResources().getString(R.string.refresh_verification_code));
    }
}
