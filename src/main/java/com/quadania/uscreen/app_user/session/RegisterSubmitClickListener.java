/*
 * Checks the registration form and posts the new user to /api/v1/users; RegisterResponseHandler
 * handles the result. The user never types a username: it is always u followed by the number in
 * phoneRegisterInput. Loading is turned on just before the request and cleared by the response
 * handler.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.PhoneUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.loopj.android.http.RequestParams;

/**
 * 注册按钮
 */
final class RegisterSubmitClickListener implements View.OnClickListener {

    final RegisterActivity activity;

    RegisterSubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String phoneNumber = activity.phoneRegisterInput.getText().toString();
        // Example: phone 12345678901 gives account u12345678901, 12 characters, which fits the
        // username pattern of one letter followed by 5 to 19 letters or digits.
        String account = "u" + phoneNumber;
        String password = activity.passwordInput.getText().toString();
        String passwordRepeat = activity.passwordRepeatInput.getText().toString();
        String smsCode = activity.smsCodeInput.getText().toString();
        String inviteCode = activity.inviterInput.getText().toString();
        if (!HttpUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity.getResources().getString(R.string.network_disconnect));
        } else if (account.equals("") || phoneNumber.equals("") || password.equals("") || smsCode.equals("") || passwordRepeat.equals("")) {
            ToastUtils.showToast("请填写完整");
        } else if (!account.matches("^[A-Za-z][A-Za-z0-9]{5,19}$")) {
            ToastUtils.showToast("请输入合法的用户名");
        } else if (password.length() < 6) {
            ToastUtils.showToast("请设置六位以上长度的密码");
        } else if (!password.equals(passwordRepeat)) {
            ToastUtils.showToast("两次密码输入不一致,请检查");
        } else if (!phoneNumber.matches("^1\\d{10}$")) {
            ToastUtils.showToast("请输入合法的手机号码");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("username", account);
            requestParams.put("mobile", phoneNumber);
            // Only the MD5 of the password is sent; the plain password goes to
            // RegisterResponseHandler for the login that follows.
            requestParams.put("password", HttpUtils.md5(password));
            requestParams.put("code", smsCode);
            requestParams.put("location", PhoneUtils.getProvinceCode(phoneNumber));
            // When the invite field is empty, inviter is left out of the request entirely.
            if (inviteCode.length() > 0) {
                requestParams.put("inviter", inviteCode);
            }
            activity.setLoading(true);
            HttpUtils.post("/api/v1/users", requestParams, new RegisterResponseHandler(this, phoneNumber, password));
        }
    }
}
