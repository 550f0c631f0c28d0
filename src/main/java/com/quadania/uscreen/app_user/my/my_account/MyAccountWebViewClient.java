/*
 * Keeps each account tab on its own page: links the WebView would follow are intercepted, and a
 * load error swaps in a bundled error page.
 */
package com.quadania.uscreen.app_user.my.my_account;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.uscreen.activity.WebPageActivity;

final class MyAccountWebViewClient extends WebViewClient {
    final MyAccountActivity activity;
    final String pageUrl;

    MyAccountWebViewClient(MyAccountActivity activity, String pageUrl) {
        this.activity = activity;
        this.pageUrl = pageUrl;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.indexOf("file") == 0) {
            view.loadUrl(this.pageUrl);
            return true;
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), WebPageActivity.class);
            intent.putExtra("page_url", url);
            activity.startActivity(intent);
            view.stopLoading();
            return true;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error page is a local asset, so it can be shown without network.
        view.loadUrl("file:///android_asset/html/no_network_error.html");
    }
}
