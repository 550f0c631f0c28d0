/*
 * Shows three trade-history web pages (voucher orders, good orders, recharge) as swipeable tabs.
 * onCreate builds one WebView page for each entry of titleResIds and stores them in webViews and
 * pageViews, and ExchangePagerAdapter shows those arrays. ExchangePageChangeListener is registered
 * through the tab strip; it recolours the tabs and loads any selected page that has no URL yet.
 */
package com.quadania.uscreen.app_user.my.history;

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

public class ExchangeHistoryActivity extends UscreenActivity {

    WebView[] webViews;
    View[] pageViews;
    /**
     * 主界面ViewPager
     */
    private ViewPager viewPager;

    /**
     * Tab控件
     */
    PagerSlidingTabStrip tabStrip;
    /**
     * The titleResIds and urls arrays are parallel: index i gives both the tab title and the page
     * path, so both must keep the same length and order.
     */
    int[] titleResIds = {
            R.string.voucher_orders,
            R.string.good_orders,
            R.string.recharge
    };
    String[] urls = {
            "/api/v1/my/trade_histories/voucher_orders",
            "/api/v1/my/trade_histories/good_orders",
            "/api/v1/my/trade_histories/recharge"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_history);

        // Both arrays are sized from titleResIds, so the adapter's page count follows the number
        // of titles.
        webViews = new WebView[titleResIds.length];
        pageViews = new View[titleResIds.length];
        for (int i = 0; i < titleResIds.length; i++) {
            String url = HttpUtils.buildUrl(urls[i]);

            // The page is inflated with no parent because ExchangePagerAdapter attaches it to the
            // ViewPager later.
            View view = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.webpage_layout, null);
            WebView webView = WebPageHelper.setupWebView(view);
            webView.setOnClickListener(new ExchangeClickListener(ExchangeHistoryActivity.this));
            // The client gets the full page URL so it can return to this page after the offline
            // error page.
            webView.setWebViewClient(new WebPageClient(ExchangeHistoryActivity.this, url));
            // Every tab starts loading at once, not only when it is first selected.
            webView.loadUrl(url);

            webViews[i] = webView;
            pageViews[i] = view;
        }

        viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(new ExchangePagerAdapter(ExchangeHistoryActivity.this));

        // bind the pagerSlidingTabStrip with ViewPager
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ts_tab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabPaddingLeftRight(DensityUtil.dip2px(getApplicationContext(), 12));
        tabStrip.notifyDataSetChanged();

        // The listener reads the tab strip's first child in its constructor, so it must be created
        // after setViewPager and notifyDataSetChanged.
        tabStrip.setOnPageChangeListener(new ExchangePageChangeListener(ExchangeHistoryActivity.this));

        // Going to page 1 and then back to 0 makes the ViewPager report page 0 as selected, so the
        // first tab gets its highlight colour.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }
}
