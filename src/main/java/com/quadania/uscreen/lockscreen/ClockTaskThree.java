/*
 * Fired on the Timer's thread; reads fragment.handler on every tick, so it posts to whichever
 * handler is current.
 */
package com.quadania.uscreen.lockscreen;

import java.util.TimerTask;

final class ClockTaskThree extends TimerTask {
    private final LockScreenThreeFragment fragment;

    ClockTaskThree(LockScreenThreeFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.handler.sendEmptyMessage(0);
    }
}
