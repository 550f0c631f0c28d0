/*
 * Hosts the four bottom tabs, where tab i shows fragments[i]. onCreate starts two background
 * services if they are not running, adds every fragment hidden, wires tab clicks to
 * TabClickListener, starts a silent update check, and opens LoginActivity when HttpUtils has no
 * cookies. It then shows the tab stored in the static currentTab through selectTab. The last tab
 * is shown only while cookies exist. Back goes first to the current fragment and otherwise needs
 * two presses within two seconds, and finish sends the user to the home screen.
 */
package com.quadania.uscreen.app_user;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.app_user.discovery.DiscoveryFragment;
import com.quadania.uscreen.app_user.home.HomeFragment;
import com.quadania.uscreen.app_user.my.MyFragment;
import com.quadania.uscreen.app_user.my.influence.InfluenceFragment;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.service.CacheRefreshService;
import com.quadania.uscreen.service.LockScreenService;
import com.quadania.uscreen.update.AppUpdater;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.PhoneUtils;
import com.quadania.uscreen.adcache.ToastUtils;

public class MainActivity extends UscreenActivity {

	/**
	 * Static, so a new MainActivity in the same process reopens the last selected tab; it indexes
	 * fragments and all the tab arrays.
	 */
	private static int currentTab = 0;

	private LinearLayout tabLayout;
	private FrameLayout contentLayout;

	/**
	 * The five tab arrays and fragments are parallel: entry i of each belongs to tab i, so they
	 * must keep the same length and order.
	 */
	private final int[] tabLayoutIds = new int[] { R.id.ll_tab1, R.id.ll_tab2,
			R.id.ll_tab3, R.id.ll_tab4 };
	/**
	 * Package-private because TabClickListener reads its length to find the last tab.
	 */
	final int[] tabIconIds = new int[] { R.id.iv_tab1, R.id.iv_tab2,
			R.id.iv_tab3, R.id.iv_tab4 };
	private final int[] tabTextIds = new int[] { R.id.tv_tab1, R.id.tv_tab2,
			R.id.tv_tab3, R.id.tv_tab4 };
	private final int[] unselectedIcons = new int[] {
			R.drawable.tab_home_unselected, R.drawable.tab_rss_unselected,
			R.drawable.tab_find_unselected, R.drawable.tab_mine_unselected };
	private final int[] selectedIcons = new int[] {
			R.drawable.tab_home_selected, R.drawable.tab_rss_selected,
			R.drawable.tab_find_selected, R.drawable.tab_mine_selected };

	private UscreenBaseFragment[] fragments = new UscreenBaseFragment[] { new HomeFragment(),
			new InfluenceFragment(), new DiscoveryFragment(),
			new MyFragment() };

	private TextView[] tabTexts = null;
	private ImageView[] tabIcons = null;
	private LinearLayout[] tabLayouts = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A null bundle restores no saved fragments, so initFragments adds these new instances
		// each time.
		super.onCreate(null);

		this.setContentView(R.layout.main);

		if (!PhoneUtils.isServiceRunning(this, "com.quadania.uscreen.service.LockScreenService")) {
			startService(new Intent(getApplicationContext(), LockScreenService.class));
		}
		if (!PhoneUtils.isServiceRunning(this, CacheRefreshService.class.getCanonicalName())) {
			startService(new Intent(getApplicationContext(), CacheRefreshService.class));
		}

		this.tabLayout = (LinearLayout) this.findViewById(R.id.ll_tab);
		this.contentLayout = (FrameLayout) this.findViewById(R.id.fl_content);

		// Both must run before selectTab, which shows fragments added here and reads tabTexts and
		// tabIcons, null until initTabs fills them.
		this.initFragments();
		this.initTabs();

		(new AppUpdater(this)).checkUpdateSilently();

		// 没有登录的话，直接进入登录
		UserManager.getInstance();
		// LoginActivity opens on top, but selectTab below still runs; with no cookies it turns a
		// stored last tab into tab 0.
		if (!HttpUtils.hasCookies()) {
			this.startActivity(new Intent(this.getApplicationContext(),
					LoginActivity.class));
		}

		this.selectTab(MainActivity.currentTab);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.tabLayout = null;
		this.contentLayout = null;

		if (this.tabTexts != null) {
			for (int i = 0, len = this.tabTexts.length; i < len; i++) {
				this.tabTexts[i] = null;
			}

			this.tabTexts = null;
		}

