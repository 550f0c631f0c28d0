/*
 * Turns the seven-day earnings reply into points on the balance chart. After the parent handler
 * has run, it parses the list. On an empty list it stops, which leaves the chart as it was.
 * Otherwise it scales each earning by 100 to an int, sets the value range from the minimum and
 * maximum, and asks for a redraw.
 */
package com.quadania.uscreen.app_user.my.balance;

import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

final class BalanceChartHandler extends HttpUtils.SessionExpiredHandler {

	final BalanceActivity activity;
	
	BalanceChartHandler(BalanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers, JSONObject content) {
		super.onSuccess(statusCode, headers, content);

		List<ApiParsers.EarningsParser.DailyEarning> dailyEarnings = ApiParsers.EarningsParser.parseSevenDays(content);
		// The empty check comes before clearPoints, so a reply with no data keeps the placeholder
		// or earlier points.
		if(dailyEarnings.size() == 0) {
			return;
		}

		activity.chart.clearPoints();
		
		double min = dailyEarnings.get(0).earning;
		double max = dailyEarnings.get(0).earning;
		for(int i=1; i<dailyEarnings.size(); i++) {
			if(dailyEarnings.get(i).earning < min) {
				min = dailyEarnings.get(i).earning;
			}
			if(dailyEarnings.get(i).earning > max) {
				max = dailyEarnings.get(i).earning;
			}
		}
		activity.chart.setPointCount(dailyEarnings.size());
		// Range in hundredths, with the top raised by one so it is never empty: earnings 0.12,
		// 0.50 and 0.37 give 12 to 51, and all zeros give 0 to 1.
		activity.chart.setValueRange((int) (min * 100), (int) (max * 100) + 1);
		for(int i=0; i<dailyEarnings.size(); i++) {
			// Points are numbered from 1 and each label has two decimals, so 0.37 is drawn at 37
			// with the label ¥0.37.
			activity.chart.setPoint(i+1, (int) (dailyEarnings.get(i).earning * 100), "\uffe5" + String.format("%.2f", dailyEarnings.get(i).earning));
		}
		// postInvalidate can be called from any thread and asks the chart to redraw with the new
		// points.
		activity.chart.postInvalidate();
	}
}
