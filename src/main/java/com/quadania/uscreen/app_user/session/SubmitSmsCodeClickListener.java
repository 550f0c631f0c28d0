/*
 * Checks the phone number and SMS code, then submits them to the SMS SDK. The result comes back
 * through RegisterSmsEventHandler as code 103 or 105.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

import cn.smssdk.SMSSDK;

import com.quadania.uscreen.adcache.ToastUtils;

/**
 * 提交短信验证码
 */
final class SubmitSmsCodeClickListener implements View.OnClickListener {

    final RegisterActivity activity;

    SubmitSmsCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String phone = activity.phoneInput.getText().toString();
        String smsCode = activity.smsCodeInput.getText().toString();
        if (!phone.matches("^1\\d{10}$")) {
            ToastUtils.showToast("请输入合法的手机号码");
        } else if (smsCode.equals("")) {
            ToastUtils.showToast("请输入获取到的验证短信");
        } else {
            // Copied before submitting, so the registration step, which reads phoneRegisterInput,
            // uses the number being verified.
            activity.phoneRegisterInput.setText(phone);
            SMSSDK.submitVerificationCode("86", phone, smsCode);
        }
    }
}
