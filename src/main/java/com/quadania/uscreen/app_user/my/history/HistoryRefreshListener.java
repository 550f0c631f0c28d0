package com.quadania.uscreen.app_user.my.history;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * a() starts LoadPreviousPageTask and b() starts LoadNextPageTask on the owning HistoryActivity.
 * Each call creates a new task.
 */
final class HistoryRefreshListener implements PullToRefreshBase.f {
    final HistoryActivity activity;

    HistoryRefreshListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // pull down to refresh
        this.activity.new LoadPreviousPageTask().execute();
    }

    @Override
    public final void b() {
        // pull up to load more
        this.activity.new LoadNextPageTask().execute();
    }
}
