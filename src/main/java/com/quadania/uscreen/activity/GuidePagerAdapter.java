/*
 * Pager adapter that serves the guide activity's prebuilt page views by index instead of creating
 * new ones; each view is its own page key.
 */
package com.quadania.uscreen.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页的滑动控件适配器
 *
 */
final class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity guide;

    GuidePagerAdapter(GuideActivity guide) {
        this.guide = guide;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The same View object is both added and returned, which lets isViewFromObject match pages
        // by identity.
        container.addView((View) guide.pages.get(position));
        return guide.pages.get(position);
    }

    @Override
    public final int getCount() {
        return guide.pages.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
