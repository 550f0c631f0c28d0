/*
 * Copies the invite code given at construction to the system clipboard as plain text, shows a
 * confirmation toast and cancels the dialog it was built with. The clipboard service is looked up
 * through the activity reached via owner.fragment.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.quadania.uscreen.adcache.ToastUtils;

/**
 * 复制邀请码点击监听
 */
final class CopyInviteCodeListener implements View.OnClickListener
{
    final TabInviteCodeClickListener owner;
    final String inviteCode;
    final Dialog dialog;

    CopyInviteCodeListener(TabInviteCodeClickListener owner, String inviteCode, Dialog dialog)
    {
        this.owner = owner;
        this.inviteCode = inviteCode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        ClipboardManager clipboardManager = (ClipboardManager) owner.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the text is set.
        ClipData clipData = ClipData.newPlainText(null, inviteCode);
        clipboardManager.setPrimaryClip(clipData);

        ToastUtils.showToast("复制到剪贴板成功");

        // Cancelling here means one tap both copies the code and closes the dialog.
        dialog.cancel();
    }
}
