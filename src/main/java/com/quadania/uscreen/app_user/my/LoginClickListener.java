/*
 * Handles the My screen's login button by always starting LoginActivity, with no check of the
 * current session.
 */
package com.quadania.uscreen.app_user.my;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.app_user.session.LoginActivity;

final class LoginClickListener implements View.OnClickListener
{
    private final MyFragment fragment;

    LoginClickListener(MyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
    }
}
