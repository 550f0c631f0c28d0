/*
 * Opens the favourites grid, but sends the user to LoginActivity instead when HttpUtils holds no
 * cookies.
 */
package com.quadania.uscreen.app_user.my.favorite;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_user.session.LoginActivity;

final class FavoriteEntryClickListener implements View.OnClickListener {

	final FavoriteListActivity activity;

	FavoriteEntryClickListener(FavoriteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(!HttpUtils.hasCookies()) {
			activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
			// Without this return, the favourites screen would also open on top of the login
			// screen.
			return;
		}

		activity.startActivity(new Intent(activity.getApplicationContext(), FavoriteActivity.class));
	}
}
