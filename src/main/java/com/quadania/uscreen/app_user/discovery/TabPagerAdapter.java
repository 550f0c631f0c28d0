/*
 * Serves the fragment's prebuilt pageViews as ViewPager pages, so the count is pageViews.length.
 */
package com.quadania.uscreen.app_user.discovery;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class TabPagerAdapter extends PagerAdapter {
	
	final DiscoveryFragment fragment;

	TabPagerAdapter(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * The page view itself is the key object, which is why isViewFromObject compares identity.
	 */
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView(this.fragment.pageViews[position]);

		return this.fragment.pageViews[position];
	}

	public final int getCount() {
		return this.fragment.pageViews.length;
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public final CharSequence getPageTitle(int position) {
		// getString needs the fragment attached to an activity, so an empty title is returned
		// until then.
		if (this.fragment.isAdded()) {
			return this.fragment.getString(this.fragment.titleIds[position]);
		}

		return "";
	}
}
