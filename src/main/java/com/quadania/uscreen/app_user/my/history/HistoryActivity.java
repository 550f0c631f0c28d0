/*
 * Shows locally stored ads in a pull-to-refresh grid as a sliding window of at most 256 items.
 * topOffset is the database index of the first shown item, and bottomOffset is the index just
 * after the last. LoadNextPageTask appends up to 12 rows at bottomOffset and trims from the front.
 * LoadPreviousPageTask prepends up to 12 rows before topOffset and trims from the end. After each
 * load, reachedTop and reachedBottom set which pull directions remain enabled.
 * HistoryRefreshListener starts a new task for each pull gesture.
 */
package com.quadania.uscreen.app_user.my.history;

import android.os.AsyncTask;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adapter.AdAdapter;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录页面：分页加载（每页12条），列表最多保留256条
 */
public class HistoryActivity extends UscreenActivity {

    private PullToRefreshGridView gridView;
    /**
     * items is passed to AdAdapter. The tasks change it in place and then call
     * notifyDataSetChanged.
     */
    private List items = null;
    private AdAdapter adapter = null;

    /**
     * 是否到达了列表顶部、尾部
     */
    private boolean reachedBottom = false, reachedTop = true;

    /**
     * 列表顶部、尾部数据项Index
     */
    private int topOffset = 0, bottomOffset = 0;

    /**
     * Pull down loads the previous page and pull up loads the next page, each time with a new
     * task.
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new HistoryRefreshListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        gridView = (PullToRefreshGridView) findViewById(R.id.gv_content);

        items = new ArrayList();
        adapter = new AdAdapter(getApplicationContext(), items);
        gridView.setAdapter(adapter);

        // The first page loads from offset 0 before the refresh listener is attached.
        new LoadNextPageTask().execute();
        gridView.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The tasks null-check gridView, items and adapter, so a task that finishes after destroy
        // skips these updates.
        gridView = null;

        if (null != items) {
            items.clear();
            items = null;
        }

        if (null != adapter) {
            adapter.release();
            adapter = null;
        }

        System.gc();
    }

    /**
     * Appends the next page below the current window.
     */
    final class LoadNextPageTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            // The background step only waits. The database query runs later in onPostExecute on
            // the UI thread.
            return delay();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // With no database, nothing changes and the grid's refresh state is not completed.
            if (null != UserManager.getInstance().getDatabase()) {
                // Asks for up to 12 rows starting at bottomOffset.
                List page = ApiParsers.AdParser.queryAdsPaged(
                        UserManager.getInstance().getDatabase(), null,
                        4, bottomOffset, 12);

                if ((null != items)) {
                    if (null != page && page.size() > 0) {
                        items.addAll(page);
                        bottomOffset += page.size();
                        // Example: 250 items plus a 12-row page gives 262. Six items are then
                        // removed from the front, topOffset grows by 6, and the top is no longer
                        // reached.
                        while (items.size() > 256) {
                            items.remove(0);
                            topOffset += 1;
                            reachedTop = false;
                        }

                        // A page of fewer than 12 rows means the end of the data.
                        if (page.size() < 12) {
                            reachedBottom = true;
                        }
                    } else {
                        reachedBottom = true;
                    }
                }

                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }

                if (null != gridView) {
                    gridView.onRefreshComplete();
                    // Mode table: both ends reached gives DISABLED, only the top reached gives
                    // PULL_FROM_END, only the bottom reached gives PULL_FROM_START, and neither
                    // gives BOTH.
                    if (reachedBottom && reachedTop) {
                        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (!reachedBottom && reachedTop) {
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else if (reachedBottom && !reachedTop) {
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        gridView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        }

        /**
         * An interrupt just ends the wait early. Null is the task's result.
         */
        private Void delay() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }
    }

    /**
     * Prepends the page just before topOffset to the current window.
     */
    final class LoadPreviousPageTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            return delay();
        }

        @Override
        protected final void onPostExecute(Object result) {
            if (null != UserManager.getInstance().getDatabase()) {
                // Example: topOffset 30 reads rows 18 to 29. topOffset 5 clamps to offset 0 and
                // reads 5 rows. topOffset 0 asks for 0 rows.
                int offset = topOffset - 12;
                int numItems = 0;
                if (offset < 0) {
                    offset = 0;
                    numItems = topOffset;
                } else {
                    numItems = 12;
                }

                List page = ApiParsers.AdParser.queryAdsPaged(
                        UserManager.getInstance().getDatabase(), null,
                        4, offset, numItems);

                if ((null != items)) {
                    if (null != page && page.size() > 0) {
                        // Prepending keeps the existing rows in order after the new ones, and
                        // topOffset moves back by the number of rows added.
                        items.addAll(0, page);
                        topOffset -= page.size();
                        // Trimming from the end moves bottomOffset back by one row each time and
                        // reopens pulling at the bottom.
                        while (items.size() > 256) {
                            items.remove(items.size() - 1);
                            bottomOffset -= 1;
                            reachedBottom = false;
                        }

                        // A short page means the start has been reached. For example, the 5-row
                        // read when topOffset was 5 sets reachedTop.
                        if (page.size() < 12) {
                            reachedTop = true;
                        }
                    } else {
                        reachedTop = true;
                    }
                }

                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }

                if (null != gridView) {
                    gridView.onRefreshComplete();
                    if (reachedBottom && reachedTop) {
                        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (!reachedBottom && reachedTop) {
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else if (reachedBottom && !reachedTop) {
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        gridView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        }

        /**
         * Same fixed 2-second wait as in LoadNextPageTask.
         */
        private Void delay() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }
    }
}
