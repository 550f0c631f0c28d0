/*
 * Acts as stop while the shared loading flag is set, and otherwise reloads the web view's current
 * URL.
 */
package com.quadania.uscreen.app_lockscreen;

import android.view.View;

final class RefreshButtonListener implements View.OnClickListener {

	RefreshButtonListener(WebViewActivity webViewActivity) {
		this.activity = webViewActivity;
	}

	@Override
	public void onClick(View v) {

			if ( activity.loading ) {
				activity.webView.stopLoading();
			} else {
				activity.webView.loadUrl(activity.webView.getUrl());
			}

	}
	
	final WebViewActivity activity;

}
