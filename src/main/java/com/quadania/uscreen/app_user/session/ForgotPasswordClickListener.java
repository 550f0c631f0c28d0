/*
 * Opens ResetPasswordActivity on click. The application context only names the target class;
 * starting it from the activity keeps it in the current task.
 */
package com.quadania.uscreen.app_user.session;

import android.content.Intent;
import android.view.View;

/**
 * 跳转至忘记密码界面
 */
final class ForgotPasswordClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity.getApplicationContext(), ResetPasswordActivity.class));
    }
}
