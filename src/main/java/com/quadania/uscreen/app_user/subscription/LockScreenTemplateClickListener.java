/*
 * Stores the tapped template's position as the lock screen mode in the settings store and finishes
 * the picker activity, so one tap both selects and closes.
 */
package com.quadania.uscreen.app_user.subscription;

import android.view.View;

import com.quadania.uscreen.storage.SettingsStore;

final class LockScreenTemplateClickListener implements View.OnClickListener {
    final SubscriptionLockScreenSettingsActivity activity;
    final int index;

    LockScreenTemplateClickListener(SubscriptionLockScreenSettingsActivity lockScreenSettingsActivity, int i) {
        activity = lockScreenSettingsActivity;
        index = i;
    }

    @Override
    public final void onClick(View v) {
        SettingsStore.getInstance().setLockScreenMode(index);
        activity.finish();
    }
}
