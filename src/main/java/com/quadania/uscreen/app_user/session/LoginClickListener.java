/*
 * Checks the login form on click and passes a non-empty account and password to
 * LoginActivity.login.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;

/**
 * 按下登录按钮
 */
final class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String account = activity.accountInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        // Connectivity is checked before the fields, so an offline user sees the network toast
        // even when the form is empty.
        if (!HttpUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity.getResources().getString(R.string.network_disconnect));
        } else if (account.equals("") || password.equals("")) {
            ToastUtils.showToast("请填写完整");
        } else {
            LoginActivity.login(activity, account, password);
        }
    }
}
