/*
 * Recolors the tab strip's labels whenever the pager selects a page, highlighting the selected tab
 * and greying the others.
 */
package com.quadania.uscreen.app_user.my.rank;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页切换事件监听
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final RankActivity activity;

    LinearLayout tabLayout;

    TabPageChangeListener(RankActivity activity) {
        this.activity = activity;
        // The strip's first child is the layout holding one view per tab. It is read once here, so
        // tabStrip must be assigned and its tabs built first.
        this.tabLayout = (LinearLayout) activity.tabStrip.getChildAt(0);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    /**
     * 页面被选中后，更改项目的文字颜色
     */
    @Override
    public final void onPageSelected(int position) {
        for (int i = 0;i < tabLayout.getChildCount(); i++) {
            TextView item = (TextView) tabLayout.getChildAt(i);
            // Each child is cast to TextView, which holds while every tab is a text tab built from
            // a page title.
            item.setTextColor(i == position ? 0xFFFF3300 : 0xFFA1A1A1);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

}
