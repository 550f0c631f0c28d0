/*
 * Paints the selected influence tab title orange-red and all other tab titles grey whenever a page
 * is selected.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

final class InfluencePageChangeListener implements ViewPager.OnPageChangeListener {
    final InfluenceActivity activity;
    LinearLayout tabLayout;

    InfluencePageChangeListener(InfluenceActivity activity) {
        this.activity = activity;

        // Child 0 of the tab strip holds the tab title views. Its children are read again on each
        // selection.
        this.tabLayout = (LinearLayout) this.activity.tabStrip.getChildAt(0);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        for (int index = 0; index < this.tabLayout.getChildCount(); index++) {
            TextView tv = (TextView) this.tabLayout.getChildAt(index);
            // Opaque ARGB colours: orange-red for the selected tab, grey otherwise.
            tv.setTextColor((index == position) ? 0xffff3300 : 0xffa1a1a1);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
