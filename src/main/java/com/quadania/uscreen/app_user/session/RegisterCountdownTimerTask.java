/*
 * Timer tick that posts one empty message to the countdown handler.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Handler;

import java.util.TimerTask;

final class RegisterCountdownTimerTask extends TimerTask {

    final SendSmsCodeClickListener sendListener;
    final Handler handler;

    RegisterCountdownTimerTask(SendSmsCodeClickListener sendListener, Handler handler) {
        this.sendListener = sendListener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // run executes on the Timer thread, so it only sends a message and leaves the view changes
        // to the handler's thread.
        handler.sendEmptyMessage(0);
    }
}
