/*
 * A swipe-refresh callback that turns off the spinner at once and reloads the WebView.
 */
package com.quadania.uscreen.layout;

import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;

final class WebRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SwipeRefreshLayout refreshLayout;
    final WebView webView;

    WebRefreshListener(SwipeRefreshLayout refreshLayout, WebView webView) {
        this.refreshLayout = refreshLayout;
        this.webView = webView;
    }

    @Override
    public final void onRefresh() {
        // The spinner is cleared before the reload, so it does not stay up while the page loads.
        refreshLayout.setRefreshing(false);
        webView.reload();
    }
}
