/*
 * Reacts to tab changes in ExchangeHistoryActivity. It paints the selected tab title orange-red
 * and the others grey, and it loads the selected page's WebView when that view has no URL and the
 * network is up.
 */
package com.quadania.uscreen.app_user.my.history;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.adcache.HttpUtils;

final class ExchangePageChangeListener implements ViewPager.OnPageChangeListener {
    final ExchangeHistoryActivity activity;
    LinearLayout tabLayout;

    ExchangePageChangeListener(ExchangeHistoryActivity activity) {
        this.activity = activity;

        // Child 0 of the tab strip is the container that holds the tab title views. Its children
        // are counted again on each selection.
        this.tabLayout = (LinearLayout) activity.tabStrip.getChildAt(0);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        for (int index = 0; index < this.tabLayout.getChildCount(); index++) {
            TextView tv = (TextView) tabLayout.getChildAt(index);
            // The colours are ARGB values: opaque orange-red for the selected tab and opaque grey
            // for the others.
            tv.setTextColor((index == position) ? 0xffff3300 : 0xffa1a1a1);

            // A null getUrl means the WebView has never loaded a page. In that case the tab's URL
            // is built again from urls[position].
            if ((null == activity.webViews[position].getUrl())
                    && HttpUtils.isNetworkAvailable()) {
                activity.webViews[position]
                        .loadUrl(HttpUtils.buildUrl(activity.urls[position]));
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
