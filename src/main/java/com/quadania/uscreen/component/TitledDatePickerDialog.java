/*
 * Wraps a date picker dialog with the shared dialog_title header and removes the platform title
 * divider once the dialog is shown. The constructor installs the header and keeps its TextView.
 * Both setTitle forms write into the base title and into that TextView. show hides the divider
 * after the window has been created.
 */
package com.quadania.uscreen.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadania.uscreen.R;

/**
 *
 * 定制的日期选择弹出窗口。
 * 目前使用上注意下面两点：
 * 1、调用 setTitle()方法设置标题内容。
 * 2、调用 show()方法显示Dialog。
 *
 * 注意：在没有调用 show()前，Dialog的样式不会做任何调整
 *
 */
public final class TitledDatePickerDialog extends DatePickerDialog {
    private TextView titleView;

    /**
     * 构造方法。
     *
     * @param context Context
     * @param callBack 日期选择回调监听
     * @param year 当前年
     * @param monthOfYear 当前月
     * @param dayOfMonth 当前日
     */
    public TitledDatePickerDialog(Context context,
                             OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        // The picker starts at the given date; as with DatePickerDialog, monthOfYear is 0-based,
        // so 0 means January.
        super(context, callBack, year, monthOfYear, dayOfMonth);

        final View titleView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.dialog_title, null);
        this.setCustomTitle(titleView);

        // Until this assignment titleView is null, so any setTitle reached earlier only sets the
        // base title.
        this.titleView = (TextView)titleView.findViewById(R.id.title);
    }

    @Override
    public final void show() {
        super.show();
        // This runs after super.show so the divider is already in the window.
        this.setLineStyle();
    }

    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);
        if (null != this.titleView) {
            // The custom header shows the same text as the base title; the null check covers a
            // layout without a title TextView.
            this.titleView.setText(title);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        super.setTitle(titleId);
        if (null != this.titleView) {
            // The TextView resolves the resource id to text.
            this.titleView.setText(titleId);
        }
    }

    /**
     * 设置Dialog的子条目之间的分隔线样式，这里是去掉当前的分隔线效果
     */
    private void setLineStyle() {
        final Context context = this.getContext();
        final Resources res = context.getResources();
        // A 0 id from a missing platform entry leads to the null check below finding no view.
        final int dividerId = res.getIdentifier("titleDivider", "id", "android");
        final Window window = this.getWindow();
        final View divider = window.findViewById(dividerId);

        if (null != divider) {
            divider.setVisibility(View.INVISIBLE);
        }
    }
}
