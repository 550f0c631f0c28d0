/*
 * Sets up a web page view found under a parent. The WebView gets JavaScript and a
 * ProgressChromeClient when a progress bar is present, and the swipe-refresh container gets a
 * listener that reloads the page. Returns the WebView, or null when the parent has none, in which
 * case nothing else is touched.
 */
package com.quadania.uscreen.layout;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quadania.uscreen.R;

public final class WebPageHelper{
	
	public static WebView setupWebView(View parent) {
        WebView webView = (WebView) parent.findViewById(R.id.wv_webpage);
		if (webView != null) {
	        // progress bar
	        ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.pb_loading_progress);   
	        // Without a progress bar, JavaScript stays at the WebView default and no chrome client
	        // is set.
	        if (progressBar != null) {
	        	progressBar.setVisibility(View.GONE);
	        	progressBar.setMax(100);
	        	progressBar.setProgress(0);
	        	WebSettings wSet = webView.getSettings();
	        	wSet.setJavaScriptEnabled(true);
	        	webView.setWebChromeClient(new ProgressChromeClient(progressBar));
	        }
		    
		    // support swipe to refresh
		    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.sr_swipe_refresh);
		    // The refresh container is dereferenced without a check, so it must exist whenever the
		    // WebView does.
		    refreshLayout.setOnRefreshListener( new WebRefreshListener(refreshLayout, webView) );
		}
		return webView;
	}
	
}
