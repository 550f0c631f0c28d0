/*
 * Submits the second reset-password step: after the network and input checks, it sends the phone
 * number, the MD5 of the new password and the SMS code as a PUT to /api/v1/forget_password. The
 * loading view stays shown until ResetPasswordResponseHandler answers.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.loopj.android.http.RequestParams;

final class ResetSubmitClickListener implements View.OnClickListener {

    final ResetPasswordActivity activity;

    ResetSubmitClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The phone number and code are taken unchanged from the step-one fields and are not
        // checked again here.
        String phoneNumber = activity.phoneInput.getText().toString();
        String verificationCode = activity.codeInput.getText().toString();
        String newPassword = activity.newPasswordInput.getText().toString();
        String confirmPassword = activity.confirmPasswordInput.getText().toString();

        if (!HttpUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity.getResources().getString(R.string.network_disconnect));
            return;
        }

        // Only the new password is checked for emptiness; unlike the password-change form there is
        // no length rule, so "abc" typed twice passes.
        if (newPassword.equals("")) {
            ToastUtils.showToast("请填写完整");
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showToast("两次密码输入不一致");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("mobile", phoneNumber);
        params.put("password", HttpUtils.md5(newPassword));
        params.put("code", verificationCode);
        ResetPasswordActivity.setLoading(activity, true);
        HttpUtils.put("/api/v1/forget_password", params, new ResetPasswordResponseHandler(this));
    }
}
