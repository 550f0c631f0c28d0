/*
 * Final step of the sign-in that follows registration. On success code 20000 it stores the user's
 * uuid, invite code and mobile in UserManager and opens MainActivity. It reaches the
 * RegisterActivity through the RegisterLoginHandler that created it. Where SignInResponseHandler
 * finishes its activity, this one starts MainActivity instead.
 */
package com.quadania.uscreen.app_user.session;

import android.content.Intent;

import com.quadania.uscreen.adcache.ErrorMessages;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.manager.UserManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 login_uuid 提交后的响应（既登录环节）
 */
final class RegisterSignInResponseHandler extends HttpUtils.SessionExpiredHandler {

    final RegisterLoginHandler registerLoginHandler;

    RegisterSignInResponseHandler(RegisterLoginHandler registerLoginHandler) {
        this.registerLoginHandler = registerLoginHandler;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Loading is cleared before parsing, so it ends for success codes, error codes and parse
        // failures alike.
        registerLoginHandler.activity.setLoading(false);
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
                registerLoginHandler.activity.startActivity(new Intent(registerLoginHandler.activity.getApplicationContext(), MainActivity.class));
            } else {
                // An error code leaves UserManager unchanged and keeps the user on the
                // registration screen.
                ToastUtils.showToast("错误: " + ErrorMessages.getMessage(msg));
            }
        } catch (JSONException e) {
            ToastUtils.showToast("错误: 未知错误");
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        ToastUtils.showToast("登录失败");
        registerLoginHandler.activity.setLoading(false);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtils.showToast("登录失败");
        registerLoginHandler.activity.setLoading(false);
    }
}
