package com.quadania.uscreen.app_user.session;

import android.os.Handler;

import java.util.TimerTask;

final class CountdownTimerTask2 extends TimerTask {

    final SendSmsCodeClickListener sendListener;
    final Handler handler;

    CountdownTimerTask2(SendSmsCodeClickListener sendListener, Handler handler) {
        this.sendListener = sendListener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.sendEmptyMessage(0);
    }
}
