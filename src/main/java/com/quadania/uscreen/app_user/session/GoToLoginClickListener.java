/*
 * Opens LoginActivity from the registration screen. This listener does not finish
 * RegisterActivity, so it stays below the login screen.
 */
package com.quadania.uscreen.app_user.session;

import android.content.Intent;
import android.view.View;

/**
 * 跳转至登录界面
 */
final class GoToLoginClickListener implements View.OnClickListener {

    final RegisterActivity activity;

    GoToLoginClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
    }
}
