/*
 * Click listener for the balance screen that starts BalanceDetailActivity from the application
 * context, passing the tab index fixed at construction.
 */
package com.quadania.uscreen.app_user.my.balance;

import android.content.Intent;
import android.view.View;

/**
 * Opens BalanceDetailActivity on the tab of select_index: 0 pending, 1 confirmed, 2 used.
 */
final class BalanceDetailClickListener implements View.OnClickListener {

	final BalanceActivity activity;
	final int selectIndex;

	BalanceDetailClickListener(BalanceActivity activity, int selectIndex) {
		this.activity = activity;
		this.selectIndex = selectIndex;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), BalanceDetailActivity.class);
		// The index goes out unchecked under the extra key select_index.
		intent.putExtra("select_index", selectIndex);
		activity.startActivity(intent);
	}
}
