package com.quadania.uscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 广告缓存刷新服务
 */
public class CacheRefreshService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
