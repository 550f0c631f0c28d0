/*
 * Runs once when the splash delay ends. It reads the persisted start count, opens MainActivity
 * when the count is above zero and GuideActivity otherwise, finishes the splash and stores the
 * count plus one. For example, a stored 0 leads to the guide and saves 1; on the next launch, 1
 * leads to the main screen and saves 2.
 */
package com.quadania.uscreen.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.storage.SettingsStore;

/**
 * 进入欢迎页面后第一的处理函数
 *
 */
final class WelcomeHandler extends Handler
{
  final WelcomeActivity activity;
  
  WelcomeHandler(WelcomeActivity activity)
  {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg)
  {
    // 检验是第一次启动APP
    int startCount = SettingsStore.getInstance().getInt("start_count");

    // 如果已经启动过
    // 跳转到主界面
    // 否则 跳转到引导页
    if (startCount > 0)
    {
      activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
      activity.finish();
    }
    else
    {
      activity.startActivity(new Intent(activity.getApplicationContext(), GuideActivity.class));
      activity.finish();
    }
    
    // 启动次数加1
    SettingsStore.getInstance().putInt("start_count", startCount + 1);
  }
}
