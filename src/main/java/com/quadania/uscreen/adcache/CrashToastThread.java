/*
 * Shows the crash toast on a fresh thread, preparing a Looper because Toast needs one, and loops
 * so the toast stays until the process dies.
 */
package com.quadania.uscreen.adcache;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread
{
  final CrashHandler crashHandler;

  CrashToastThread(CrashHandler crashHandler)
  {
    this.crashHandler = crashHandler;
  }

  @Override
  public final void run()
  {
    Looper.prepare();
    Toast.makeText(this.crashHandler.context, "很抱歉,程序出现异常,即将重新启动.", Toast.LENGTH_LONG).show();
    Looper.loop();
  }
}
