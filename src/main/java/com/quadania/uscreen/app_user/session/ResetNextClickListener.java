package com.quadania.uscreen.app_user.session;

import android.view.View;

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

        if (phoneNumber.equals("") || verificationCode.equals("")) {
            ToastUtils.showToast("请填写完整");
            return;
        }

        activity.step1Layout.setVisibility(View.GONE);
        activity.step2Layout.setVisibility(View.VISIBLE);
    }
}
