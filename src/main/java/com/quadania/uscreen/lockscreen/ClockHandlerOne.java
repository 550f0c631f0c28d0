/*
 * Redraws LockScreenOneFragment's date line and its separate hour and minute fields each time a
 * message arrives, which ClockTaskOne sends once a second. The message content is ignored and the
 * clock is read afresh on every call.
 */
package com.quadania.uscreen.lockscreen;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.R;

import java.util.Calendar;

final class ClockHandlerOne extends Handler {
    private final LockScreenOneFragment fragment;

    ClockHandlerOne(LockScreenOneFragment fragment) {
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
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6 and
        // matches weekdayNames, which starts at Sunday; Wednesday is 4, giving index 3.
        int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;

        // Skipped while the fragment is detached, because getString throws when there is no host.
        if (fragment.isAdded()) {
            String text = month + fragment.getString(R.string.month) + day + fragment.getString(R.string.day) + " " + fragment.getString(fragment.weekdayNames[weekday]);
            fragment.dateView.setText(text);

            // Zero-padded to two digits, so hour 7 shows as "07".
            fragment.hourView.setText(String.format("%02d", hour));
            fragment.minuteView.setText(String.format("%02d", minute));
        }
    }
}
