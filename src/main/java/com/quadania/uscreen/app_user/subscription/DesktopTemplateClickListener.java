/*
 * Records the clicked template's index as the activity's selection and recolors the template
 * images so that only that one shows the highlight color.
 */
package com.quadania.uscreen.app_user.subscription;

import android.view.View;

final class DesktopTemplateClickListener
        implements View.OnClickListener {
    final SubscriptionDesktopSettingsActivity activity;
    final int index;

    DesktopTemplateClickListener(SubscriptionDesktopSettingsActivity activity, int i) {
        this.activity = activity;
        index = i;
    }

    @Override
    public final void onClick(View view) {
        activity.selectedIndex = index;
        activity.updateSelection(activity.selectedIndex);
    }
}
