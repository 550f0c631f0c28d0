/*
 * On each click, opens a full-screen dialog that shows the user's invite code, with a one-key copy
 * action that copies the code and closes the dialog.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.manager.UserManager;

final class InviteCodeClickListener implements View.OnClickListener {
    final InfluenceActivity activity;

    InviteCodeClickListener(InfluenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UserManager.getInstance();
        // The code is read on every click, and each click builds a new dialog.
        final String inviteCode = UserManager.getInviteCode();
        final Dialog dialog = new Dialog(this.activity,
                                    R.style.fullscreen_dialog);
        dialog.setContentView(R.layout.invite_code_dialog);
        ((TextView) dialog.findViewById(R.id.tv_invite_code))
                .setText(inviteCode);
        ((TextView) dialog.findViewById(R.id.tv_one_key_copy))
                .setOnClickListener(new CopyCodeClickListener(InviteCodeClickListener.this,
                                            inviteCode, dialog));
        dialog.show();
    }
}
