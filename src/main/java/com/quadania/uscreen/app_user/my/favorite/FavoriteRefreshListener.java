/*
 * Maps pulling down to LoadTopTask and pulling up to LoadBottomTask. A new task is made on each
 * pull because an AsyncTask instance can run only once.
 */
package com.quadania.uscreen.app_user.my.favorite;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class FavoriteRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final FavoriteActivity activity;

	FavoriteRefreshListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// activity.new creates the inner task bound to that FavoriteActivity, so it reads and
		// updates that activity's list and offsets.
		activity.new LoadTopTask().execute();
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.new LoadBottomTask().execute();
	}
}
