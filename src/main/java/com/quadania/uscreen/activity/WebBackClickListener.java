/*
 * Back arrow in the web page bar. It moves the page's WebView back one history entry and does
 * nothing when there is no earlier entry.
 */
package com.quadania.uscreen.activity;

import android.view.View;

/**
 *
 * Web返回点击事件判断
 */
final class WebBackClickListener implements View.OnClickListener {
    final WebPageActivity activity;

    WebBackClickListener(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.webView.canGoBack())
            activity.webView.goBack();
    }
}
