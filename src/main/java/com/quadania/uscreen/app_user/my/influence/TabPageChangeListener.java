/*
 * Colors the tab titles when the pager page changes, giving the selected tab one color and every
 * other tab another. It reads the tab strip's first child as the container of tab views once, in
 * its constructor, so the tabs must exist by then; the scroll callbacks do nothing.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab页切换时变色
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    final InfluenceFragment fragment;

    LinearLayout tabContainer;

    TabPageChangeListener(InfluenceFragment fragment)
    {
        this.fragment = fragment;
        tabContainer = (LinearLayout) this.fragment.tabStrip.getChildAt(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        for (int i = 0; i < tabContainer.getChildCount(); i++)
        {
            ((TextView) tabContainer.getChildAt(i)).setTextColor(i == position ? 0xFFFF3300 : 0xFFA1A1A1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
