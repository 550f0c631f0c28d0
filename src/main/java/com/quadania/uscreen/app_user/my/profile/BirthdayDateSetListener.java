/*
 * Turns a date chosen in the birthday picker into a server profile update, and hands the raw
 * picker values to BirthdayUpdateHandler for the result.
 */
package com.quadania.uscreen.app_user.my.profile;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.quadania.uscreen.manager.UserManager;

import java.text.SimpleDateFormat;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ProfileActivity.ProfilePreferenceFragment fragment;

    BirthdayDateSetListener(ProfileActivity.ProfilePreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // DatePicker months start at 0, so monthOfYear + 1 is sent: 1995, 2, 7 gives "1995-03-07".
        // The handler gets the unshifted month because it sets Calendar.MONTH, which is also
        // zero-based.
        new UserManager.ProfileBuilder()
                .setString("birthday", String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth))
                .submit(new BirthdayUpdateHandler(this, year, monthOfYear, dayOfMonth, sdf));
    }
}
