/*
 * Click handler that finishes the UscreenActivity it was built with, closing that screen.
 */
package com.quadania.uscreen.activity;

import android.view.View;

/**
 * 点击后关闭当前页面
 *
 */
final class CloseClickListener implements View.OnClickListener {
    final UscreenActivity activity;

    CloseClickListener(UscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
