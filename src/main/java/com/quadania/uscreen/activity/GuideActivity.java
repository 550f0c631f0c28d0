/*
 * Shows the first-run guide, paged by a ViewPager: two full-screen images, then a page with an
 * enter button. onCreate builds the page views once into the package-visible list, and
 * GuidePagerAdapter reads that list by position. The list must therefore be filled before the
 * adapter is set.
 */
package com.quadania.uscreen.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quadania.uscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页设置
 *
 */
public class GuideActivity extends UscreenActivity {
    /**
     * Raw list of Views in display order; index 2 is the enter page.
     */
    List pages;// 引导页视图
    private ViewPager pager;// 滑动控件

    public GuideActivity() {
        pages = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide);

        ImageView firstImage = new ImageView(this);
        ImageView secondImage = new ImageView(this);
        // 加载viewpager页面
        View comeInView = LayoutInflater.from(this).inflate(R.layout.guide_comein, null);
        comeInView.findViewById(R.id.ib_comein).setOnClickListener(new GuideEnterListener(this));

        firstImage.setImageResource(R.drawable.guide1);
        firstImage.setScaleType(ImageView.ScaleType.FIT_XY);

        secondImage.setImageResource(R.drawable.guide2);
        secondImage.setScaleType(ImageView.ScaleType.FIT_XY);

        pages.add(firstImage);
        pages.add(secondImage);
        pages.add(comeInView);

        pager = ((ViewPager) findViewById(R.id.vp_content));

        // Set after all three pages are added, because the adapter takes both its count and its
        // pages straight from the list.
        pager.setAdapter(new GuidePagerAdapter(this));
    }
}
