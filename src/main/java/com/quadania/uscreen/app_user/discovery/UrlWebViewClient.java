package com.quadania.uscreen.app_user.discovery;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.uscreen.activity.WebPageActivity;

/**
 * Keeps link navigation of a discovery page out of its WebView and shows a local error page when
 * loading fails.
 */
final class UrlWebViewClient extends WebViewClient {
	
	final DiscoveryFragment fragment;
	final String startUrl;

	UrlWebViewClient(DiscoveryFragment fragment, String startUrl) {
		this.fragment = fragment;
		this.startUrl = startUrl;
	}

	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		boolean isUrlHandled = false;
		// URLs starting with "file", the scheme of the error asset, reload this page's start URL.
		// Any other URL opens in WebPageActivity under "page_url", and the current load stops.
		if (url.indexOf("file")  == 0) {
			webView.loadUrl(this.startUrl);
			isUrlHandled = true;
		} else {
			Intent intent = new Intent(fragment.getActivity(), WebPageActivity.class);
			intent.putExtra("page_url", url);
			this.fragment.startActivity(intent);
			
			webView.stopLoading();
			isUrlHandled = true;
		}
		
		// Always true, so the WebView never loads the clicked URL itself.
		return isUrlHandled;
	}

	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		webView.loadUrl("file:///android_asset/html/no_network_error.html");
	}
}
