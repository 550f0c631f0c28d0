/*
 * Writes the tapped template's position to the settings store as the out-call mode and finishes
 * the picker, making a single tap both the choice and the confirmation.
 */
package com.quadania.uscreen.app_user.subscription;

import android.view.View;

import com.quadania.uscreen.storage.SettingsStore;

final class OutCallTemplateClickListener implements View.OnClickListener {
    final SubscriptionOutCallSettingsActivity activity;
    final int index;

    OutCallTemplateClickListener(SubscriptionOutCallSettingsActivity outCallSettingsActivity, int i) {
        activity = outCallSettingsActivity;
        index = i;
    }

    @Override
    public final void onClick(View v) {
        SettingsStore.getInstance().setOutCallMode(index);
        activity.finish();
    }
}
