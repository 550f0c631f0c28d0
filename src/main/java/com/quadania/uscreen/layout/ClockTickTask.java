/*
 * Writes the current time in the GMT+8 zone into the owning LEDView's text as two-digit hours,
 * minutes and seconds, then reposts itself on that view's handler every 500 ms.
 */
package com.quadania.uscreen.layout;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

final class ClockTickTask implements Runnable {
    final LEDView ledView;

    ClockTickTask(LEDView view) {
        this.ledView = view;
    }

	@Override
	public final void run() {
		// A fresh Calendar is made on each run so every tick reads the clock anew; reposting every
		// 500 ms means each second is drawn at least once.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.setTime(new Date());
		// Calendar.HOUR is the 12-hour field, so the hour shown runs from 00 to 11; 13:05:09
		// appears as 01:05:09.
		ledView.timeText.setText(
			String.format("%02d:%02d:%02d", 
				calendar.get(Calendar.HOUR), 
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND)
		));					
		// next
		ledView.handler.postDelayed(this, 500);
	}
	
}
