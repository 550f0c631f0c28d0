/*
 * Gives the single-choice list preference dialog the shared dialog_title header and hides the
 * platform title divider once it is shown. onPrepareDialogBuilder runs while the dialog is
 * assembled and copies getDialogTitle into the inflated header. showDialog lets the base class
 * build and show the dialog and then looks up the divider in the live window.
 */
package com.quadania.uscreen.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadania.uscreen.R;

/**
 * Filename: CustListPreference
 * <p/>
 * Description: 自定义ListPreference，主要用重写父类的onPrepareDialogBuilder()方法
 */
public class CustListPreference extends ListPreference {
    /**
     * Constructor for exist view.
     * @param context 上下文
     * @param attrs 声明与使用的属性集合
     */
    public CustListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Base setup first fills the list items on the builder; the custom title below takes the
        // place of the plain title.
        super.onPrepareDialogBuilder(builder);

        final View titleView = LayoutInflater.from(builder.getContext())
                .inflate(R.layout.dialog_title, null);
        builder.setCustomTitle(titleView);

        final TextView titleTv = (TextView)titleView.findViewById(R.id.title);
        // A header layout without a TextView of id title just leaves the header blank.
        if (null != titleTv) {
            titleTv.setText(this.getDialogTitle());
        }
    }

    @Override
    protected void showDialog(Bundle state) {
        // The dialog must exist and be shown before its window can be searched for the divider.
        super.showDialog(state);
        final Dialog dialog = this.getDialog();

        if (null != dialog) {
            final Context context = this.getContext();
            final Resources res = context.getResources();
            // A missing platform id gives 0 here, and the null check below then handles the empty
            // result.
            final int dividerId = res.getIdentifier("titleDivider", "id", "android");
            final Window window = dialog.getWindow();
            final View divider = window.findViewById(dividerId);

            if (null != divider) {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }
}
