/*
 * Holds the owning ExchangeHistoryActivity and is set as the click listener of each of its
 * WebViews.
 */
package com.quadania.uscreen.app_user.my.history;

import android.view.View;

final class ExchangeClickListener implements View.OnClickListener {
    final ExchangeHistoryActivity activity;

    ExchangeClickListener(ExchangeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
