/*
 * Recolours the tab titles when a page is selected. It also loads the selected page if its WebView
 * has no URL yet. Only onPageSelected does any work.
 */
package com.quadania.uscreen.app_user.my.my_account;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.adcache.HttpUtils;

final class MyAccountPageListener implements ViewPager.OnPageChangeListener {
    final MyAccountActivity activity;
    LinearLayout tabLayout;

    MyAccountPageListener(MyAccountActivity activity) {
        this.activity = activity;
        // Each child of this layout is cast to TextView in onPageSelected, so every tab view must
        // be a TextView.
        tabLayout = (LinearLayout) activity.tabStrip.getChildAt(0);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tv = (TextView) tabLayout.getChildAt(i);
            tv.setTextColor(i == position ? 0xffff3300 : 0xffa1a1a1);
            // The check uses position, not i, so on each pass it targets the selected page, and it
            // loads only when the network is available.
            if (activity.webViews[position].getUrl() == null && HttpUtils.isNetworkAvailable()) {
                activity.webViews[position].loadUrl(HttpUtils.buildUrl(activity.tabUrls[position]));
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
