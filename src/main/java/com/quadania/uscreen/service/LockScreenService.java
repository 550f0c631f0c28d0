package com.quadania.uscreen.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quadania.uscreen.R;

/**
 * 锁屏服务
 */
public class LockScreenService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static LockScreenService instance = null;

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
    }

    @Override
    public void onDestroy() {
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
