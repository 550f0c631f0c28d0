/*
 * Home screen fragment that shows income totals, a seven-day earnings chart and a rotating notice
 * line. onCreateView binds the views, draws a flat seven-point placeholder chart, wires the click
 * listeners, registers with UserManager and starts the notice loop. Each onStart and each action
 * callback requests earnings and notices when cookies are present and asks UserManager to refresh
 * income. The request callbacks and the handler write into this fragment's package-visible fields,
 * which onDestroy nulls after unregistering.
 */
package com.quadania.uscreen.app_user.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.listener.ActionListener;
import com.quadania.uscreen.listener.RefreshListener;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.view.LineChartView;

import java.util.List;

/**
 * 首页
 */
public final class HomeFragment extends UscreenBaseFragment implements RefreshListener, ActionListener
{
    /**
     * Package-visible so EarningsRequestCallback can redraw it; null after onDestroy.
     */
    LineChartView chartView = null;
    private TextView todayIncomeView = null;
    private TextView totalIncomeView = null;
    private TextView unusedIncomeView = null;
    private TextView influenceIncomeView = null;
    /**
     * The notice views and list are shared with NoticeRequestCallback and NoticeRotateHandler,
     * which null-check them before use.
     */
    TextView noticeTextView = null;
    RelativeLayout noticeLayout = null;
    List<ApiParsers.NoticeParser.Notice> notices = null;
    /**
     * Static, so the rotation position is shared by every HomeFragment instance and outlives any
     * one of them.
     */
    static int noticeIndex = 0;
    private View rootView = null;
    /**
     * The handler reposts itself only while this field is non-null.
     */
    Handler noticeHandler = new NoticeRotateHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.home_influence, container, false);

        todayIncomeView = (TextView)rootView.findViewById(R.id.tv_today_income);
        totalIncomeView = (TextView)rootView.findViewById(R.id.tv_total_income);
        unusedIncomeView = (TextView)rootView.findViewById(R.id.tv_unused_income);
        influenceIncomeView = (TextView)rootView.findViewById(R.id.tv_influence_income);

        chartView = (LineChartView)rootView.findViewById(R.id.lcv_chart);

        chartView.initChart();
        if (chartView != null)
        {
            chartView.clearPoints();
            chartView.setPointCount(7);
            // A range of 0 to 1 with every point at 0 draws a flat line until earnings arrive.
            chartView.setValueRange(0, 1);
            for (int i = 0; i < 7; ++i)
            {
                chartView.setPoint(i + 1, 0, "0");
            }
        }

        HomeBalanceClickListener homeBalanceClickListener = new HomeBalanceClickListener(this);
        rootView.findViewById(R.id.layout_total_income).setOnClickListener(homeBalanceClickListener);
        rootView.findViewById(R.id.layout_unused_income).setOnClickListener(homeBalanceClickListener);
        rootView.findViewById(R.id.layout_influence_income).setOnClickListener(homeBalanceClickListener);
        todayIncomeView.setOnClickListener(homeBalanceClickListener);

        noticeLayout = (RelativeLayout)rootView.findViewById(R.id.layout_notice);
        noticeTextView = (TextView)rootView.findViewById(R.id.tv_notice);

        noticeLayout.setOnClickListener(new HomeNoticeClickListener(this));

        UserManager.getInstance().addActionListener(this);
        UserManager.getInstance().addRefreshListener(this);

        // Starts the rotation at once; NoticeRotateHandler then repeats every 3000 ms.
        noticeHandler.sendEmptyMessage(0);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Data is reloaded on every start, not only on first creation.
        onActionChanged();
    }

    @Override
    public void onRefresh()
    {
        todayIncomeView.setText(String.format("%.3f", UserManager.getInstance().getTodayIncome()));
        // The total shown is voucher plus cash, to three decimals.
        totalIncomeView.setText(String.format("%.3f", UserManager.getInstance().getVoucher() + UserManager.getInstance().getCash()));
        unusedIncomeView.setText(String.format("%.3f", UserManager.getInstance().getUnusedTotal()));
        influenceIncomeView.setText(String.format("%.3f", UserManager.getInstance().getTotalInfluence()));
    }

    @Override
    public void onActionChanged()
    {
        UserManager.getInstance();
        if (HttpUtils.hasCookies())
        {
            HttpUtils.get("/api/v1/my/user_daily_earnings/seven_days_earnings", null, new EarningsRequestCallback(this));
        }
        UserManager.getInstance().refreshIncome();

        UserManager.getInstance();
        if (HttpUtils.hasCookies())
        {
            HttpUtils.get("/api/v1/lastest_notices", null, new NoticeRequestCallback(this));
        }
        else
        {
            // A logged-out user gets no notice bar; the field may already be null after onDestroy.
            if (noticeLayout != null)
            {
                noticeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        UserManager.getInstance().removeActionListener(this);
        UserManager.getInstance().removeRefreshListener(this);
        super.onDestroy();
        // 释放控件引用
        noticeTextView = null;
        noticeLayout = null;
        if (notices != null)
        {
            notices.clear();
            notices = null;
        }
        rootView = null;
        chartView = null;
        todayIncomeView = null;
        totalIncomeView = null;
        unusedIncomeView = null;
        influenceIncomeView = null;
        // Without this field the handler stops posting its next message; a message already queued
        // still runs once.
        noticeHandler = null;
    }
}
