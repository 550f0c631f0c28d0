/*
 * Updates the SMS code button once per message: it shows the remaining seconds and counts down. At
 * zero it restores the button and stops the timer that sends the messages.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quadania.uscreen.R;

import java.util.Timer;

final class RegisterCountdownHandler extends Handler {

    final SendSmsCodeClickListener sendListener;
    final TextView button;
    final Timer timer;

    RegisterCountdownHandler(SendSmsCodeClickListener sendListener, TextView button, Timer timer) {
        this.sendListener = sendListener;
        this.button = button;
        this.timer = timer;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With countdown 60, messages show 60 down to 1, and the next one, at 0, resets the
        // button, so 61 messages are handled in all.
        if (sendListener.countdown > 0) {
            String buttonText = sendListener.countdown + sendListener.activity.getResources().getString(R.string.second);
            button.setText(buttonText);
            sendListener.countdown--;
        } else {
            button.setText(R.string.get_verification_message);
            button.setEnabled(true);
            timer.cancel();
        }
    }
}
