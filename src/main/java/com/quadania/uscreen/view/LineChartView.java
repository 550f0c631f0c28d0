/*
 * Plots integers as a polyline. setPointCount sizes the value and label arrays, setPoint fills
 * them by 1-based index, setValueRange fixes the vertical scale, and onDraw spaces the points
 * evenly across the width. initChart creates the paints and must run before the first draw that
 * has points; with no points onDraw returns before it touches them. None of the setters redraws
 * the view.
 */
package com.quadania.uscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 折线图：各点按序号横向均匀排开，以折线相连，每点上方显示其标签
 */
public class LineChartView extends View {
    private Paint linePaint;
    private Paint pointPaint;
    private Paint textPaint;
    private int[] values = new int[0];
    private String[] labels = new String[0];
    private int minValue = 0;
    /**
     * The default range of 0 to 1 keeps the divisor in onDraw non-zero until setValueRange is
     * called.
     */
    private int maxValue = 1;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化画笔，须在设置数据前调用
     */
    public void initChart() {
        float density = getResources().getDisplayMetrics().density;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFF8800);
        linePaint.setStrokeWidth(2 * density);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(0xFFFF5500);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 清除所有点
     */
    public void clearPoints() {
        values = new int[0];
        labels = new String[0];
    }

    public void setPointCount(int count) {
        // Replaces any earlier points; entries not yet set keep value 0 and no label.
        values = new int[count];
        labels = new String[count];
    }

    /**
     * 纵轴范围，max须大于min
     */
    public void setValueRange(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    /**
     * @param index 从1开始的序号
     */
    public void setPoint(int index, int value, String label) {
        // Index 1 is the first slot; 0 or any index past the count throws
        // ArrayIndexOutOfBoundsException.
        values[index - 1] = value;
        labels[index - 1] = label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = values.length;
        if (count == 0) {
            return;
        }
        // Margins leave room for the labels above the top point and beside the outer points.
        float textSize = textPaint.getTextSize();
        float left = textSize * 2;
        float width = getWidth() - left * 2;
        float top = textSize * 2;
        float height = getHeight() - top - textSize;
        float radius = linePaint.getStrokeWidth() * 1.5f;
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < count; i++) {
            // A single point is centred. Otherwise the first and last points sit on the margins,
            // so five points over a width of 400 land 100 apart.
            float x = count == 1 ? left + width / 2 : left + width * i / (count - 1);
            // Maps minValue to the bottom and maxValue to the top: with a range of 0 to 100 and a
            // height of 200, a value of 25 sits 50 above the bottom. Values outside the range fall
            // outside the plot area.
            float y = top + height - height * (values[i] - minValue) / (maxValue - minValue);
            if (i > 0) {
                canvas.drawLine(prevX, prevY, x, y, linePaint);
            }
            canvas.drawCircle(x, y, radius, pointPaint);
            // A point without a label gets only its dot.
            if (labels[i] != null) {
                canvas.drawText(labels[i], x, y - radius - textSize / 2, textPaint);
            }
            prevX = x;
            prevY = y;
        }
    }
}
