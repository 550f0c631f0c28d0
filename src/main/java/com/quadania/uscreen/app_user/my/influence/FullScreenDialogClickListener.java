/*
 * Opens a new dialog in the full-screen style with the full_screen_dialog layout each time the
 * bound view is clicked, sizing its window from the activity's display.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.app.Dialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quadania.uscreen.R;

/**
 * 点击二维码时全屏显示
 */
final class FullScreenDialogClickListener implements View.OnClickListener
{
    final InfluenceFragment fragment;

    FullScreenDialogClickListener(InfluenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Dialog dialog = new Dialog(fragment.getActivity(), R.style.fullscreen_dialog);
        dialog.setContentView(R.layout.full_screen_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        // The display metrics give the full screen size in pixels, and the decor view's visible
        // frame gives where the app's area begins.
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Rect rect = new Rect();
        View view = fragment.getActivity().getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);

        // Height is the display height minus the top of the visible frame, e.g. 1920 − 60 = 1860
        // pixels, so the strip above the frame is left out; width is the full display width.
        layoutParams.height = dm.heightPixels - rect.top;
        layoutParams.width = dm.widthPixels;

        dialog.show();
    }
}
