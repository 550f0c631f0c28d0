/*
 * Puts the shared dialog_title header on an AlertDialog, mirrors setTitle into it, and hides the
 * platform title divider after show.
 */
package com.quadania.uscreen.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadania.uscreen.R;

/**
 * 使用的时候要注意两点：
 * 1、调用 setTitle()方法设置标题内容。
 * 2、调用 show()方法显示Dialog。
 *
 * 注意：在没有调用 show()前，Dialog的样式不会做任何调整
 *
 */
public final class TitledAlertDialog extends AlertDialog {
    private TextView titleView;

    /**
     * 构造方法。
     *
     * @param context Context
     */
    public TitledAlertDialog(Context context) {
        super(context);

        // The header is installed in the constructor, before any show, and its TextView is kept
        // for later setTitle calls.
        final View titleView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.dialog_title, null);
        this.setCustomTitle(titleView);

        this.titleView = (TextView)titleView.findViewById(R.id.title);
    }

    @Override
    public final void show() {
        super.show();
        // The divider lookup runs after super.show, because the window's views exist by then.
        this.setLineStyle();
    }

    @Override
    public final void setTitle(CharSequence title) {
        // The base title is still set and then copied into the custom header; the null check
        // covers a header layout without a title TextView.
        super.setTitle(title);
        if (null != this.titleView) {
            this.titleView.setText(title);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        super.setTitle(titleId);
        // The TextView resolves the resource id to its text.
        if (null != this.titleView) {
            this.titleView.setText(titleId);
        }
    }

    /**
     * 设置Dialog的子条目之间的分隔线样式，这里是去掉当前的分隔线效果
     */
    private void setLineStyle() {
        final Context context = this.getContext();
        final Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such id, and the null check below then
        // covers a failed lookup.
        final int dividerId = res.getIdentifier("titleDivider", "id", "android");
        final Window window = this.getWindow();
        final View divider = window.findViewById(dividerId);

        if (null != divider) {
            divider.setVisibility(View.INVISIBLE);
        }
    }
}
