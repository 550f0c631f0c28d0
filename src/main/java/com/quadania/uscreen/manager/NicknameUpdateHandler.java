/*
 * Relays the result of UserManager.updateNickname to the caller's Android Handler as a Message:
 * the response JSON on success, null on failure. A null handler means no message is sent.
 */
package com.quadania.uscreen.manager;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.adcache.HttpUtils;

import org.apache.http.Header;
import org.json.JSONObject;

//处理修改昵称的Handler
final class NicknameUpdateHandler extends HttpUtils.SessionExpiredHandler {
    final UserManager manager;
    final Handler handler;

    NicknameUpdateHandler(UserManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (handler != null) {
            // Both outcomes leave what at 0, so the receiver can tell them apart only by whether
            // msg.obj is null.
            Message msg = Message.obtain();
            msg.obj  = response;
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable failure, JSONObject response) {
        super.onFailure(statusCode, headers, failure, response);
        if (handler != null) {
            Message msg = Message.obtain();
            msg.obj  = null;
            handler.sendMessage(msg);
        }
    }
}
