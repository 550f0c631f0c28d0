/*
 * On save, validates the password-change form. When every check passes, it sends the hashed
 * passwords with the captcha key and answer as a PUT and leaves the reply to
 * EditUpdateResponseHandler. Each failed check shows a toast and sends nothing.
 */
package com.quadania.uscreen.app_user.session;

import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码，点击保存按钮监听
 */
final class EditSaveClickListener implements View.OnClickListener {

    final EditPasswordActivity activity;

    EditSaveClickListener(EditPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // All four inputs are read before any check, which matters because refreshCaptcha below
        // empties the captcha field.
        String captchaValue = activity.captchaInput.getText().toString();
        String oldPassword = activity.oldPasswordInput.getText().toString();
        String newPassword = activity.newPasswordInput.getText().toString();
        String newPasswordConfirm = activity.newPasswordConfirmInput.getText().toString();

        // The checks run in order (network, any empty field, length, match, captcha key), and only
        // the first failure is reported.
        if (!HttpUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity.getResources().getString(R.string.network_disconnect));
            return;
        }

        if (oldPassword.equals("") || newPassword.equals("") || newPasswordConfirm.equals("") || captchaValue.equals("")) {
            ToastUtils.showToast("请填写完整");
        } else {
            // Lengths below 6 are rejected: a 5-character password fails here, while a 6-character
            // one passes.
            if (newPassword.length() < 6 || newPasswordConfirm.length() < 6) {
                ToastUtils.showToast("密码长度需大于6");
            } else if (!newPassword.equals(newPasswordConfirm)) {
                ToastUtils.showToast("密码与确认密码不一致");
            } else if (activity.captchaKey.equals("")) {
                ToastUtils.showToast("验证码错误,请刷新");
            } else {
                // A fresh captcha is requested for any later attempt; the answer already read is
                // still the one sent.
                activity.refreshCaptcha();

                RequestParams params = new RequestParams();
                // Passwords go through HttpUtils.md5 before sending, while the captcha answer is
                // sent as typed.
                params.put("old_password", HttpUtils.md5(oldPassword));
                params.put("new_password", HttpUtils.md5(newPassword));
                params.put("confirmation_password", HttpUtils.md5(newPasswordConfirm));
                params.put("captcha_key", activity.captchaKey);
                params.put("captcha_value", captchaValue);
                // The loading view stays visible until EditUpdateResponseHandler hides it on
                // success or failure.
                EditPasswordActivity.setLoading(activity, true);
                HttpUtils.put("/api/v1/update_password", params, new EditUpdateResponseHandler(this));
            }
        }
    }
}
