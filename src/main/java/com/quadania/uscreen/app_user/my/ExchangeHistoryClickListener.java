/*
 * Opens ExchangeHistoryActivity from the My menu without a login check, unlike the balance,
 * profile, favorite and settings rows.
 */
package com.quadania.uscreen.app_user.my;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.app_user.my.history.ExchangeHistoryActivity;

final class ExchangeHistoryClickListener implements View.OnClickListener
{
    private final MyFragment fragment;
    ExchangeHistoryClickListener(MyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), ExchangeHistoryActivity.class);
        fragment.startActivity(intent);
    }
}
