package com.quadania.uscreen.component;

import android.app.ProgressDialog;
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
public final class TitledProgressDialog extends ProgressDialog {
    private TextView titleView;

    /**
     * 构造方法。
     *
     * @param context Context
     */
    public TitledProgressDialog(Context context) {
        super(context);

        // The custom title is installed in the constructor, so setTitle can fill in its text
        // before the dialog is shown.
        final View titleView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.dialog_title, null);
        this.setCustomTitle(titleView);

        // Null when dialog_title lacks R.id.title; setTitle then only changes the platform title.
        this.titleView = (TextView)titleView.findViewById(R.id.title);
    }

    @Override
    public final void show() {
        // The divider only exists in the shown window, so setLineStyle must run after
        // super.show().
        super.show();
        this.setLineStyle();
    }

    /**
     * Sets the title text displayed at the top of the dialog.
     *
     * @param title The text to display in the title.
     */
    @Override
    public final void setTitle(CharSequence title) {
        // The custom title replaces the default one on screen, so its text is set here in addition
        // to super's.
        super.setTitle(title);
        if (null != this.titleView) {
            this.titleView.setText(title);
        }
    }

    /**
     * Sets the title text displayed at the top of the dialog.
     *
     * @param titleId The resource id of the text to display in the title.
     */
    @Override
    public final void setTitle(int titleId) {
        // The resource id is resolved by the TextView itself.
        super.setTitle(titleId);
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
        // The platform title divider is looked up by name; a missing view is skipped by the null
        // check.
        final int dividerId = res.getIdentifier("titleDivider", "id", "android");
        final Window window = this.getWindow();
        final View divider = window.findViewById(dividerId);

        if (null != divider) {
            // INVISIBLE keeps the divider's space, so the dialog does not resize.
            divider.setVisibility(View.INVISIBLE);
        }
    }
}
