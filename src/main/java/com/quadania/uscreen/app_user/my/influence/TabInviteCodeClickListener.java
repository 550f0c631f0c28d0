/*
 * Handles the invite code button. With no session it opens LoginActivity; otherwise it shows a
 * full-screen dialog with the user's invite code and a copy button wired to
 * CopyInviteCodeListener.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.HttpUtils;

/**
 * 点击邀请码按钮的监听
 */
final class TabInviteCodeClickListener implements View.OnClickListener
{
    final InfluenceFragment fragment;

    TabInviteCodeClickListener(InfluenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        UserManager.getInstance();
        // Without a session there is no code to show, so the user is sent to log in instead.
        if (!HttpUtils.hasCookies())
        {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
            return;
        }

        //获取invite_code用于显示
        String inviteCode = UserManager.getInstance().getInviteCode();

        //显示邀请码对话框
        Dialog dialog = new Dialog(fragment.getActivity(), R.style.fullscreen_dialog);
        // The layout must be set before findViewById, which searches the dialog's content.
        dialog.setContentView(R.layout.invite_code_dialog);

        TextView inviteCodeText = (TextView) dialog.findViewById(R.id.tv_invite_code);

        // A null or empty code leaves the layout's own text in place.
        if (inviteCode != null && !inviteCode.isEmpty())
        {
            inviteCodeText.setText(inviteCode);
        }

        TextView copyTextView = (TextView) dialog.findViewById(R.id.tv_one_key_copy);
        // The copy listener gets the code value read here, not the text shown.
        copyTextView.setOnClickListener(new CopyInviteCodeListener(this, inviteCode, dialog));
        // Each click builds and shows a new dialog, and none is kept for reuse.
        dialog.show();
    }
}
