/*
 * Click listener on the favorites screen that starts HistoryActivity through the owning activity's
 * application context, whatever view was clicked.
 */
package com.quadania.uscreen.app_user.my.favorite;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.app_user.my.history.HistoryActivity;

final class HistoryEntryClickListener implements View.OnClickListener {

	final FavoriteListActivity activity;

	HistoryEntryClickListener(FavoriteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 跳转到浏览历史页面
		activity.startActivity(new Intent(activity.getApplicationContext(), HistoryActivity.class));
	}
}
