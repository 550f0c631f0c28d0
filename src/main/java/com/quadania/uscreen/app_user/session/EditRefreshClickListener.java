/*
 * Click listener on the captcha image that asks the password-change screen to fetch a new captcha
 * key and image.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

/**
 * 修改密码，点击刷新验证码按钮监听
 */
final class EditRefreshClickListener implements View.OnClickListener {

    final EditPasswordActivity activity;

    EditRefreshClickListener(EditPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.refreshCaptcha();
    }
}
