/*
 * Installs a process-wide uncaught-exception handler that, on a crash, shows a toast from a helper
 * thread and records the app version and the static fields of Build in a shared map. It then
 * writes that map and the stack traces to a timestamped log file on external storage. After a
 * three-second wait it starts WelcomeActivity in a new task and kills the process. init must run
 * before any crash so the context and the earlier default handler are stored, and the single
 * instance from getInstance is the one registered. The earlier handler is called only for a null
 * throwable.
 */
package com.quadania.uscreen.adcache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.quadania.uscreen.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  /**
   * Null until init runs; read by uncaughtException and by CrashToastThread.
   */
  Context context;

  /**
   * Handler that was the default before init, kept so a null throwable can still be passed on to
   * it.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;

  private static CrashHandler instance = new CrashHandler();

  /**
   * Keys are the two version entries plus Build field names, all mapped to Strings; put overwrites
   * an existing key.
   */
  private Map deviceInfo = new HashMap();

  /**
   * Gives the readable part of the log name; the millisecond count added after it keeps two
   * crashes in the same second apart.
   */
  private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

  public static CrashHandler getInstance()
  {
    return instance;
  }

  public final void init(Context ctx)
  {
    this.context = ctx;
    // Saved before being replaced, otherwise the earlier handler could not be reached.
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable){
	  // Index for the Build fields loop below.
	  int i = 0;
	  boolean handled;
	  if(throwable == null){
		  handled = false;
	  }else{
		  (new CrashToastThread(this)).start();
		  Context ctx = context;
		  try{
			  PackageManager pm = ctx.getPackageManager();
			  PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			  if(pi != null){
				  String versionName = pi.versionName;
				  if(versionName == null)
					  versionName = "null";
				  // The version code is stored as text so every map value is a String, which
				  // saveCrashLog casts to.
				  String versionCode = "" + pi.versionCode;
				  deviceInfo.put("versionName", versionName);
				  deviceInfo.put("versionCode", versionCode);
			  }
		  }catch (PackageManager.NameNotFoundException e) {
			  Log.e("CrashHandler", "an error occured when collect package info", e);
		  }

		  // Reflection records every field of Build without naming them. get(null) throws for
		  // instance fields and toString throws for null values; each failure is logged and only
		  // that field is skipped.
		  Field buildFields[] = Build.class.getDeclaredFields();
		  int len = buildFields.length;
		  for(; i < len; i++){
			  Field buildField = buildFields[i];
			  try{
				  buildField.setAccessible(true);
				  deviceInfo.put(buildField.getName(), buildField.get(null).toString());
			  }catch(Exception e){
				  Log.e("CrashHandler", "an error occured when collect crash info", e);
			  }
		  }
		  // The returned file name or null is ignored, so the restart goes ahead even if writing
		  // failed.
		  saveCrashLog(throwable);
		  handled = true;
	  }
	  // Only a null throwable with a stored earlier handler takes the default path. Every real
	  // crash, and a null one with no earlier handler, goes to the restart branch.
	  if(!handled && defaultHandler != null){
		  defaultHandler.uncaughtException(thread, throwable);
	  }else{
		  try{
			  // The three-second pause gives the toast time to show; the log has already been
			  // written by this point.
			  Thread.sleep(3000L);
		  }catch (InterruptedException e) {
			  Log.e("CrashHandler", "error : ", e);
		  }
		  Intent intent = new Intent(context.getApplicationContext(), WelcomeActivity.class);
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  // The application context needs FLAG_ACTIVITY_NEW_TASK because no activity is starting
		  // this one.
		  context.getApplicationContext().startActivity(intent);
		  // Ends the crashed process after the restart has been requested.
		  android.os.Process.killProcess(android.os.Process.myPid());
	  }	
  }

  /**
   * Builds one key=value line per deviceInfo entry followed by the stack traces, and writes it
   * only when external storage is mounted. It returns the file name even when storage is not
   * mounted and nothing was written, and returns null only when an exception occurs.
   */
  private String saveCrashLog(Throwable ex)
  {
    StringBuffer sb = new StringBuffer();
    Iterator it = this.deviceInfo.entrySet().iterator();
    while (it.hasNext())
    {
      Map.Entry entry = (Map.Entry)it.next();
      sb.append((String)entry.getKey() + "=" + (String)entry.getValue() + "\n");
    }
    Writer writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    ex.printStackTrace(printWriter);
    // Each cause is also printed as its own full trace after the top-level one.
    for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause())
    {
      cause.printStackTrace(printWriter);
    }

    // Closing flushes the PrintWriter into the StringWriter before that text is read.
    printWriter.close();
    sb.append(writer.toString());
    try
    {
      long timeStamp = System.currentTimeMillis();
      String dateStr = this.timeFormat.format(new Date());
      String fileName = "crash-" + dateStr + "-" + timeStamp + ".log";
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      {
        File f = new File("/sdcard/uscreen/log/");
        if (!f.exists()) {
          f.mkdirs();
        }
        String fullLog = sb.toString();
        FileOutputStream fos = new FileOutputStream("/sdcard/uscreen/log/" + fileName);
        // getBytes encodes with the platform default charset.
        fos.write(fullLog.getBytes());
        fos.close();
      }
      return fileName;
    }
    catch (Exception e)
    {
      Log.e("CrashHandler", "an error occured while writing file...", e);
    }return null;
  }

  private CrashHandler()
  {
  }
}
