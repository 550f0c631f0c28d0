/*
 * Tracks page loads for WebViewActivity. Start and finish flip the shared loading flag, which
 * RefreshButtonListener reads, and they swap the refresh button between a stop icon and the
 * refresh icon. When the activity was opened without a title extra, the finished page's title
 * fills the title bar, or a load-failed message does on error.
 */
package com.quadania.uscreen.app_lockscreen;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.uscreen.R;

final class PageWebViewClient extends WebViewClient {
	@Override
	//返回false，意味着请求过程里，不管有多少次的跳转请求，都交给webview自己处理 
	//返回true，意味着所有的都交给我们自己处理
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if ( activity.title == null ) {
			activity.titleView.setText(R.string.load_failed);
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loading = true;
		activity.refreshButton.setImageResource(R.drawable.cross_white);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		
		activity.loading = false;
		
		activity.refreshButton.setImageResource(R.drawable.buttom_refresh_selector);

		// A page without a title keeps the one shown
		String webTitle = view.getTitle();
		
		// Titles over ten characters are cut to ten plus "...", so a 15-character title shows as
		// 13 characters.
		if ( webTitle != null && webTitle.length() > 10 ) {
			webTitle = webTitle.substring(0, 10) + "...";
		}
		
		if ( activity.title == null && webTitle != null ) {
			activity.titleView.setText(webTitle);
		}
		
		super.onPageFinished(view, url);
	}
	
	PageWebViewClient(WebViewActivity activity)	{
		this.activity = activity;
	}
	
	final WebViewActivity activity;
}
