/*
 * The refresh button doubles as a stop button. While the activity's loading flag is set it stops
 * the load; otherwise it reloads the WebView's current URL.
 */
package com.quadania.uscreen.activity;

import android.view.View;

/**
 * Web刷新图标
 *
 */
final class WebRefreshClickListener implements View.OnClickListener {
    final WebPageActivity activity;

    WebRefreshClickListener(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.loading)
            activity.webView.stopLoading();
        else
            activity.webView.loadUrl(activity.webView.getUrl());
    }
}
