package com.quadania.uscreen.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类，提供support库的Fragment管理
 */
public class UscreenActivity extends FragmentActivity {
}
