/*
 * First step of sign-in. It takes the response carrying a login_uuid and uses it to send the
 * sign_in request, whose response goes to SignInResponseHandler. The plain password held here is
 * never sent; the request carries md5(login_uuid + md5(password)). Each early return hides the
 * loading indicator; on success it stays visible until SignInResponseHandler hides it.
 */
package com.quadania.uscreen.app_user.session;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.adcache.ErrorMessages;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 login_uuid
 */
final class LoginUuidHandler extends HttpUtils.SessionExpiredHandler {

    final LoginActivity activity;
    final String account;
    final String password;

    LoginUuidHandler(LoginActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        String login_uuid;
        try {
            String msg = response.getString("msg");
            // Any msg other than 20000 is turned into readable text by ErrorMessages and ends the
            // flow.
            if (!msg.equals("20000")) {
                ToastUtils.showToast("错误: " + ErrorMessages.getMessage(msg));
                LoginActivity.hideLoading(activity);
                return;
            } else {
                login_uuid = response.getString("login_uuid");
            }
        } catch (JSONException e) {
            ToastUtils.showToast("错误: 未知错误");
            LoginActivity.hideLoading(activity);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("account", account);
        // Example: login_uuid U and password p give md5(U + md5(p)), so the hash changes with
        // every login_uuid.
        requestParams.put("password", HttpUtils.md5(login_uuid + HttpUtils.md5(password)));
        HttpUtils.get("/api/v1/sign_in", requestParams, new SignInResponseHandler(this));
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        ToastUtils.showToast("登录失败");
        LoginActivity.hideLoading(activity);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ToastUtils.showToast("登录失败");
        LoginActivity.hideLoading(activity);
    }
}
