/*
 * Handles the first reset-password step: it checks that the phone number and SMS code are filled
 * in and hands them to SMSSDK for verification.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

import cn.smssdk.SMSSDK;

import com.quadania.uscreen.adcache.ToastUtils;

final class ResetNextClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetNextClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String phoneNumber = activity.phoneInput.getText().toString();
        String verificationCode = activity.codeInput.getText().toString();

        // If either field is empty, it stops here with a toast, so nothing reaches SMSSDK; no
        // network check is made in this step.
        if (phoneNumber.equals("") || verificationCode.equals("")) {
            ToastUtils.showToast("请填写完整");
            return;
        }

        // 短信验证码验证通过后，ResetPasswordSmsHandler显示第二步
        SMSSDK.submitVerificationCode("86", phoneNumber, verificationCode);
    }
}
