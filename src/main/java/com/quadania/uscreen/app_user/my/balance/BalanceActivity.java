/*
 * Shows the user's balance figures and a seven-day earnings chart, and keeps both in step with
 * UserManager. onCreate binds the eight text fields, makes three rows open the detail screen,
 * fills the chart with seven zero points, and registers the activity as an action and refresh
 * listener. Each onStart and each action change run onActionChanged. That method requests the
 * seven-day earnings for BalanceChartHandler to draw and asks UserManager to refresh income.
 * onRefresh writes every figure with three decimals.
 */
package com.quadania.uscreen.app_user.my.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.listener.ActionListener;
import com.quadania.uscreen.listener.RefreshListener;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.view.LineChartView;

/**
 * 我的余额页面
 */
public class BalanceActivity extends UscreenActivity implements RefreshListener, ActionListener {
	/**
	 * Each pair holds a voucher figure and a cash figure, and only onRefresh writes them.
	 */
	private TextView todayVoucher, todayCash;
	private TextView totalVoucher, totalCash;
	private TextView influenceVoucher, influenceCash;
	private TextView unusedVoucher, unusedCash;

	/**
	 * The chart is package-private so BalanceChartHandler can redraw it when the network reply
	 * arrives.
	 */
	LineChartView chart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apu_my_balance);
		
		totalVoucher = (TextView) findViewById(R.id.tv_total_voucher);
		totalCash = (TextView) findViewById(R.id.tv_total_cash);

		influenceVoucher = (TextView) findViewById(R.id.tv_influence_voucher);
		influenceCash = (TextView) findViewById(R.id.tv_influence_cash);

		todayVoucher = (TextView) findViewById(R.id.tv_today_voucher);
		todayCash = (TextView) findViewById(R.id.tv_today_cash);

		unusedVoucher = (TextView) findViewById(R.id.tv_unused_voucher);
		unusedCash = (TextView) findViewById(R.id.tv_unused_cash);

		// 点击收益行进入余额详情：今日收益待确认，累计收益已确认，可用余额看已使用
		((View) todayVoucher.getParent()).setOnClickListener(new BalanceDetailClickListener(this, 0));
		((View) totalVoucher.getParent()).setOnClickListener(new BalanceDetailClickListener(this, 1));
		((View) unusedVoucher.getParent()).setOnClickListener(new BalanceDetailClickListener(this, 2));

		// Placeholder chart so something draws before the reply: seven points at value 0 on a
		// range of 0 to 1, which BalanceChartHandler replaces when it gets a non-empty list.
		chart = (LineChartView) findViewById(R.id.lcv_chart);
		chart.initChart();
		chart.clearPoints();
		chart.setPointCount(7);
		chart.setValueRange(0, 1);
		for(int i=0; i<7; i++) {
			// Points are numbered from 1 to 7, not from 0, and each label is the fullwidth yuan
			// sign followed by 0.0.
			chart.setPoint(i+1, 0, "\uffe50.0");
		}

		
		// 添加数据变更监听
		UserManager.getInstance().addActionListener(this);
		// Both listeners are removed again in onDestroy, so the add and remove calls must stay paired.
		UserManager.getInstance().addRefreshListener(this);

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloading here instead of only in onCreate refetches the chart and income each time the
		// screen becomes visible again.
		onActionChanged();
	}
	
	@Override
	public final void onRefresh() {
		// Every value is read fresh from the UserManager singleton, and %.3f gives three decimals,
		// so 1.5 shows as 1.500.
		todayVoucher.setText(String.format("%.3f", UserManager.getInstance().getTodayVoucher()));
		todayCash.setText(String.format("%.3f", UserManager.getInstance().getTodayCash()));

		totalVoucher.setText(String.format("%.3f", UserManager.getInstance().getVoucher()));
		totalCash.setText(String.format("%.3f", UserManager.getInstance().getCash()));

		influenceVoucher.setText(String.format("%.3f", UserManager.getInstance().getTotalVoucherInfluence()));
		influenceCash.setText(String.format("%.3f", UserManager.getInstance().getTotalCashInfluence()));

		unusedVoucher.setText(String.format("%.3f", UserManager.getInstance().getUnusedVoucher()));
		unusedCash.setText(String.format("%.3f", UserManager.getInstance().getUnusedCash()));
	}

	@Override
	public final void onActionChanged() {
		HttpUtils.get("/api/v1/my/user_daily_earnings/seven_days_earnings", null, new BalanceChartHandler(this));
		UserManager.getInstance().refreshIncome();
	}
	
	@Override
	public void onDestroy() {
		// 移除数据变更监听
		UserManager.getInstance().removeActionListener(this);
		// Removal happens before super.onDestroy, so UserManager keeps no reference to the
		// finished activity.
		UserManager.getInstance().removeRefreshListener(this);
		
		super.onDestroy();
	}
}
