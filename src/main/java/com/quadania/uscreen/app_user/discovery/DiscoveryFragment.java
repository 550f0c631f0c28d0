/*
 * Shows three web pages in a ViewPager under a PagerSlidingTabStrip; titleIds and urls are
 * parallel arrays, and titleIds sets the page count. onCreateView builds one WebView per page that
 * loads HttpUtils.buildUrl of its path, with UrlWebViewClient handling links and JsBridge exposed
 * to scripts as WebJsUtil. TabPagerAdapter and TabPageChangeListener read pageViews, webViews and
 * urls directly. The refresh listener reloads all pages on UserManager actions from onCreateView
 * until onDestroy.
 */
package com.quadania.uscreen.app_user.discovery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.astuetz.PagerSlidingTabStrip;
import com.quadania.uscreen.R;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.layout.WebPageHelper;
import com.quadania.uscreen.listener.ActionListener;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.DensityUtil;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.JsBridge;

public final class DiscoveryFragment extends UscreenBaseFragment {

	private View rootView;

	int[] titleIds = new int[] { R.string.exchange_voucher,
			R.string.exchange_products, R.string.phone_charge };

	String[] urls = new String[] {
			"/api/v1/user_discoveries/trading_center",
			"/api/v1/user_discoveries/goods",
			"/api/v1/user_discoveries/phone_charge" };

	private ViewPager viewPager;
	View[] pageViews;
	WebView[] webViews;
	PagerSlidingTabStrip tabStrip;

	/**
	 * Kept in a field so that onDestroy removes the same instance that onCreateView added.
	 */
	ActionListener refreshListener = new DiscoveryRefreshListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.discovery, container, false);

		this.webViews = new WebView[this.titleIds.length];
		this.pageViews = new View[this.titleIds.length];

		for (int i = 0, len = this.titleIds.length; i < len; i++) {
			String url = HttpUtils.buildUrl(this.urls[i]);

			View pageView = LayoutInflater.from(this.getActivity()).inflate(R.layout.webpage_layout, null);
			WebView webView = WebPageHelper.setupWebView(pageView);
			webView.setOnClickListener(new NoOpClickListener(this));
			// Links never load inside this WebView: UrlWebViewClient sends them to WebPageActivity
			// or reloads this page's start URL.
			webView.setWebViewClient(new UrlWebViewClient(this, url));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new JsBridge(getActivity()), "WebJsUtil");
			webView.loadUrl(url);

			this.webViews[i] = webView;
			this.pageViews[i] = pageView;
		}

		this.viewPager = (ViewPager) rootView.findViewById(R.id.vp_content);
		this.viewPager.setAdapter(new TabPagerAdapter(this));

		this.tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.ts_tab);
		this.tabStrip.setViewPager(this.viewPager);

		// The 12 dp side padding is turned into pixels for this screen's density.
		int padding = DensityUtil.dip2px(this.getActivity(), 12.0F);
		this.tabStrip.setTabPaddingLeftRight(padding);
		this.tabStrip.notifyDataSetChanged();

		// Created only after setViewPager and notifyDataSetChanged, because its constructor takes
		// the strip's first child as the row of tab views.
		this.tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));

		// 先切到第二页再切回, 以触发第一页的 onPageSelected
		this.viewPager.setCurrentItem(1);
		this.viewPager.setCurrentItem(0);

		UserManager userManager = UserManager.getInstance();
		userManager.addActionListener(this.refreshListener);

		return this.rootView;
	}

	@Override
	protected boolean isHandled(Object data) {
		boolean isHandled = false;

		// Integer data selects a page by index. "back_pressed" steps the current WebView back only
		// if it has history, and anything not handled goes to the base class.
		if (data instanceof Integer) {
			Integer index = (Integer) data;
			this.viewPager.setCurrentItem(index);

			isHandled = true;
		} else if (data instanceof String && ((String) data).equals("back_pressed")) {
			int index = this.viewPager.getCurrentItem();
			if (this.webViews[index].canGoBack()) {
				this.webViews[index].goBack();

				isHandled = true;
			}
		}

		if (!isHandled) {
			isHandled = super.isHandled(data);
		}

		return isHandled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.rootView = null;

		UserManager userManager = UserManager.getInstance();
		userManager.removeActionListener(this.refreshListener);
	}
}
