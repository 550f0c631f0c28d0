/*
 * Forward arrow in the web page bar. It moves the page's WebView forward one history entry and
 * does nothing when there is no later entry.
 */
package com.quadania.uscreen.activity;

import android.view.View;

/**
 * Web前进点击事件判断
 *
 */
final class WebForwardClickListener implements View.OnClickListener {
    final WebPageActivity activity;

    WebForwardClickListener(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.webView.canGoForward())
            activity.webView.goForward();
    }
}
