package com.quadania.uscreen.app_user.my.history;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.uscreen.activity.WebPageActivity;

final class WebPageClient extends WebViewClient {
    final ExchangeHistoryActivity activity;
    final String pageUrl;

    WebPageClient(ExchangeHistoryActivity activity, String pageUrl) {
        this.activity = activity;
        this.pageUrl = pageUrl;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL not starting with "file" opens in WebPageActivity, and this view stops loading.
        // A file URL makes the view reload its own page URL instead. Either way this view does not
        // load the link itself.
        boolean isRemoteUrl = url.indexOf("file") != 0;

        if (isRemoteUrl) {
            // 启动WebPageActivity
            Intent intent = new Intent(activity.getApplicationContext(),
                    WebPageActivity.class);
            intent.putExtra("page_url", url);
            activity.startActivity(intent);
            view.stopLoading();
        } else {
            view.loadUrl(this.pageUrl);
        }
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        // Any load error shows the bundled offline page. Navigating from it to a file URL goes
        // back to pageUrl through shouldOverrideUrlLoading.
        view.loadUrl("file:///android_asset/html/no_network_error.html");
    }
}
