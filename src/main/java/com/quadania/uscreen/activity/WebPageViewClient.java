/*
 * Keeps WebPageActivity's title bar and refresh button in step with page loading. onPageStarted
 * and onPageFinished flip the activity's loading flag and swap the refresh icon between a cross
 * and the refresh selector. The title bar shows the page's own title, or a load-failure text on
 * error, only when no title came in the intent.
 */
package com.quadania.uscreen.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.uscreen.R;

/**
 *
 * WebView页面加载状态处理
 */
final class WebPageViewClient extends WebViewClient {
    final WebPageActivity activity;

    WebPageViewClient(WebPageActivity activity) {
        this.activity = activity;
    }

    /* 所有链接都在当前WebView中打开 */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces the title only when none came from the intent, as onPageFinished does.
        if (activity.title == null)
            activity.titleView.setText(R.string.load_failed);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.loading = true;
        activity.refreshButton.setImageResource(R.drawable.cross_white);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.loading = false;
        activity.refreshButton.setImageResource(R.drawable.buttom_refresh_selector);

        // intent中传入了标题时不用网页标题覆盖
        // A page without a title keeps the one shown.
        String pageTitle = view.getTitle();
        // A title over 10 characters keeps its first 10 characters plus "...". For example, a
        // 12-character title is shown as 10 characters followed by "...".
        pageTitle = pageTitle != null && pageTitle.length() > 10 ? pageTitle.substring(0, 10) + "..." : pageTitle;
        if (activity.title == null && pageTitle != null)
            activity.titleView.setText(pageTitle);

        super.onPageFinished(view, url);
    }
}
