/*
 * Handles the reply to the password-change PUT. It hides the loading view, treats a "msg" of
 * "20000" as success and closes the screen, and otherwise shows the text that ErrorMessages gives
 * for that code. It reaches the activity through the EditSaveClickListener that made the request.
 */
package com.quadania.uscreen.app_user.session;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.quadania.uscreen.adcache.ErrorMessages;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;

/**
 * 修改密码，提交修改密码请求
 */
final class EditUpdateResponseHandler extends HttpUtils.SessionExpiredHandler {

    final EditSaveClickListener saveListener;

    EditUpdateResponseHandler(EditSaveClickListener saveListener) {
        super();
        this.saveListener = saveListener;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        // The view is hidden before parsing, so every success path, including a malformed reply,
        // leaves the form usable.
        EditPasswordActivity.setLoading(saveListener.activity, false);

        try {
            String status = response.getString("msg");
            if (status.equals("20000")) {
                ToastUtils.showToast("修改成功");
                saveListener.activity.finish();
            } else {
                ToastUtils.showToast("错误: " + ErrorMessages.getMessage(status));
            }
        } catch (JSONException e) {
            // Reached when the reply has no "msg" string.
            ToastUtils.showToast("错误: 未知错误");
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable exception, JSONObject errorResponse) {
        ToastUtils.showToast("修改失败");
        EditPasswordActivity.setLoading(saveListener.activity, false);
    }
}
