/*
 * A LinearLayout that keeps its own copy of the click listener it is given, then passes the same
 * listener on to the framework. It also starts with two empty lists, an unchecked flag and an
 * index of -1.
 */
package com.quadania.uscreen.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout holding item and selection lists; the click listener is kept here and handed to the base
 * view.
 */
public class CheckListLayout extends LinearLayout {
	private final Context context;
		
	private View.OnClickListener clickListener = null;
	
	private List itemList = new ArrayList();
	private List selectedList = new ArrayList();
	private boolean checked = false;
	/**
	 * Starts at -1, which lies outside any valid list index.
	 */
	private int selectedIndex = -1;
		
	public CheckListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
	}

	public CheckListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The field is stored first so that it and the base view hold the same listener; a null
		// listener is stored and passed on as well.
		clickListener = listener;
		super.setOnClickListener(listener);
	}
}
