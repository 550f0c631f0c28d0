/*
 * Started service that triggers an ad list fetch and stops itself straight away.
 */
package com.quadania.uscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quadania.uscreen.manager.AdManager;

/**
 * 广告缓存刷新服务
 */
public class CacheRefreshService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取广告列表，图片缓存和入库在请求返回后进行
        AdManager.fetchAds();
        stopSelf();
        // If the process is killed, the service is not restarted until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
