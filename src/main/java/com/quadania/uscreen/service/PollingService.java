package com.quadania.uscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 轮询服务，由UscreenApplication设置的定时器每30秒启动
 */
public class PollingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
