/*
 * Runs once per app process. It installs the crash handler first, then schedules the repeating
 * polling alarm, then gives the application context to the singletons and utilities that later
 * code reads from, and last configures the shared image loader. Because the lock screen, call and
 * service processes skip the welcome screen, every process gets its setup here rather than in an
 * activity.
 */
package com.quadania.uscreen;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.WindowManager;

import com.quadania.uscreen.adcache.ContextHolder;
import com.quadania.uscreen.adcache.CrashHandler;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.PhoneUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.service.PollingService;
import com.quadania.uscreen.storage.PhoneLocator;
import com.quadania.uscreen.storage.SettingsStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application初始化类
 *
 */
public class UscreenApplication extends Application {

    /**
     * 窗口布局参数
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        super.onCreate();
        // 获得未捕获异常的处理器
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 初始化处理器
        crashHandler.init(getApplicationContext());

        // start() only registers an alarm. The alarm manager delivers the service start
        // asynchronously, so it does not depend on the stores and HTTP helpers that are
        // initialised after this call.
        start();
        ContextHolder.init(getApplicationContext());
        SettingsStore.init(getApplicationContext());
        HttpUtils.init(getApplicationContext());
        UserManager.init(getApplicationContext());

        PhoneUtils.setAppContext(getApplicationContext());
        // 锁屏、来电和服务的进程不经过欢迎页，所以在这里初始化
        PhoneLocator.init(getApplicationContext());
        ToastUtils.setAppContext(getApplicationContext());
        // The default configuration must be set before any ImageLoader.loadImage call, such as the
        // one in the ad grid adapter.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    /**
     * 定时启动轮询服务
     */
    private void start() {
        Context context = getApplicationContext();
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("com.quadania.uscreen.service.PollingService");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every launch reuse the same PendingIntent,
        // so each setRepeating call replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 重复定时,唤醒系统,每30秒启动一次轮询服务
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), 1000 * 30, pi);
    }

}
