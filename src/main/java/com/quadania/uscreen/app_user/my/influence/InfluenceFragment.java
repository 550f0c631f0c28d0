/*
 * Shows the user's influence screen: a current-influence text, a QR image that opens a full-screen
 * dialog, invite and share buttons, a level area that opens the ranking or login screen, and a
 * two-page pager with tower and map pages. onCreateView builds the views and passes this fragment
 * to each listener, adapter and handler, which read its package-visible fields. onStart and
 * onActionChanged request the influence from the server only when cookies exist. onDestroy
 * unregisters from UserManager and nulls the views and page fragments. randomShareText builds
 * share text around the user's invite code.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.quadania.uscreen.R;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.listener.ActionListener;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.DensityUtil;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.Random;

/**
 * 影响力表
 */
public final class InfluenceFragment extends UscreenBaseFragment implements ActionListener
{


    //界面元素
    private View rootView;
    TextView influenceText;
    private ImageView qrCodeImage;
    private Button inviteCodeButton;
    private Button inviteButton;
    LinearLayout levelIconContainer;
    private ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    private RelativeLayout levelLayout;

    //ViewPager
    int[] titleResIds = null;
    Fragment[] fragments = null;

    //当前的用户影响力
    double influence = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.apu_my_influence, container, false);

        // Index 0 is the tower page and index 1 the map page in both arrays.
        titleResIds = new int[2];
        titleResIds[0] = R.string.influence_tower;
        titleResIds[1] = R.string.influence_index_map;

        fragments = new Fragment[2];
        fragments[0] = new InfluenceTowerFragment();
        fragments[1] = new InfluenceMapFragment();

        influenceText = (TextView) rootView.findViewById(R.id.tv_curr_influence);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.img_invite_qrcode);
        qrCodeImage.setOnClickListener(new FullScreenDialogClickListener(this));
        inviteCodeButton = (Button) rootView.findViewById(R.id.btn_invite_code);
        inviteCodeButton.setOnClickListener(new TabInviteCodeClickListener(this));
        inviteButton = (Button) rootView.findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(new TabShareClickListener(this));
        levelIconContainer = (LinearLayout) rootView.findViewById(R.id.ll_level_icon);
        levelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_influence_level);
        levelLayout.setOnClickListener(new RankClickListener(this));

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        viewPager.setAdapter(new TabPagerAdapter(this, getActivity().getSupportFragmentManager()));
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.ts_tab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabPaddingLeftRight(DensityUtil.dip2px(getActivity(), 12));
        tabStrip.notifyDataSetChanged();
        // The change listener reads the strip's first child in its constructor, so it has to be
        // created after setViewPager and notifyDataSetChanged have built the tab views.
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
        // Moving to page 1 and back to 0 makes a real page change, so the listener set above runs
        // onPageSelected(0) and colors the tabs; setting 0 alone on a pager already at 0 would
        // report no change.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);

        // This registration is undone in onDestroy before the super call.
        UserManager.getInstance().addActionListener(this);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        //请求影响力
        onActionChanged();
    }

    @Override
    public void onActionChanged()
    {
        UserManager.getInstance();
        // Without cookies no request is sent and the text is set to "0" instead.
        if (HttpUtils.hasCookies())
        {
            HttpUtils.get("/api/v1/user/show_influence",
                    null,
                    new TabInfluenceResponseHandler(this));
        }
        else
        {
            influenceText.setText("0");
        }
    }

    @Override
    public void onDestroy()
    {
        UserManager.getInstance().removeActionListener(this);

        super.onDestroy();


        rootView = null;
        influenceText = null;
        qrCodeImage = null;
        inviteCodeButton = null;
        inviteButton = null;
        viewPager = null;
        tabStrip = null;

        // The null check lets onDestroy run even if onCreateView never filled the array.
        if (fragments != null)
        {
            for (int i = 0; i < fragments.length; i++)
            {
                fragments[i] = null;
            }

            fragments = null;
        }
    }












    //随机返回一句文字，文字带上用户的邀请码
    static String randomShareText()
    {
        String inviteCode = UserManager.getInstance().getInviteCode();

        // Expects a non-null code; an empty one gets a fixed slogan that carries no code.
        if (inviteCode.length() == 0)
        {
            return "赏优惠,赚实惠!和我一起代言!";
        }
        else
        {
            String[] items = new String[]{
                    "带你实现不劳而获的人生理想，一般人我不告诉他！快来和我一起代言吧！到http://www.share-host.example/apk_downloads/app.apk 上下载一起代言，注册时不要忘记输入我的邀请码xxxxxx！",
                    "零花钱自己赚，到http://www.share-host.example/apk_downloads/app.apk 上下载一起代言，注册时输入邀请码xxxxxx,和我一起代言赚钱！",
                    "想和明星一样代言品牌吗，到http://www.share-host.example/apk_downloads/app.apk 上下载一起代言，注册时输入邀请码xxxxxx,和我一起代言品牌赚钱！",
                    "你的锁屏貌美如花，还能帮你赚钱养家，到http://www.share-host.example/apk_downloads/app.apk 上下载一起代言，注册时输入邀请码xxxxxx，和我一样赚钱养家！",
                    "免费看广告，就是被抢劫！快来一起代言，不再被抢劫！到http://www.share-host.example/apk_downloads/app.apk 上下载一起代言，不要忘记注册时输入邀请码xxxxxx！",
            };


            // nextInt(5) picks an index from 0 to 4, one per template, and every "xxxxxx"
            // placeholder in the chosen text is replaced by the invite code.
            return items[new Random().nextInt(5)].replace("xxxxxx", inviteCode);
        }
    }
}
