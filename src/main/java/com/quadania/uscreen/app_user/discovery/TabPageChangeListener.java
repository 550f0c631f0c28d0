/*
 * Colours the tab strip's titles as pages are selected and lazily loads a page that has no URL
 * yet. The constructor keeps the strip's first child, whose children are read as TextViews.
 */
package com.quadania.uscreen.app_user.discovery;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.adcache.HttpUtils;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final DiscoveryFragment fragment;
	
	LinearLayout tabLayout;

	TabPageChangeListener(DiscoveryFragment fragment) {
		this.fragment = fragment;
		
		this.tabLayout = (LinearLayout)this.fragment.tabStrip.getChildAt(0);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		for (int i = 0, len = this.tabLayout.getChildCount(); i < len; i++) {
			TextView textView = (TextView) this.tabLayout.getChildAt(i);
			
			// Example: position 1 gives the selected colour to title 1 and grey to titles 0 and 2.
			textView.setTextColor(i == position ? 0xFFFF3300 : 0xffa1a1a1);
			
			// Loads only when the WebView has no URL and HttpUtils reports a network, so pages
			// that already loaded, or that show the error page, are left as they are.
			if (this.fragment.webViews[position].getUrl() == null && HttpUtils.isNetworkAvailable()) {
				this.fragment.webViews[position].loadUrl(HttpUtils.buildUrl(this.fragment.urls[position]));
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
