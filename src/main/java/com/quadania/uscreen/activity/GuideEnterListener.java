/*
 * Enter button on the last guide page. It opens MainActivity and finishes the guide, so Back from
 * the main screen does not return here.
 */
package com.quadania.uscreen.activity;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.app_user.MainActivity;

/**
 * 点击立即进入按钮的事件
 *
 */
final class GuideEnterListener implements View.OnClickListener {
    final GuideActivity guide;

    GuideEnterListener(GuideActivity guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(View v) {
        guide.startActivity(new Intent(guide.getApplicationContext(), MainActivity.class));
        guide.finish();
    }
}
