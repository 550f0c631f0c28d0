package com.quadania.uscreen.app_user.my.favorite;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Each pull starts a new task instance, since an AsyncTask can be executed only once.
 */
final class FavoriteRefreshListener implements PullToRefreshBase.f {
	final FavoriteActivity activity;

	FavoriteRefreshListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		// Prepends the rows above the window.
		activity.new LoadTopTask().execute();
	}

	@Override
	public final void b() {
		// Appends the rows below the window.
		activity.new LoadBottomTask().execute();
	}
}
