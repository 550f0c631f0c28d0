/*
 * Full-screen activity shown over the keyguard that picks one of three lock screen fragments from
 * the stored mode and makes it the whole content view.
 */
package com.quadania.uscreen.app_lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.lockscreen.LockScreenOneFragment;
import com.quadania.uscreen.lockscreen.LockScreenThreeFragment;
import com.quadania.uscreen.lockscreen.LockScreenTwoFragment;
import com.quadania.uscreen.storage.SettingsStore;

/**
 * 锁屏页面，按设置的锁屏样式显示对应的Fragment，解锁时由Fragment结束
 */
public class LockScreenActivity extends UscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // SHOW_WHEN_LOCKED draws this activity above the keyguard, and DISMISS_KEYGUARD removes a
        // non-secure keyguard when the activity shows.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        Fragment fragment;
        // Mode 1 gives Two, mode 2 gives Three, and any other value, 0 included, falls back to
        // One.
        switch (SettingsStore.getInstance().getLockScreenMode()) {
            case 1:
                fragment = new LockScreenTwoFragment();
                break;
            case 2:
                fragment = new LockScreenThreeFragment();
                break;
            default:
                fragment = new LockScreenOneFragment();
                break;
        }
        // android.R.id.content is the activity's root view, so no layout is inflated, and replace
        // removes any fragment already in it.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
