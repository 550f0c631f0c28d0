/*
 * Keeps each detail tab on its own list page. A tapped link that begins with "file" reloads the
 * tab's list URL. Any other link opens in WebPageActivity while this tab stops loading. On a load
 * error the tab shows a bundled offline page, which is itself a file URL.
 */
package com.quadania.uscreen.app_user.my.balance;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.uscreen.activity.WebPageActivity;

final class DetailWebViewClient extends WebViewClient {

	final BalanceDetailActivity activity;
	final String pageUrl;

	DetailWebViewClient(BalanceDetailActivity activity, String pageUrl) {
		this.activity = activity;
		this.pageUrl = pageUrl;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 判断当前链接是否本地连接
		if (url.indexOf("file") == 0) {
			// 是本地，刷新当前页面
			view.loadUrl(pageUrl);
			// Returning true in both branches means the WebView never follows a tapped link
			// itself.
			return true;
		} else {
			// 否则，进入新的WebActivity
			Intent intent = new Intent(activity.getApplicationContext(), WebPageActivity.class);
			intent.putExtra("page_url", url);
			this.activity.startActivity(intent);
			// 当前的view停止
			view.stopLoading();
			return true;
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.loadUrl("file:///android_asset/html/no_network_error.html");
	}
}
