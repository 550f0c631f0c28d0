/*
 * A compound view that inflates an LED clock layout into itself. While it is attached to a window,
 * it runs a ClockTickTask on a Handler bound to the thread that built the view. The task reads the
 * package-visible timeText and handler fields; every constructor sets timeText through initView
 * before the view can be attached.
 */
package com.quadania.uscreen.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;

import java.io.File;

public class LEDView extends LinearLayout {
	final Handler handler = new Handler();
	TextView timeText;
	private TextView backgroundText;
    private final Runnable clockTask = new ClockTickTask(this);
    
	private static final String FONT_PATH = "fonts" + File.separator + "digital-7.ttf";
	
	public LEDView(Context context) {
		super(context);
		initView(context);
	}

	public LEDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
    public LEDView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this view as root adds the layout's children directly to it, so
		// findViewById on the returned view finds them.
		View view = inflater.inflate(R.layout.ledview, this);
		timeText = (TextView) view.findViewById(R.id.ledview_clock_time);
		backgroundText = (TextView) view.findViewById(R.id.ledview_clock_bg);
	}

	// The clock ticks while the view is in a window.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// post runs the first tick on the next loop pass; after that the task reposts itself.
		handler.post(clockTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback before detaching stops the self-reposting loop; a later reattach
		// starts a new one.
		handler.removeCallbacks(clockTask);
		super.onDetachedFromWindow();
	}

}
