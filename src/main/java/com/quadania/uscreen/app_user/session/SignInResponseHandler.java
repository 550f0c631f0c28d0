/*
 * Final step of sign-in from the login screen. On success code 20000 it stores the user's uuid,
 * invite code and mobile in UserManager and finishes LoginActivity. It reaches the activity
 * through the LoginUuidHandler that created it, and hides the loading indicator on every outcome.
 */
package com.quadania.uscreen.app_user.session;

import com.quadania.uscreen.adcache.ErrorMessages;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.manager.UserManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 login_uuid 提交后的响应（既登录环节）
 */
final class SignInResponseHandler extends HttpUtils.SessionExpiredHandler {

    final LoginUuidHandler loginUuidHandler;

    SignInResponseHandler(LoginUuidHandler loginUuidHandler) {
        this.loginUuidHandler = loginUuidHandler;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Hidden before parsing, so the indicator also goes away for error codes and responses
        // that can't be parsed.
        LoginActivity.hideLoading(loginUuidHandler.activity);
        try {
            String msg = response.getString("msg");
            if (msg.equals("20000")) {
                // 登录成功
                String uuid = response.getString("uuid");
                // All three fields are read before UserManager is touched. A missing field
                // therefore throws JSONException first, and no partial login is stored.
                String invite_code = response.getString("invite_code");
                String mobile = response.getString("mobile");
                UserManager.getInstance().login(uuid);
                UserManager.getInstance().setInviteCode(invite_code);
                UserManager.getInstance().setMobile(mobile);
                ToastUtils.showToast("登录成功");
                // Finishing closes the login screen and returns to whatever screen opened it,
                // rather than starting a new one.
                loginUuidHandler.activity.finish();
            } else {
                // An error code leaves UserManager unchanged and keeps the login screen open for
                // another try.
                ToastUtils.showToast("错误: " + ErrorMessages.getMessage(msg));
            }
        } catch (JSONException e) {
            ToastUtils.showToast("错误: 未知错误");
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        ToastUtils.showToast("登录失败");
        LoginActivity.hideLoading(loginUuidHandler.activity);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtils.showToast("登录失败");
        LoginActivity.hideLoading(loginUuidHandler.activity);
    }
}
