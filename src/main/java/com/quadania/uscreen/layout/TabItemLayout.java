/*
 * A tab view whose setSelected recolors a title and two lines. When selected, all three take one
 * accent color; otherwise the title and bottom line take a second color and the top line becomes
 * transparent.
 */
package com.quadania.uscreen.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabItemLayout extends LinearLayout {

	private final Context context;
	
    private TextView titleView;	
    private View topLine;	
    private View bottomLine;	

	public TabItemLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	public TabItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public TabItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	public void setSelected(boolean value) {
		// super.setSelected is not called, so isSelected() and any selector drawables do not
		// follow this call.
		if (value) {
			titleView.setTextColor(0xffff3300);
			topLine.setBackgroundColor(0xffff3300);
			bottomLine.setBackgroundColor(0xffff3300);
		} else {
			titleView.setTextColor(0xffa1a1a1);
			topLine.setBackgroundColor(Color.TRANSPARENT);
			bottomLine.setBackgroundColor(0xffa1a1a1);
		}
	}

}
