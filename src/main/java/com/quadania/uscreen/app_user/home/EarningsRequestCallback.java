/*
 * Fills the home fragment's line chart from a seven-day earnings reply. It parses the response,
 * scans for the lowest and highest earning, and sets the point count and value range in
 * hundredths. It then sets one labelled point per day and asks for a redraw.
 */
package com.quadania.uscreen.app_user.home;

import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

final class EarningsRequestCallback extends HttpUtils.SessionExpiredHandler
{
    private final HomeFragment fragment;

    EarningsRequestCallback(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        super.onSuccess(statusCode, headers, response);

        List<ApiParsers.EarningsParser.DailyEarning> data = ApiParsers.EarningsParser.parseSevenDays(response);
        // An empty result keeps the placeholder chart; a reply after onDestroy has no chart.
        if (data.size() == 0 || fragment.chartView == null)
        {
            return;
        }

        // 生成Chart数据
        fragment.chartView.clearPoints();

        // Both bounds start at the first day, so the loop starts at index 1; the empty case has
        // already returned.
        double min_v = data.get(0).earning;
        double max_v = data.get(0).earning;
        for (int i = 1; i < data.size(); ++i)
        {
            if (data.get(i).earning < min_v)
            {
                min_v = data.get(i).earning;
            }
            if (data.get(i).earning > max_v)
            {
                max_v = data.get(i).earning;
            }
        }
        // The point count follows the data size.
        fragment.chartView.setPointCount(data.size());
        // Values are scaled to hundredths and truncated by the int cast; the +1 keeps the range
        // non-empty when every day is equal, e.g. 1.25 on all days gives 125 to 126.
        fragment.chartView.setValueRange((int) (min_v * 100), (int) (max_v * 100) + 1);
        for (int i = 0; i < data.size(); ++i)
        {
            // Points are numbered from 1; an earning of 3.456 is plotted at 345 and labelled
            // ￥3.46.
            fragment.chartView.setPoint(i + 1, (int) (data.get(i).earning * 100), "￥" + String.format("%.2f", data.get(i).earning));
        }
        fragment.chartView.postInvalidate();
    }
}
