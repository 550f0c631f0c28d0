/*
 * Gives the multi-choice list preference dialog the shared dialog_title header and hides the
 * platform title divider. While the dialog is built, onPrepareDialogBuilder keeps the base class's
 * item setup and then swaps in the custom header filled from getDialogTitle. After the base class
 * has shown the dialog, showDialog searches that window for the divider and makes it invisible if
 * found.
 */
package com.quadania.uscreen.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadania.uscreen.R;

/**
 * Filename: CustMultiSelectListPreference
 * <p/>
 * Description: 自定义MultiSelectListPreference，主要用重写父类的onPrepareDialogBuilder()方法
 */
public class CustMultiSelectListPreference extends MultiSelectListPreference {
    /**
     * Constructor for exist view.
     * @param context 上下文
     * @param attrs 声明与使用的属性集合
     */
    public CustMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Base setup first puts the checkable items and their current selection on the builder;
        // only the title is replaced after it.
        super.onPrepareDialogBuilder(builder);

        final View titleView = LayoutInflater.from(builder.getContext())
                .inflate(R.layout.dialog_title, null);
        builder.setCustomTitle(titleView);

        final TextView titleTv = (TextView)titleView.findViewById(R.id.title);
        // A header layout without a TextView of id title leaves the header without text.
        if (null != titleTv) {
            titleTv.setText(this.getDialogTitle());
        }
    }

    @Override
    protected void showDialog(Bundle state) {
        // The window is searched only after showing, when its views exist.
        super.showDialog(state);
        final Dialog dialog = this.getDialog();

        if (null != dialog) {
            final Context context = this.getContext();
            final Resources res = context.getResources();
            // getIdentifier yields 0 for an unknown platform id, and the divider check below then
            // finds no view.
            final int dividerId = res.getIdentifier("titleDivider", "id", "android");
            final Window window = dialog.getWindow();
            final View divider = window.findViewById(dividerId);

            if (null != divider) {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }
}
