/*
 * On each click, opens a new dialog with the full-screen layout, sized to the screen width and to
 * the screen height below the top of the activity's visible frame.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.app.Dialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.quadania.uscreen.R;

final class QrCodeClickListener implements View.OnClickListener {
    final InfluenceActivity activity;

    QrCodeClickListener(InfluenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final Dialog dialog = new Dialog(this.activity,
                                    R.style.fullscreen_dialog);
        dialog.setContentView(R.layout.full_screen_dialog);
        // The dialog's window attributes are changed before show.
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();

        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Rect outRect = new Rect();
        this.activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(outRect);
        // Example: a 1920-pixel-high screen whose visible frame starts at 75 gives a dialog height
        // of 1845.
        layoutParams.height = metrics.heightPixels - outRect.top;
        layoutParams.width = metrics.widthPixels;

        dialog.show();
    }
}
