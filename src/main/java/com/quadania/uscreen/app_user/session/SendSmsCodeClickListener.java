/*
 * Requests an SMS verification code for the typed phone number and starts a countdown on the
 * clicked button. The SDK's result comes back later through the registered SMS event handler, not
 * here. The countdown is run by RegisterCountdownTimerTask on the Timer thread together with
 * RegisterCountdownHandler; both receive this listener, and the handler also receives the button
 * and the Timer.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;

import java.util.Timer;

/**
 * 发送短信验证码
 */
final class SendSmsCodeClickListener implements View.OnClickListener {

    final RegisterActivity activity;
    /**
     * volatile makes a write on one thread, such as the UI thread here, visible to others, such as
     * the Timer's background thread that runs the task.
     */
    volatile int countdown; //倒计时秒表

    SendSmsCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
        countdown = 0;
    }

    @Override
    public final void onClick(View view) {
        String phone = activity.phoneInput.getText().toString();
        activity.captchaInput.getText().toString();
        if (!HttpUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity.getResources().getString(R.string.network_disconnect));
        } else if (phone.equals("")) {
            ToastUtils.showToast("请输入手机号码");
        } else {
            view.setEnabled(false);
            SMSSDK.getVerificationCode("86", phone);

            // 倒计时
            final TextView button = (TextView) view;
            button.setEnabled(false);
            countdown = 60;
            final Timer countdownTimer = new Timer();
            final Handler handler = new RegisterCountdownHandler(SendSmsCodeClickListener.this,button,countdownTimer);
            // The task first runs at once (delay 0), then every 1000 ms, with countdown starting
            // at 60.
            countdownTimer.schedule(new RegisterCountdownTimerTask(SendSmsCodeClickListener.this,handler), 0, 1000);
        }
    }
}
