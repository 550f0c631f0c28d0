/*
 * Personal-center fragment that builds a seven-row menu from three parallel arrays of titles,
 * icons and click handlers, and switches between logged-in and logged-out headers. onCreateView
 * inflates one list_item per handler and registers with UserManager. onStart picks the header from
 * the cookie check and asks UserManager to refresh income. onRefresh fills the nickname and mobile
 * from SettingsStore, and onDestroy unregisters and drops the view references.
 */
package com.quadania.uscreen.app_user.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.listener.ActionListener;
import com.quadania.uscreen.listener.RefreshListener;
import com.quadania.uscreen.storage.SettingsStore;
import com.quadania.uscreen.manager.UserManager;

/**
 * “我的” Fragment.
 */
public final class MyFragment extends UscreenBaseFragment implements RefreshListener, ActionListener
{
    private LinearLayout listLayout = null, loggedInLayout = null, notLoggedInLayout = null;
    private TextView accountView = null, mobileView = null;
    private Button loginButton = null;
    private View rootView = null;

    /**
     * titleIds, iconIds and itemListeners are matched by index, so a row added to one must go in
     * the same position in all three; the loop length comes from itemListeners.
     */
    final int[] titleIds = new int[]{
            R.string.personal_info,
            R.string.my_balance,
            R.string.exchange_history,
            R.string.notice,
            R.string.favorite,
            R.string.setting,
            R.string.about_us
    };
    final int[] iconIds = new int[]{
            R.drawable.icon_head,
            R.drawable.icon_wallet,
            R.drawable.balance_record,
            R.drawable.icon_notice,
            R.drawable.icon_star,
            R.drawable.icon_setting,
            R.drawable.icon_info
    };
    /**
     * Built when the fragment object is created; each handler keeps this fragment for getActivity
     * and startActivity.
     */
    final View.OnClickListener[] itemListeners = new View.OnClickListener[]{
            new ProfileClickListener(this),
            new MyBalanceClickListener(this),
            new ExchangeHistoryClickListener(this),
            new MyNoticeClickListener(this),
            new FavoriteClickListener(this),
            new SettingsClickListener(this),
            new AboutClickListener(this)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.my, container, false);

        loginButton = (Button)rootView.findViewById(R.id.bt_login);
        loginButton.setOnClickListener(new LoginClickListener(this));

        notLoggedInLayout = (LinearLayout)rootView.findViewById(R.id.ll_not_login);
        loggedInLayout = (LinearLayout)rootView.findViewById(R.id.ll_login);
        listLayout = (LinearLayout)rootView.findViewById(R.id.ll_my_items);
        accountView = (TextView)rootView.findViewById(R.id.tv_user_account);
        mobileView = (TextView)rootView.findViewById(R.id.tv_user_mobile);

        for (int i = 0; i < itemListeners.length; ++i)
        {
            int icon = iconIds[i];
            int text = titleIds[i];

            // Inflated with no parent, so explicit MATCH_PARENT and WRAP_CONTENT params are set
            // next.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ImageView)v.findViewById(R.id.iv_list_item)).setImageResource(icon);
            ((TextView)v.findViewById(R.id.tv_list_item)).setText(text);

            v.setOnClickListener(itemListeners[i]);

            listLayout.addView(v);
        }

        UserManager.getInstance().addActionListener(this);
        UserManager.getInstance().addRefreshListener(this);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        UserManager.getInstance();
        // Cookie presence is the login test; exactly one of the two headers ends up visible.
        boolean isLoggedIn = HttpUtils.hasCookies();

        notLoggedInLayout.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        loggedInLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);

        UserManager.getInstance().refreshIncome();
    }

    @Override
    public void onRefresh()
    {
        UserManager.getInstance();
        String nickname = SettingsStore.getInstance().getString("nickname");
        // An empty nickname shows the placeholder <我> instead of a blank line.
        accountView.setText(nickname.length() == 0 ? "<我>" : nickname);
        UserManager.getInstance();
        mobileView.setText(SettingsStore.getInstance().getString("mobile"));
    }

    @Override
    public void onActionChanged()
    {
        // A login state change only re-fetches income; the headers are re-toggled only in onStart.
        UserManager.getInstance().refreshIncome();
    }

    @Override
    public void onDestroy()
    {
        // Listeners are removed before the views are nulled, since onRefresh uses accountView and
        // mobileView without a null check.
        UserManager.getInstance().removeActionListener(this);
        UserManager.getInstance().removeRefreshListener(this);
        super.onDestroy();
        // 释放控件引用
        rootView = null;
        listLayout = null;
        loginButton = null;
        loggedInLayout = null;
        notLoggedInLayout = null;
        accountView = null;
        mobileView = null;
    }
}
