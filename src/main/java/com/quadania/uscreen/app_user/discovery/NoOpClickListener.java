/*
 * Click listener with an empty onClick, set on each discovery WebView so clicks do nothing.
 */
package com.quadania.uscreen.app_user.discovery;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	
	final DiscoveryFragment fragment;
	
	NoOpClickListener(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
	}
}
