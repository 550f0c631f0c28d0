/*
 * Steps the activity's web view one page forward on click, and does nothing when there is no later
 * page in its history.
 */
package com.quadania.uscreen.app_lockscreen;

import android.view.View;

final class ForwardButtonListener implements View.OnClickListener {

	ForwardButtonListener(WebViewActivity webViewActivity) {
		this.activity = webViewActivity;
	}

	@Override
	public final void onClick(View v) {
		if ( activity.webView.canGoForward() ) {
			activity.webView.goForward();
		}
		
	}
	
	final WebViewActivity activity;

}
