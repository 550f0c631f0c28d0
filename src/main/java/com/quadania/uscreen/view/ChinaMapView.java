/*
 * Draws one row per region from an insertion-ordered map of counts: addCount stores or replaces a
 * value, refresh schedules a redraw, and onDraw scales every bar's length and opacity against the
 * largest count. Rows keep the order in which their keys were first added, because replacing a
 * value in a LinkedHashMap leaves its position unchanged.
 */
package com.quadania.uscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 影响力地图：按地区列出影响人数，每行为地区名、人数及按人数深浅着色的条
 */
public class ChinaMapView extends View {
    private final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChinaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /**
     * 设置某地区的人数，替换原有值
     */
    public void addCount(String key, int count) {
        // Does not redraw by itself; call refresh afterwards.
        counts.put(key, count);
    }

    /**
     * 重绘，可在任意线程调用
     */
    public void refresh() {
        postInvalidate();
    }

    /**
     * 释放数据，之后不再使用
     */
    public void release() {
        counts.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starting at 1 keeps the divisions below from dividing by zero when the map is empty or
        // every count is 0.
        int max = 1;
        for (int count : counts.values()) {
            max = Math.max(max, count);
        }
        float textSize = textPaint.getTextSize();
        float rowHeight = textSize * 2;
        float nameWidth = textSize * 5;
        // The bars get the width left after a name column five text sizes wide and four text sizes
        // kept free for the count printed after each bar.
        float barMax = getWidth() - nameWidth - textSize * 4;
        float y = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            int count = entry.getValue();
            // Darker and longer for more people: alpha runs from 64 up to 255 at the maximum.
            barPaint.setColor(0xFFFF5500);
            // This is integer arithmetic: with a maximum of 100, a count of 50 gives 64 + 9550 /
            // 100 = 159, and its bar spans half of barMax.
            barPaint.setAlpha(64 + 191 * count / max);
            float barWidth = barMax * count / max;
            // The baseline sits a third of a text size below the row's middle so the text looks
            // roughly centred; the bar covers the middle half of the row.
            float baseline = y + rowHeight / 2 + textSize / 3;
            canvas.drawText(entry.getKey(), 0, baseline, textPaint);
            canvas.drawRect(nameWidth, y + rowHeight / 4, nameWidth + barWidth, y + rowHeight * 3 / 4, barPaint);
            canvas.drawText(String.valueOf(count), nameWidth + barWidth + textSize / 2, baseline, textPaint);
            y += rowHeight;
        }
    }
}
