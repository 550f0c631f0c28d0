/*
 * Object exposed to WebView JavaScript, with two entry points: a command string and a
 * title-and-message popup request. The login command opens LoginActivity when HttpUtils reports no
 * cookies. A popup request is reposted to the main looper, where showPopDialog builds a
 * TitledAlertDialog with one confirm button.
 */
package com.quadania.uscreen.adcache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.quadania.uscreen.R;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.component.TitledAlertDialog;
import com.quadania.uscreen.manager.UserManager;

public final class JsBridge {
    Context context;

    public JsBridge(final Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public final void handleJsRequest(final String cmd) {
        if(cmd != null) {
            // Only "login", in any letter case, is acted on; any other command does nothing.
            if (cmd.equalsIgnoreCase("login")) {
                UserManager.getInstance();
                if (!HttpUtils.hasCookies() && context != null) {
                    context.startActivity(new Intent(context.getApplicationContext(), LoginActivity.class));
                }
            }
        }
    }

    @JavascriptInterface
    public final void handlePopRequest(final String title, final String msg) {
        // WebView calls this off the main thread; the dialog is built and shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPopDialog(title, msg);
            }
        });
    }

    private void showPopDialog(String title, String msg) {
        // A null or empty title falls back to the default title resource, while a null or empty
        // message shows no dialog at all.
        if(title == null || title.isEmpty()) {
            title = context.getString(R.string.dialog_default_title);
        }
        if(msg == null || msg.isEmpty()) {
            return;
        }
        TitledAlertDialog dialog = new TitledAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm), new DialogDismissListener(this));
        dialog.show();
    }
}
