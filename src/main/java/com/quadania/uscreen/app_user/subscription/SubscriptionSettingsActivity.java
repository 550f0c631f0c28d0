/*
 * Hosts a new SubscriptionSettings fragment as the activity's whole content view, with no layout
 * of its own.
 */
package com.quadania.uscreen.app_user.subscription;

import android.os.Bundle;

import com.quadania.uscreen.activity.UscreenActivity;

/**
 * 订阅设置页面，由设置中心进入
 */
public class SubscriptionSettingsActivity extends UscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SubscriptionSettings()).commit();
    }
}
