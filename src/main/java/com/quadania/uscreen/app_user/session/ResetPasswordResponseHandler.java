/*
 * Handles the reply to the forget-password PUT. A "msg" of "20000" shows success and closes the
 * screen, any other code shows the ErrorMessages text for it, and a missing "msg" shows an
 * unknown-error toast. Every path, including a failed request, hides the loading view that
 * ResetSubmitClickListener showed.
 */
package com.quadania.uscreen.app_user.session;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.quadania.uscreen.adcache.ErrorMessages;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;

final class ResetPasswordResponseHandler extends HttpUtils.SessionExpiredHandler {

    final ResetSubmitClickListener submitListener;

    ResetPasswordResponseHandler(ResetSubmitClickListener submitListener) {
        super();
        this.submitListener = submitListener;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            String status = response.getString("msg");
            // Only this exact string counts as success; every other value is looked up in
            // ErrorMessages.
            if (status.equals("20000")) {
                ToastUtils.showToast("修改成功");
                ResetPasswordActivity.setLoading(submitListener.activity, false);
                submitListener.activity.finish();
            } else {
                ResetPasswordActivity.setLoading(submitListener.activity, false);
                ToastUtils.showToast("错误: " + ErrorMessages.getMessage(status));
            }
        } catch (JSONException e) {
            ResetPasswordActivity.setLoading(submitListener.activity, false);
            ToastUtils.showToast("错误: 未知错误");
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable exception, JSONObject errorResponse) {
        ToastUtils.showToast("修改失败");
        ResetPasswordActivity.setLoading(submitListener.activity, false);
    }
}
