/*
 * Runs once a second on PhoneCallActivity's handler, reads the telephony call state and updates
 * the state text of the call screen. Off-hook shows the elapsed time, and if the incoming screen
 * is still up it switches to the answered view. Idle shows the call-ended text, turns off the
 * speaker if it was on, and finishes the activity.
 */
package com.quadania.uscreen.app_phonecall;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class ClockTicker implements Runnable {
	final PhoneCallActivity activity;

	ClockTicker(PhoneCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		TelephonyManager telephony = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		int callState = telephony.getCallState();

		TextView view = ((activity.outgoing || activity.answered) ? (TextView) activity.outgoingView
				.findViewById(R.id.txt_state) : (TextView) activity.incomingView
				.findViewById(R.id.txt_state));

		if (TelephonyManager.CALL_STATE_OFFHOOK == callState) {
			if (view != null) {

				long tz = TimeZone.getDefault().getRawOffset();

				// Subtracting the raw zone offset cancels the offset the formatter adds back, so
				// 65,000 ms elapsed in a UTC+8 zone formats as 00:01:05.
				activity.callDuration = System.currentTimeMillis()
						- activity.callStartTime - tz;

				Date date = new Date(activity.callDuration);

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

				view.setText(sdf.format(date));
			}

			if (!activity.outgoing && !activity.answered) {
				activity.switchToAnsweredView();
			}

		} else if (callState == TelephonyManager.CALL_STATE_IDLE) {

			if (view != null) {
				view.setText(R.string.app_call_callend);
			}

			if (PhoneCallActivity.handsFree) {
				PhoneUtils.turnOffSpeaker(activity);
				PhoneCallActivity.handsFree = false;
			}
			activity.finish();
		}

		activity.handler.postDelayed(this, 1000);
	}
}
