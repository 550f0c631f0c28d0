/*
 * Handles the response to the registration POST built by RegisterSubmitClickListener. Loading is
 * cleared before anything else on every outcome. Success code 20000 then starts an automatic login
 * through RegisterActivity.login with the stored credentials. Any other code, or a body that can't
 * be parsed, only shows a toast and leaves the user on the form.
 */
package com.quadania.uscreen.app_user.session;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ErrorMessages;
import com.quadania.uscreen.adcache.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseHandler extends HttpUtils.SessionExpiredHandler {

    /**
     * Kept to reach the activity through submitListener.activity.
     */
    final RegisterSubmitClickListener submitListener;
    /**
     * RegisterSubmitClickListener passes the phone number here, not the u-prefixed username, and
     * the plain password, so the follow-up login uses them as given.
     */
    final String account;
    final String password;

    RegisterResponseHandler(RegisterSubmitClickListener submitListener, String account, String password) {
        this.submitListener = submitListener;
        this.account = account;
        this.password = password;
    }

    /**
     * 注册响应
     */
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        submitListener.activity.setLoading(false);
        try {
            String msg = response.getString("msg");
            if (msg.equals("20000")) {
                ToastUtils.showToast("注册成功");
                RegisterActivity.login(submitListener.activity, account, password);
            } else {
                ToastUtils.showToast("错误: " + ErrorMessages.getMessage(msg));
            }
        } catch (JSONException e) {
            ToastUtils.showToast("错误: 未知错误");
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        submitListener.activity.setLoading(false);
        ToastUtils.showToast("注册失败");
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        submitListener.activity.setLoading(false);
        ToastUtils.showToast("注册失败");
    }
}
