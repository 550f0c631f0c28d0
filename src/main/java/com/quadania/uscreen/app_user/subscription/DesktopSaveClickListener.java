/*
 * Handles the save button: if no template has been picked in this screen it shows a prompt toast,
 * otherwise it closes the activity.
 */
package com.quadania.uscreen.app_user.subscription;

import android.view.View;

import com.quadania.uscreen.adcache.ToastUtils;

final class DesktopSaveClickListener implements View.OnClickListener {
    final SubscriptionDesktopSettingsActivity activity;

    DesktopSaveClickListener(SubscriptionDesktopSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The value stays -1 until a template is clicked.
        if (activity.selectedIndex == -1) {
            ToastUtils.showToast("请选择至少一项");
        } else {
            activity.finish();
        }
    }
}
