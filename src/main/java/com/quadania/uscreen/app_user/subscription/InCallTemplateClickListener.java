/*
 * Saves the tapped template's position as the in-call mode in the settings store and closes the
 * picker, so one tap both chooses and confirms.
 */
package com.quadania.uscreen.app_user.subscription;

import android.view.View;

import com.quadania.uscreen.storage.SettingsStore;

final class InCallTemplateClickListener implements View.OnClickListener {
    final SubscriptionInCallSettingsActivity activity;
    final int index;

    InCallTemplateClickListener(SubscriptionInCallSettingsActivity inCallSettingsActivity, int i) {
        activity = inCallSettingsActivity;
        index = i;
    }

    @Override
    public final void onClick(View v) {
        SettingsStore.getInstance().setInCallMode(index);
        activity.finish();
    }
}
