/*
 * Relays the result of ProfileBuilder.submit to the caller's Android Handler: the message object
 * is the response JSON on success and null on failure. With a null handler, nothing is sent.
 */
package com.quadania.uscreen.manager;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.adcache.HttpUtils;

import org.apache.http.Header;
import org.json.JSONObject;

//处理提交用户资料的Handler
final class ProfileSubmitHandler extends HttpUtils.SessionExpiredHandler {
    final UserManager.ProfileBuilder builder;
    final Handler handler;

    ProfileSubmitHandler(UserManager.ProfileBuilder builder, Handler handler) {
        this.builder = builder;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (handler != null) {
            // Message.obtain takes a message from the shared pool, and the message is delivered on
            // the thread of the handler's Looper.
            Message msg = Message.obtain();
            msg.obj  = response;
            handler.sendMessage(msg);
        }
    }

    /**
     * As in NicknameUpdateHandler, failure passes null, so the callback shows the failure message.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable failure, JSONObject response) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.obj  = null;
            handler.sendMessage(msg);
        }
    }
}
