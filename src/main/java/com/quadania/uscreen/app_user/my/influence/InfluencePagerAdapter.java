/*
 * Serves InfluenceActivity's prebuilt fragments and title strings to the ViewPager by position.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class InfluencePagerAdapter extends FragmentPagerAdapter {
    final InfluenceActivity activity;

    InfluencePagerAdapter(InfluenceActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        // It returns the activity's existing fragment instance rather than creating a new one. The
        // position must be less than pages.length.
        return this.activity.pages[position];
    }

    @Override
    public final int getCount() {
        return this.activity.pages.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The titles come from titleResIds, which must line up with pages.
        return this.activity.getResources().getString(
                this.activity.titleResIds[position]);
    }
}
