/*
 * Shows a short toast with the stored application context, either directly on the main thread or
 * by posting to it from other threads.
 */
package com.quadania.uscreen.adcache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示Toast，可从任意线程调用
 */
public final class ToastUtils {
    private static Context appContext = null;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void showToast(final String text) {
        // Read into a final local, so the posted Runnable uses the context current at call time.
        final Context context = appContext;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
