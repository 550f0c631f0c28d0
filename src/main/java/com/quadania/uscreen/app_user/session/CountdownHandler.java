/*
 * Drives a once-per-second countdown on a TextView: each message shows the remaining seconds and
 * lowers the count held in SendCodeClickListener. At zero it restores the prompt, re-enables the
 * view and cancels the timer.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quadania.uscreen.R;

import java.util.Timer;

final class CountdownHandler extends Handler {

    final SendCodeClickListener sendListener;
    final TextView textView;
    final Timer timer;

    CountdownHandler(SendCodeClickListener sendListener, TextView textView, Timer timer) {
        super();
        this.sendListener = sendListener;
        this.textView = textView;
        this.timer = timer;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With countdown set to 60, successive messages show 60 down to 1; the next message finds
        // 0 and resets the view instead.
        if (sendListener.countdown > 0) {
            String buttonText = sendListener.countdown + sendListener.activity.getResources().getString(R.string.second);
            textView.setText(buttonText);
            sendListener.countdown--;
        } else {
            textView.setText(R.string.get_verification_message);
            textView.setEnabled(true);
            timer.cancel();
        }
    }
}
