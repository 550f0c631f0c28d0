/*
 * Requests an SMS code for the reset-password phone number and locks the clicked view behind a
 * 60-second countdown. A Timer posts a tick every 1000 ms, starting at once, to a
 * CountdownHandler, which updates the text, lowers countdown and re-enables the view at zero.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.quadania.uscreen.adcache.ToastUtils;

import java.util.Timer;

final class SendCodeClickListener implements View.OnClickListener {

    final ResetPasswordActivity activity;
    /**
     * Shared with CountdownHandler, which reads and lowers it on every tick.
     */
    volatile int countdown;

    SendCodeClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
        this.countdown = 0;
    }

    @Override
    public final void onClick(View v) {
        String phoneNumber = activity.phoneInput.getText().toString();
        activity.captchaInput.getText().toString();
        if (phoneNumber.equals("")) {
            ToastUtils.showToast("请输入号码");
        } else {
            // The view stays disabled until the countdown ends, so a second click cannot start
            // another timer in the meantime.
            v.setEnabled(false);
            SMSSDK.getVerificationCode("86", phoneNumber);

            final TextView textView = (TextView) v;
            textView.setEnabled(false);
            countdown = 60;
            final Timer timer = new Timer();
            CountdownHandler countdownHandler = new CountdownHandler(this, textView, timer);
            timer.schedule(new CountdownTimerTask(this, countdownHandler), 0, 1000);
        }
    }
}
