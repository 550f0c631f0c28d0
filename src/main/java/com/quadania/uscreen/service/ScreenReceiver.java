/*
 * Receives screen-off, phone state and outgoing call broadcasts. Screen off opens the lock screen,
 * and a ringing incoming call or a new outgoing call opens PhoneCallActivity with the number. Each
 * of these happens only when its setting is on.
 */
package com.quadania.uscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quadania.uscreen.app_lockscreen.LockScreenActivity;
import com.quadania.uscreen.app_phonecall.PhoneCallActivity;
import com.quadania.uscreen.storage.SettingsStore;

/**
 * LockScreenService注册的广播接收者，按广播的action分别处理
 */
final class ScreenReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 关屏时显示锁屏（锁屏开关打开时）
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (SettingsStore.getInstance().isLockScreenEnabled()) {
                Intent lockIntent = new Intent(context, LockScreenActivity.class);
                // NEW_TASK is needed because a receiver's context is not an activity.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockIntent);
            }
        }
        // 来电响铃、去电时显示通话界面（开关打开时）；摘机、挂断的广播不启动通话界面
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)
                && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                && SettingsStore.getInstance().isInCallEnabled()) {
            // The number extra can be absent, and in that case null is passed on as phone_number.
            startCall(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), "in_call");
        } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action) && SettingsStore.getInstance().isOutCallEnabled()) {
            startCall(context, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER), "out_call");
        }
    }

    /** 在新任务中打开通话界面，phone_call为"out_call"时是去电 */
    private static void startCall(Context context, String number, String call) {
        Intent callIntent = new Intent(context, PhoneCallActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra("phone_number", number);
        callIntent.putExtra("phone_call", call);
        context.startActivity(callIntent);
    }
}
