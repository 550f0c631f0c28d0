/*
 * Requests a new captcha on click by delegating to RegisterActivity.refreshCaptcha.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

final class RefreshCaptchaClickListener implements View.OnClickListener {

    final RegisterActivity activity;

    RefreshCaptchaClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RegisterActivity.refreshCaptcha(activity);
    }
}
