/*
 * Redraws LockScreenThreeFragment's date line and HH:mm time on each message. It is the handler
 * the fragment starts with; onCreateView replaces it with ClockHandlerThree, which draws the same
 * text.
 */
package com.quadania.uscreen.lockscreen;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.R;

import java.util.Calendar;

final class InitialClockHandler extends Handler {

    private final LockScreenThreeFragment fragment;

    InitialClockHandler(LockScreenThreeFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // Index 0 to 6 from Sunday, matching weekdayNames; Tuesday is 3, giving 2.
        int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;

        // Skipped while the fragment is detached, because getString throws when there is no host.
        if (fragment.isAdded()) {
            String text = month + fragment.getString(R.string.month) + day + fragment.getString(R.string.day) + " " + fragment.getString(fragment.weekdayNames[weekday]);
            fragment.dateView.setText(text);

            // Both fields are zero-padded, so 14 hours and 0 minutes give "14:00".
            String timeText = String.format("%02d:%02d", hour, minute);
            fragment.timeView.setText(timeText);
        }
    }
}
