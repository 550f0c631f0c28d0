/*
 * Copies the invite code shown in the invite-code dialog to the system clipboard, shows a toast,
 * then cancels that dialog.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.quadania.uscreen.adcache.ToastUtils;

final class CopyCodeClickListener implements View.OnClickListener {
    final InviteCodeClickListener owner;
    final String code;
    final Dialog dialog;

    CopyCodeClickListener(InviteCodeClickListener owner,
                          String code, Dialog dialog) {
        this.owner = owner;
        this.code = code;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The clipboard service is taken from the InfluenceActivity that owns the dialog's
        // listener.
        ClipboardManager clipboard = (ClipboardManager) this.owner.activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, only the plain-text code.
        ClipData clip = ClipData.newPlainText(null, this.code);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToast("复制到剪贴板成功");
        this.dialog.cancel();
    }
}
