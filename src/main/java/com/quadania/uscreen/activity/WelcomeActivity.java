/*
 * Splash screen that shows the welcome layout, then uses WelcomeHandler to move to the guide or
 * the main screen after 2000 ms.
 */
package com.quadania.uscreen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quadania.uscreen.R;

public class WelcomeActivity extends Activity 
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.welcome);
    
    // 启动后 延迟 2秒
    // 进行一些资源初始化 工作
    // 之后跳往主界面,如果是第一次进来,就跳到引导页
    new WelcomeHandler(this).sendEmptyMessageDelayed(0, 2000L);
  }
}
