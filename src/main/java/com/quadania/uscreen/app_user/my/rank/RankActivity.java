/*
 * Hosts the ranking screen: a ViewPager of two fragments, global and local, under a tab strip,
 * plus a share button. The pager adapter reads the pages and tabTitles arrays by index. The page
 * listener recolors the tab labels, and the share listener captures this window.
 */
package com.quadania.uscreen.app_user.my.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.DensityUtil;

/**
 * 排名Activity
 */
public class RankActivity extends UscreenActivity {

    /**
     * 排名项目的标题资源
     */
    int[] tabTitles = new int[]{R.string.rank_global, R.string.rank_myself};

    /**
     * 排名项目内容页面(Fragment)
     */
    Fragment[] pages = new Fragment[]{new TopRankFragment(), new MyRankFragment()};

    /**
     * 分享按钮
     */
    private View shareButton;

    /**
     * 内容页面容器
     */
    private ViewPager viewPager;

    /**
     * 标签栏
     */
    PagerSlidingTabStrip tabStrip;

    /**
     * 创建Activity.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apu_my_rank);

        // 初始化viewpage
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(new RankPagerAdapter(this, getSupportFragmentManager()));

        // 初始化tab条
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ts_tab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabPaddingLeftRight(DensityUtil.dip2px(this, 12.0F));
        tabStrip.notifyDataSetChanged();
        // The listener reads tabStrip's first child in its constructor, so it must be built after
        // setViewPager and notifyDataSetChanged have created the tab views.
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));

        // 初始化分享按钮
        shareButton = findViewById(R.id.tv_share);
        shareButton.setOnClickListener(new ShareClickListener(this));

        // 设置默认页面
        viewPager.setCurrentItem(1);
        // Selecting page 1 and then page 0 makes the pager report a change to page 0, so the
        // listener colors the first tab. Selecting 0 alone would not fire, since 0 is already
        // current.
        viewPager.setCurrentItem(0);
    }

}
