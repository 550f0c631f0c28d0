/*
 * Reloads every discovery WebView when UserManager reports an action change. It does nothing while
 * webViews is null, which is before onCreateView builds them.
 */
package com.quadania.uscreen.app_user.discovery;

import android.webkit.WebView;

import com.quadania.uscreen.listener.ActionListener;

final class DiscoveryRefreshListener implements ActionListener {
	
	final DiscoveryFragment fragment;

	DiscoveryRefreshListener(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onActionChanged() {
		if (this.fragment.webViews != null) {
			WebView[] webViews = this.fragment.webViews;
			int count = webViews.length;

			for (int i = 0; i < count; i++) {
				WebView webView = webViews[i];

				webView.reload();
			}
		}
	}
}
