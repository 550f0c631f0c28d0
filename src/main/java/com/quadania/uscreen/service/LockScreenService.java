/*
 * Keeps the lock screen receiver alive. While the service exists, ScreenReceiver gets screen-off
 * and call broadcasts, and the static instance tells other code whether it is running. It may also
 * run in the foreground with an ongoing notification, chosen once at creation from the settings.
 */
package com.quadania.uscreen.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.quadania.uscreen.R;
import com.quadania.uscreen.storage.SettingsStore;

/**
 * 锁屏服务
 */
public class LockScreenService extends Service {
    private static final int NOTIFICATION_ID = 1;
    /**
     * Set in onCreate and cleared in onDestroy; PollingService restarts the service when it reads
     * null.
     */
    private static LockScreenService instance = null;

    /**
     * 接收关屏广播，显示锁屏
     */
    private final ScreenReceiver receiver = new ScreenReceiver();

    /**
     * 正在运行的服务，未运行时为null
     */
    public static LockScreenService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 通知栏保护
        if (SettingsStore.getInstance().isNotifyProtect()) {
            // Read only at creation, so changing the setting later takes effect through a direct
            // call or a restart.
            showForegroundNotification();
        }
        // 关屏广播只能动态注册；ScreenReceiver处理的广播都加在这里
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        instance = null;
        super.onDestroy();
    }

    /**
     * 以前台服务运行并在通知栏显示常驻通知，减少被系统回收
     */
    public void showForegroundNotification() {
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("锁屏服务运行中")
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
