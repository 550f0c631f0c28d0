/*
 * Short-lived service that restarts LockScreenService when its static instance is null, then stops
 * itself.
 */
package com.quadania.uscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 轮询服务，由UscreenApplication设置的定时器每30秒启动
 */
public class PollingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 锁屏服务被回收时重新启动
        if (LockScreenService.getInstance() == null) {
            startService(new Intent(getApplicationContext(), LockScreenService.class));
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
