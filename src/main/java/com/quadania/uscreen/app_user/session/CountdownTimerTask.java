/*
 * Each time the Timer's background thread runs this task, it posts an empty message to the
 * handler, so the view is updated on the handler's thread rather than here.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Handler;

import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask {

    final SendCodeClickListener sendListener;
    final Handler handler;

    CountdownTimerTask(SendCodeClickListener sendListener, Handler handler) {
        super();
        this.sendListener = sendListener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.sendEmptyMessage(0);
    }
}
