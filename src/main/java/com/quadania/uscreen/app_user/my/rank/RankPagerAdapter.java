/*
 * Feeds the activity's pages and tabTitles arrays to the ViewPager, returning the same fragment
 * instances and a title string per tab.
 */
package com.quadania.uscreen.app_user.my.rank;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 上下滑动页面适配器
 */
final class RankPagerAdapter extends FragmentPagerAdapter {

    final RankActivity activity;

    RankPagerAdapter(RankActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        // pages and tabTitles must be the same length, because getCount uses pages.length while
        // getPageTitle indexes tabTitles by the same position.
        return activity.pages[position];
    }

    @Override
    public final int getCount() {
        return activity.pages.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.getResources().getString(activity.tabTitles[position]);
    }

}
