/*
 * Gives the text-entry preference dialog the app's own dialog_title header and hides the platform
 * title divider. The builder hook fills the custom header from getDialogTitle while the dialog is
 * still being built. showDialog first lets the base class create and show the dialog, and only
 * then searches its window, because the view tree exists by that point.
 */
package com.quadania.uscreen.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadania.uscreen.R;

/**
 * Filename: CustEditTextPreference
 * <p/>
 * Description: 自定义EditTextPreference，主要用重写父类的onPrepareDialogBuilder()方法
 */
public class CustEditTextPreference extends EditTextPreference {
    /**
     * Constructor for exist view.
     * @param context 上下文
     * @param attrs 声明与使用的属性集合
     */
    public CustEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The custom title set below takes the place of the plain title text on the builder.
        super.onPrepareDialogBuilder(builder);

        final View titleView = LayoutInflater.from(builder.getContext())
                .inflate(R.layout.dialog_title, null);
        builder.setCustomTitle(titleView);

        final TextView titleTv = (TextView)titleView.findViewById(R.id.title);
        // If the layout has no TextView with id title, the custom header is shown without text.
        if (null != titleTv) {
            titleTv.setText(this.getDialogTitle());
        }
    }

    @Override
    protected void showDialog(Bundle state) {
        // Base showing comes first, so getDialog returns the dialog that is already on screen.
        super.showDialog(state);
        final Dialog dialog = this.getDialog();

        if (null != dialog) {
            final Context context = this.getContext();
            final Resources res = context.getResources();
            // getIdentifier returns 0 when the platform has no such id, and the null check below
            // then covers a lookup that finds no view.
            final int dividerId = res.getIdentifier("titleDivider", "id", "android");
            final Window window = dialog.getWindow();
            final View divider = window.findViewById(dividerId);

            if (null != divider) {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }
}
