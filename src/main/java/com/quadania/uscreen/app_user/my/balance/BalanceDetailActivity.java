/*
 * A three-tab pager of web pages that list earnings by settlement status. onCreate builds one
 * WebView page for each entry, starts loading each URL and attaches the pager adapter and the tab
 * strip. It then fires a selection for the first tab and finally jumps to the tab given by the
 * "select_index" extra. The adapter, the tab listener and the web client read this activity's
 * arrays directly.
 */
package com.quadania.uscreen.app_user.my.balance;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.astuetz.PagerSlidingTabStrip;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.DensityUtil;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.layout.WebPageHelper;

/**
 * 余额详情列表，包括待结算、已结算和已使用
 */
public class BalanceDetailActivity extends UscreenActivity {

	private ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	/**
	 * titleIds and pageUrls match by index, and the length of titleIds sets the number of pages,
	 * so pageUrls needs at least that many entries.
	 */
	int[] titleIds = new int[] {R.string.balance_unchecked, R.string.balance_checked, R.string.balance_used};
	String[] pageUrls = new String[] {"/api/v1/my/user_earning_status/unbalanced", "/api/v1/my/user_earning_status/be_balanced",
			"/api/v1/my/user_earning_status/be_used"};

	View pageViews[];
	WebView webViews[];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		
		webViews = new WebView[titleIds.length];
		pageViews = new View[titleIds.length];
		for(int i=0; i<titleIds.length; i++) {
			String pageUrl = HttpUtils.buildUrl(pageUrls[i]);
			View pageView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.webpage_layout, null);
			WebView webView = WebPageHelper.setupWebView(pageView);
			// The client gets the full URL so it can reload this tab's list when a local link is
			// tapped.
			webView.setWebViewClient(new DetailWebViewClient(this, pageUrl));
			webView.loadUrl(pageUrl);
			this.webViews[i] = webView;
			this.pageViews[i] = pageView;
		}
		
		viewPager = (ViewPager) this.findViewById(R.id.vp_content);

		// The adapter reads pageViews, so it must be attached only after the loop has filled them.
		viewPager.setAdapter(new BalancePagerAdapter(this));
		
		
		this.tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.ts_tab);
		tabStrip.setViewPager(this.viewPager);
		tabStrip.setTabPaddingLeftRight(DensityUtil.dip2px(this.getApplicationContext(), 12f));
		tabStrip.notifyDataSetChanged();
		// TabPageChangeListener reads the strip's first child in its constructor, so it has to be
		// created after setViewPager and notifyDataSetChanged have built the tabs.
		tabStrip.delegatePageListener = new TabPageChangeListener(this);

		
		// 初始加载第一个tab（会触发上面的事件）
		viewPager.setCurrentItem(1);
		// Selecting the page that is already current fires no page-change event, so moving to 1
		// and then back to 0 makes onPageSelected run for the first tab.
		viewPager.setCurrentItem(0);

		
		// 根据参数定位用户进入的页面
		if(this.getIntent().getExtras() != null) {
			// getInt returns 0 when the key is missing, and ViewPager clamps values outside 0 to
			// 2.
			viewPager.setCurrentItem(this.getIntent().getExtras().getInt("select_index"));
		}

	}

}
