/*
 * Colours the detail tab labels and loads a tab's page on demand. The constructor takes the
 * strip's first child as the row of tab views, so the strip must already hold its tabs. On each
 * selection the chosen label turns orange-red and the others grey, and the selected WebView is
 * loaded only if it has no URL yet and the network is up.
 */
package com.quadania.uscreen.app_user.my.balance;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.adcache.HttpUtils;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	final BalanceDetailActivity activity;
	LinearLayout tabContainer;

	TabPageChangeListener(BalanceDetailActivity activity) {
		this.activity = activity;
		// The cast assumes the tab strip's first child is the LinearLayout that holds the tab
		// views.
		tabContainer = (LinearLayout) activity.tabStrip.getChildAt(0);
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		for(int i=0; i<tabContainer.getChildCount(); i++) {
			// 根据选中情况，改变tab文字的颜色
			TextView tab = (TextView) tabContainer.getChildAt(i);
			// Opaque ARGB colours: 0xffff3300 marks the selected tab and 0xffa1a1a1 the others.
			tab.setTextColor(i == position ? 0xffff3300 : 0xffa1a1a1);
			
			// 针对选中页面做处理
			if(activity.webViews[position].getUrl() == null && HttpUtils.isNetworkAvailable()) {
				// 当当前页面没有加载链接、有网络的时候才加载
				activity.webViews[position].loadUrl(HttpUtils.buildUrl(activity.pageUrls[position]));
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
