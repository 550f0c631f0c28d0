/*
 * "My influence" screen: it shows the current influence value, a QR code, invite-code and share
 * buttons, and two fragment tabs. The influence text is "0" without cookies. Otherwise the server
 * response updates it through InfluenceResponseHandler. InfluencePagerAdapter serves the fragments
 * in pages, and InfluencePageChangeListener recolours the tab titles.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.DensityUtil;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.manager.UserManager;

/**
 * 我的影响力页面
 */
public class InfluenceActivity extends UscreenActivity {

    /**
     * Package-visible so InfluenceResponseHandler can set the fetched value.
     */
    TextView influenceText;
    private ImageView qrCodeImage;
    private Button copyCodeButton;
    private Button inviteButton;

    /**
     * 主界面ViewPager
     */
    private ViewPager viewPager;

    /**
     * Tab控件
     */
    PagerSlidingTabStrip tabStrip;
    int[] titleResIds = {
            R.string.influence_tower, R.string.influence_index_map};
    /**
     * The fragments are created when the activity object is built, one per title in titleResIds,
     * and the adapter hands out these same instances.
     */
    Fragment[] pages = {new InfluenceTowerFragment(),
            new InfluenceMapFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apu_my_influence);

        influenceText = (TextView) findViewById(R.id.tv_curr_influence);

        qrCodeImage = (ImageView) findViewById(R.id.img_invite_qrcode);
        qrCodeImage.setOnClickListener(new QrCodeClickListener(InfluenceActivity.this));


        copyCodeButton = (Button) findViewById(R.id.btn_invite_code);
        copyCodeButton.setOnClickListener(new InviteCodeClickListener(InfluenceActivity.this));

        UserManager.getInstance();
        // Without cookies no request is made and the value is shown as "0".
        if (HttpUtils.hasCookies()) {
            HttpUtils.get("/api/v1/user/show_influence", null,
                    new InfluenceResponseHandler(InfluenceActivity.this));
        } else {
            influenceText.setText("0");
        }

        inviteButton = (Button) findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(new ShareClickListener(InfluenceActivity.this));

        // 绑定FragmentActivity的ViewPager
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager
                .setAdapter(new InfluencePagerAdapter(
                        InfluenceActivity.this, getSupportFragmentManager()));

        // 使用PagerSlidingTabStrip绑定ViewPager
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ts_tab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabPaddingLeftRight(DensityUtil.dip2px(InfluenceActivity.this, 12));
        tabStrip.notifyDataSetChanged();

        // The listener is stored in the strip's delegatePageListener field. Its constructor reads
        // the strip's tab container, so it must run after setViewPager.
        tabStrip.delegatePageListener = new InfluencePageChangeListener(
                InfluenceActivity.this);

        // Selecting page 1 and then 0 fires page selection for page 0, which colours the first
        // tab.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }
}
