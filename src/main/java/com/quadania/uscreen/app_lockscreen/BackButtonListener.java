/*
 * Steps the activity's web view one page back in its history on click, and does nothing when there
 * is no earlier page.
 */
package com.quadania.uscreen.app_lockscreen;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {

	BackButtonListener(WebViewActivity webViewActivity) {
		this.activity = webViewActivity;
	}

	@Override
	public final void onClick(View v) {
		if ( activity.webView.canGoBack() ) {
			activity.webView.goBack();
		}
	}
	
	final WebViewActivity activity;
}
