/*
 * Serves the activity's prebuilt pageViews as ViewPager pages. It adds and removes the same View
 * objects, so each page keeps its WebView content.
 */
package com.quadania.uscreen.app_user.my.history;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class ExchangePagerAdapter extends PagerAdapter {
    final ExchangeHistoryActivity activity;

    ExchangePagerAdapter(ExchangeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
                                  Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added again after destroyItem removed it. The returned view is
        // the page key.
        container.addView(activity.pageViews[position]);
        return activity.pageViews[position];
    }

    @Override
    public final int getCount() {
        // The count comes from pageViews, so the tab strip shows one title for each prebuilt page.
        return activity.pageViews.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // An identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.getString(activity.titleResIds[position]);
    }
}