		if (this.tabIcons != null) {
			for (int i = 0, len = this.tabIcons.length; i < len; i++) {
				this.tabIcons[i] = null;
			}

			this.tabIcons = null;
		}

		if (this.tabLayouts != null) {
			for (int i = 0, len = this.tabLayouts.length; i < len; i++) {
				this.tabLayouts[i] = null;
			}

			this.tabLayouts = null;
		}

		if (this.fragments != null) {
			for (int i = 0, len = this.fragments.length; i < len; i++) {
				this.fragments[i] = null;
			}

			this.fragments = null;
		}
	}

	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// The current fragment gets the first chance; DiscoveryFragment, for example, steps its
		// WebView back, and then nothing else happens.
		if (this.fragments[MainActivity.currentTab].checkHandled("back_pressed")) {
			return;
		}

		long currentTimePressed = System.currentTimeMillis();

		// Example: a press at 10000 ms stores the time and shows the toast; a press at 11500 ms
		// gives 1500 < 2000 and reaches super, which ends in the overridden finish; a press at
		// 12500 ms would only restart the window.
		if (currentTimePressed - this.lastBackPressTime < 2000) {
			super.onBackPressed();
			return;
		}

		this.lastBackPressTime = currentTimePressed;

		ToastUtils.showToast(this.getResources().getString(
				R.string.press_second_exit));
	}

	/**
	 * 初始化 fragments
	 */
	private void initFragments() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Every fragment is added and hidden in one transaction, so switching tabs only toggles
		// visibility and each fragment keeps its view.
		for (int i = 0, len = this.fragments.length; i < len; i++) {
			transaction.add(R.id.fl_content, this.fragments[i]);
			transaction.hide(this.fragments[i]);
		}

		transaction.commit();
	}

	/**
	 * 初始化 tabs
	 */
	private void initTabs() {
		int tabCount = this.tabLayoutIds.length;

		this.tabLayouts = new LinearLayout[tabCount];
		this.tabIcons = new ImageView[this.tabIconIds.length];
		this.tabTexts = new TextView[this.tabTextIds.length];

		for (int i = 0, len = this.tabIconIds.length; i < len; i++) {
			LinearLayout tabLayout = (LinearLayout) this
					.findViewById(this.tabLayoutIds[i]);
			ImageView iconView = (ImageView) this.findViewById(this.tabIconIds[i]);
			TextView textView = (TextView) this.findViewById(this.tabTextIds[i]);

			// Each listener holds its tab index and calls selectTab with it after its own login
			// check.
			tabLayout.setOnClickListener(new TabClickListener(this, i));

			this.tabLayouts[i] = tabLayout;
			this.tabIcons[i] = iconView;
			this.tabTexts[i] = textView;
		}
	}

	/**
	 * 选中某一个 tab
	 * 
	 * @param index
	 *            tab index
	 */
	final void selectTab(int index) {
		// 如果是选择最后一个tab "我", 并且没有登录, 强制跳回 "首页"
		if (index == this.tabIconIds.length - 1) {
			UserManager.getInstance();
			if (!HttpUtils.hasCookies()) {
				index = 0;
			}
		}

		// Example: index 3 with no cookies has become 0 here, and 0 is what gets stored.
		MainActivity.currentTab = index;

		final int fragmentCount = this.fragments.length;
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Exactly one fragment is shown with the selected colour and icon; the others are hidden
		// and reset, so repeating the current index just reapplies the same state.
		for (int i = 0; i < fragmentCount; i++) {
			if (i == index) {
				transaction.show(this.fragments[i]);
				
				this.tabTexts[i].setTextColor(0xFFFF3300);
				this.tabIcons[i].setImageResource(this.selectedIcons[i]);
			} else {
				transaction.hide(this.fragments[i]);
				
				this.tabTexts[i].setTextColor(0xFFa1a1a1);
				this.tabIcons[i].setImageResource(this.unselectedIcons[i]);
			}
		}

		transaction.commit();
	}
	
	@Override
	public void finish() {
		// The activity is never closed: the default home activity is resolved and started in a new
		// task, and if that launch fails, moveTaskToBack(true) sends this task behind others.
		ActivityInfo activityInfo = getPackageManager()
				.resolveActivity(
						new Intent(Intent.ACTION_MAIN)
								.addCategory(Intent.CATEGORY_HOME),
						0).activityInfo;

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(activityInfo.packageName,
				activityInfo.name));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			moveTaskToBack(true);
		} catch (SecurityException e) {
			moveTaskToBack(true);
		}
	}
}
