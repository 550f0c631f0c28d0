/*
 * Fired on the Timer's thread; posts an empty message so the fragment's handler redraws the clock
 * on its own thread.
 */
package com.quadania.uscreen.lockscreen;

import java.util.TimerTask;

final class ClockTaskOne extends TimerTask {
    private final LockScreenOneFragment fragment;

    ClockTaskOne(LockScreenOneFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.handler.sendEmptyMessage(0);
    }
}
