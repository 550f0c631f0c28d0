/*
 * Serves the activity's prebuilt page views to the ViewPager without creating any. instantiateItem
 * attaches the stored view and returns it as the page key, and destroyItem detaches it so the same
 * instance can be attached again later. Page count and titles come from the activity's arrays, so
 * pageViews must be filled before setAdapter.
 */
package com.quadania.uscreen.app_user.my.my_account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class MyAccountPagerAdapter extends PagerAdapter {
    final MyAccountActivity activity;

    MyAccountPagerAdapter(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView(activity.pageViews[position]);
        return activity.pageViews[position];
    }

    @Override
    public final int getCount() {
        return activity.pageViews.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}
