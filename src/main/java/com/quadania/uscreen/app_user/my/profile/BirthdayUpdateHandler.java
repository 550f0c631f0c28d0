/*
 * Receives the result of a birthday update. Only when the reply object is a JSONObject does it
 * copy the chosen date into the fragment's shared calendar, save it locally as yyyy-MM-dd and
 * refresh the summary. Any other reply leaves calendar and storage unchanged and shows a failure
 * toast.
 */
package com.quadania.uscreen.app_user.my.profile;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

final class BirthdayUpdateHandler extends Handler {
    final BirthdayDateSetListener listener;
    final int year;
    /**
     * Zero-based, as Calendar.MONTH expects.
     */
    final int month;
    final int day;
    final SimpleDateFormat format;

    BirthdayUpdateHandler(BirthdayDateSetListener listener, int year, int month, int day, SimpleDateFormat format) {
        this.listener = listener;
        this.year = year;
        this.month = month;
        this.day = day;
        this.format = format;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj != null && msg.obj instanceof JSONObject) {
            // All three fields are set because calendar may still hold the picker's max-date bound
            // from onPreferenceTreeClick.
            listener.fragment.calendar.set(Calendar.YEAR, year);
            listener.fragment.calendar.set(Calendar.MONTH, month);
            listener.fragment.calendar.set(Calendar.DAY_OF_MONTH, day);
            SettingsStore.getInstance().putString("birthday", format.format(listener
                    .fragment
                    .calendar.getTime())
            );
            // Must follow the calendar update, since the summary is formatted from calendar.
            listener.fragment.updateBirthdaySummary();
            ToastUtils.showToast(listener.fragment.getResources().getString(R.string.setting_success));
        } else {
            ToastUtils.showToast(listener.fragment.getResources().getString(R.string.network_problem_setting_failed));
        }
    }
}
