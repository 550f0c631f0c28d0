/*
 * Mirrors a WebView's load progress, from 0 to 100, onto a ProgressBar. The bar is shown while the
 * page loads and hidden once progress reaches 100.
 */
package com.quadania.uscreen.layout;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ProgressChromeClient extends WebChromeClient {
    final ProgressBar progressBar;
    
    ProgressChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        progressBar.setProgress(newProgress);
        // Only exactly 100 hides the bar; any later lower value, such as when a new load starts,
        // shows it again.
        if (newProgress == 100) {
        	progressBar.setVisibility(View.GONE);
        } else {
        	progressBar.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
    }
}
