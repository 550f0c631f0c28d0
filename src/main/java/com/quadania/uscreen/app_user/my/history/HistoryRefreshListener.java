package com.quadania.uscreen.app_user.my.history;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down starts LoadPreviousPageTask and pull up starts LoadNextPageTask on the owning HistoryActivity.
 * Each call creates a new task.
 */
final class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final HistoryActivity activity;

    HistoryRefreshListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // pull down to refresh
        this.activity.new LoadPreviousPageTask().execute();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pull up to load more
        this.activity.new LoadNextPageTask().execute();
    }
}
