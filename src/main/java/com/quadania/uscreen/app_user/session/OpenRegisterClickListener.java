/*
 * Opens RegisterActivity from the login screen. The application context only names the target;
 * starting it from the activity keeps it in the current task.
 */
package com.quadania.uscreen.app_user.session;

import android.content.Intent;
import android.view.View;

/**
 * 跳转至注册界面
 */
final class OpenRegisterClickListener implements View.OnClickListener {

    final LoginActivity activity;

    OpenRegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity.getApplicationContext(), RegisterActivity.class));
    }
}
