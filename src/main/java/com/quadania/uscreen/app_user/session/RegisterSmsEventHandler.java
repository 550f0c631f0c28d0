package com.quadania.uscreen.app_user.session;

import cn.smssdk.EventHandler;

final class RegisterSmsEventHandler extends EventHandler {

    final RegisterActivity activity;

    RegisterSmsEventHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterEvent(int event, int result, Object data) {
        if (result == -1) {
            if (event == 3) {
                // 短信验证码验证通过
                activity.smsHandler.sendEmptyMessage(103);
            } else if (event == 2) {
                // 短信验证码已经发送
                activity.smsHandler.sendEmptyMessage(102);
            }
        } else {
            if (activity.currentEvent == 101) {
                activity.smsHandler.sendEmptyMessage(104);
            } else if (activity.currentEvent == 102) {
                activity.smsHandler.sendEmptyMessage(105);
            }
        }
    }
}
