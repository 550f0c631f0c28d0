/*
 * Hands the activity's prebuilt pageViews to the ViewPager instead of creating views. Each page
 * object is the view itself, so isViewFromObject compares by identity. destroyItem only detaches
 * the view, so each WebView keeps its loaded page for when the tab comes back.
 */
package com.quadania.uscreen.app_user.my.balance;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面适配器
 */
final class BalancePagerAdapter extends PagerAdapter {

	final BalanceDetailActivity activity;
	
	BalancePagerAdapter(BalanceDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// The same instance is added again whenever its page returns, which works only because
		// destroyItem removed it from the container first.
		container.addView(activity.pageViews[position]);
		return activity.pageViews[position];
	}

	@Override
	public final int getCount() {
		return activity.pageViews.length;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
    public final CharSequence getPageTitle(int position) {
        // Titles come from the same index as the pages, so a tab reads balance_unchecked,
        // balance_checked or balance_used.
        return activity.getString(activity.titleIds[position]);
    }

}
