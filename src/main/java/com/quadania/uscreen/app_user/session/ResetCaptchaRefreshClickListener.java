/*
 * Click listener on the reset-password captcha image that calls
 * ResetPasswordActivity.refreshCaptcha, which clears the answer and requests a new captcha.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

final class ResetCaptchaRefreshClickListener implements View.OnClickListener {

    final ResetPasswordActivity activity;

    ResetCaptchaRefreshClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ResetPasswordActivity.refreshCaptcha(activity);
    }
}
