/*
 * Applies reset-password SMS events on the Looper of the thread that built this handler, and keeps
 * progress in activity.currentEvent. Code 102 marks a code as sent. Code 103 swaps step1Layout for
 * step2Layout, and code 104 shows the fetch-failure toast; both reset the state to 101. Code 105
 * only shows a toast and keeps 102, so later failures still count as verification failures.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quadania.uscreen.adcache.ToastUtils;

/**
 * 处理重置密码分短信事件
 */
final class ResetPasswordSmsHandler extends Handler {

    final ResetPasswordActivity activity;

    ResetPasswordSmsHandler(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                activity.currentEvent = 102;
                break;
            case 103:
                activity.step1Layout.setVisibility(View.GONE);
                activity.step2Layout.setVisibility(View.VISIBLE);
                activity.currentEvent = 101;
                break;
            case 104:
                ToastUtils.showToast("短信验证码获取失败，请稍后重试！");
                activity.currentEvent = 101;
                break;
            case 105:
                ToastUtils.showToast("短信验证码验证失败，请重新输入验证！");
                break;
            default:
                break;
        }
    }
}
