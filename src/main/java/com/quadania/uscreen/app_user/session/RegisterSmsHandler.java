/*
 * Runs the UI side of the registration SMS flow on the Looper of the thread that built it, and
 * keeps progress in activity.currentEvent. Code 102 moves the state to 102. Code 103 shows the
 * registration step and code 104 shows the fetch-failure toast; both reset the state to 101. Code
 * 105 only shows a toast and keeps 102, so a repeated failed check is reported the same way.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.adcache.ToastUtils;

/**
 * 处理短信事件
 */
final class RegisterSmsHandler extends Handler {

    final RegisterActivity activity;

    RegisterSmsHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 103:
                RegisterActivity.showRegisterStep(activity);
                activity.currentEvent = 101;
                break;
            case 104:
                ToastUtils.showToast("短信验证码获取失败，请稍后重试！");
                activity.currentEvent = 101;
                break;
            case 105:
                ToastUtils.showToast("短信验证码验证失败，请重新输入验证！");
                break;
            case 102:
                activity.currentEvent = 102;
                break;
            default:
                break;
        }
    }
}
