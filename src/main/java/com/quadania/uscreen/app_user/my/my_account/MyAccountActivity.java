/*
 * Builds a three-tab account screen in which each tab is an inflated page holding a WebView that
 * loads a server path resolved by HttpUtils.buildUrl. The parallel arrays webViews and pageViews
 * are filled first, because the pager adapter reads pageViews and the page listener reads webViews
 * and tabUrls by position. The tab strip is bound to the pager before its listener is created,
 * since that listener takes the strip's first child as the row of tab views.
 */
package com.quadania.uscreen.app_user.my.my_account;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.astuetz.PagerSlidingTabStrip;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.DensityUtil;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.layout.WebPageHelper;

public class MyAccountActivity extends UscreenActivity {

    PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * tabTitles sets the page count, and tabUrls is read at the same index, so both must keep the
     * same order and length.
     */
    String[] tabTitles = {"待确认收益", " 已确认收益", "已使用收益"};
    String[] tabUrls = {
            "/api/v1/user_discoveries/trading_center",
            "/api/v1/user_discoveries/around_privilege",
            "/api/v1/user_discoveries/related",
    };

    WebView[] webViews;
    View[] pageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account);
        webViews = new WebView[tabTitles.length];
        pageViews = new View[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            String url = HttpUtils.buildUrl(tabUrls[i]);
            // Inflated without a parent, so it belongs to no view yet and the adapter can attach
            // it to the pager later.
            View pageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.webpage_layout, null);
            WebView webView = WebPageHelper.setupWebView(pageView);
            //设置连接不自带系统浏览器跳转
            webView.setWebViewClient(new MyAccountWebViewClient(this, url));
            webView.loadUrl(url);//获取网络数据;
            webViews[i] = webView;
            pageViews[i] = pageView;
        }
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(new MyAccountPagerAdapter(this));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ts_tab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabPaddingLeftRight(DensityUtil.dip2px(getApplicationContext(), 12.0F));
        tabStrip.notifyDataSetChanged();
        tabStrip.setOnPageChangeListener(new MyAccountPageListener(this));
        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when select_index is missing, so extras without that key
            // open the first tab.
            viewPager.setCurrentItem(getIntent().getExtras().getInt("select_index"));
        }
    }
}
