/*
 * Pager adapter for the influence tabs that serves pages and titles straight from
 * InfluenceFragment's fragments and titleResIds arrays.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 影响力ViewPager适配器
 */
final class TabPagerAdapter extends FragmentPagerAdapter
{
    final InfluenceFragment fragment;

    TabPagerAdapter(InfluenceFragment fragment, FragmentManager fm)
    {
        super(fm);

        this.fragment = fragment;
    }

    /**
     * FragmentPagerAdapter calls this only when fm does not already hold the page, and later
     * reattaches the page it keeps.
     */
    @Override
    public Fragment getItem(int position)
    {
        // Returns the instances built in InfluenceFragment. Count and titles come from the same
        // arrays, which must stay equal in length.
        return fragment.fragments[position];
    }

    @Override
    public int getCount()
    {
        return fragment.fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return fragment.getResources().getString(fragment.titleResIds[position]);
    }
}
