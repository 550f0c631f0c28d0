/*
 * Static helpers over Android system services: network state from ConnectivityManager, a
 * running-service lookup, call control through TelecomManager and speakerphone control through
 * AudioManager. Contact names come from the contacts provider and number areas from PhoneLocator.
 * Most methods take a Context and fetch the service on each call; only endCall relies on the
 * context stored by setAppContext.
 */
package com.quadania.uscreen.adcache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

import com.quadania.uscreen.storage.PhoneLocator;

/**
 * 手机相关工具：网络状态、服务状态、通话控制、联系人与归属地
 */
public final class PhoneUtils {
    /**
     * Only endCall reads it, so setAppContext must run before endCall.
     */
    private static Context appContext = null;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 当前网络类型名，例如 "WIFI"、"MOBILE"；无网络时为空串
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // getActiveNetworkInfo returns null when there is no default network, and that case maps
        // to the empty string.
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be active but still connecting, so isConnected is checked as well as
        // presence.
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * className为服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the list is not cut short. The
        // match is on the exact full class name, and the first hit returns.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册时上报的所在地：手机号的归属地，未知时为空串
     */
    public static String getProvinceCode(String mobile) {
        String area = getPhoneArea(mobile);
        // An unknown area maps to an empty string, and a null mobile ends here too through
        // getPhoneArea.
        return area == null ? "" : area;
    }

    /**
     * 号码归属地，未知时为null
     */
    public static String getPhoneArea(String number) {
        if (number == null) {
            return null;
        }
        PhoneLocator.PhoneLocation location = PhoneLocator.getInstance().lookup(number);
        return location == null ? null : location.getLocation();
    }

    /**
     * 通讯录中的联系人姓名，不是联系人时为null
     */
    public static String findContactName(Context context, String number) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        // Uri.encode escapes the number, so characters such as + or # survive as one path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first match is used, and its name is column 0 because the projection asks
            // for DISPLAY_NAME alone. finally closes the cursor on every path, including an
            // exception.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 挂断当前通话
     */
    public static void endCall() {
        TelecomManager tm = (TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE);
        // Unlike the other call methods, this one takes no Context and uses the stored one.
        tm.endCall();
    }

    /**
     * 接听来电
     */
    public static void answerCall(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        tm.acceptRingingCall();
    }

    /**
     * 切换免提，返回切换后的状态（true为开）
     */
    public static boolean toggleSpeaker(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean on = !am.isSpeakerphoneOn();
        am.setSpeakerphoneOn(on);
        return on;
    }

    public static void turnOffSpeaker(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(false);
    }

    /**
     * 打开给该号码发短信的页面
     */
    public static void sendSms(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // NEW_TASK lets this start an activity from a context that is not an activity, such as a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
