/*
 * Turns SMS SDK callbacks for the registration screen into message codes posted to
 * activity.smsHandler, where RegisterSmsHandler updates the UI. Completed events map by type:
 * get-code gives 102, submit-code gives 103. Failures map by activity.currentEvent: 101 gives 104,
 * 102 gives 105. Any other state or event posts nothing.
 */
package com.quadania.uscreen.app_user.session;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

final class RegisterSmsEventHandler extends EventHandler {

    final RegisterActivity activity;

    RegisterSmsEventHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterEvent(int event, int result, Object data) {
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // 短信验证码验证通过
                activity.smsHandler.sendEmptyMessage(103);
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                // 短信验证码已经发送
                activity.smsHandler.sendEmptyMessage(102);
            }
        } else {
            // Example: once a code has been sent, currentEvent is 102, so a failure is reported as
            // 105 (verification failed) rather than 104.
            if (activity.currentEvent == 101) {
                activity.smsHandler.sendEmptyMessage(104);
            } else if (activity.currentEvent == 102) {
                activity.smsHandler.sendEmptyMessage(105);
            }
        }
    }
}
