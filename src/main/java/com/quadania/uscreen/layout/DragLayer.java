/*
 * A full-screen layer that follows upward finger drags by scrolling its own content up. On release
 * it either animates off the top and finishes the hosting Activity, or bounces back to rest. Touch
 * handling records the press time and raw Y, scrolls during moves, and starts a Scroller on
 * release. computeScroll steps that Scroller each frame; once the Scroller stops with the closing
 * flag set, it hides the view and ends the Activity, so the view's context must be an Activity.
 */
package com.quadania.uscreen.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class DragLayer extends LinearLayout{
    private int screenHeight=0;
    private int screenWidth=0;
    /**
     * The raw screen Y at the press; each move and release in the gesture is measured against it.
     */
    private int downY=0;
    private int moveY=0;
    private int deltaY=0;
    private Scroller scroller;
    private long touchDownTime;
    /**
     * Set only when the dismiss animation starts; computeScroll acts on it only after the Scroller
     * has finished.
     */
    private boolean closing=false;
    private final Context context;

    public DragLayer(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    public DragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init()
    {
    	// The BounceInterpolator makes both the dismiss and the return animation bounce as they
    	// reach their end.
    	BounceInterpolator interp = new BounceInterpolator();
        scroller=new Scroller(context,interp);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen height in pixels sets both the dismiss distance threshold (a quarter of it) and
        // the travel of the exit animation.
        screenHeight=dm.heightPixels;
        screenWidth=dm.widthPixels;
        setBackgroundColor(Color.argb(0, 0, 0, 0));
    }
       
    private void animateScroll(int from, int delta, int duration)
    {
        scroller.startScroll(0, from, 0, delta, duration);
        // startScroll only records the animation; invalidate asks for the redraw, and that
        // redraw's computeScroll is what actually moves the content.
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int eventAction=event.getAction();
        boolean handled=true;
        switch(eventAction)
        {
            case MotionEvent.ACTION_DOWN:
            	touchDownTime = System.currentTimeMillis();
                downY=(int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY=(int)event.getRawY();
                deltaY=moveY-downY;
                // Only upward drags move the layer. A positive scrollY shifts the content up by
                // the drag distance; back at or below the start point it rests at 0.
                if(deltaY<0)
                {
                    scrollTo(0, -deltaY);
                }
                else
                {
                    scrollTo(0, 0);
                }
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                moveY=(int)event.getRawY();
                deltaY=moveY-downY;
                // A downward or zero release starts no animation, because moves have already held
                // scrollY at 0. Example with screenHeight 1920: a 500 px upward drag is over 480
                // and dismisses. A 200 px drag in 50 ms is 4 px/ms, which is over 3.0, so it also
                // dismisses. A 200 px drag in 200 ms bounces back.
                if(deltaY<0)
                {
                	// If the press and release fall in the same millisecond, the duration is 0,
                	// the float speed becomes Infinity, and the swipe counts as fast.
                	long touchDuration = System.currentTimeMillis() - touchDownTime;
                	// dismiss on a long or fast upward swipe, otherwise bounce back
                	if(Math.abs(deltaY) > screenHeight/4
                			|| (float)Math.abs(deltaY)/(float)touchDuration > 3.0f) {
	                    // Scrolls a further full screen height from the current offset over 450
	                    // ms, which carries the content off the top.
	                    animateScroll(getScrollY(), screenHeight, 450);
	                    closing = true;
                	} else {
	                    // A delta of -getScrollY() ends at scrollY 0, the resting position, over
	                    // 1000 ms.
	                    animateScroll(getScrollY(), -getScrollY(), 1000);
                	}
                }
                handled = super.onTouchEvent(event);
                break;
            default:
            	handled = super.onTouchEvent(event);                
                break;
        }
        return handled;
    }
    @Override
    public void computeScroll()
    {
        // computeScrollOffset advances the position and returns true while the animation runs;
        // postInvalidate requests another frame, so this step repeats until the animation ends.
        if(scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        else if(closing){
            // Reached only after the exit animation has finished, since closing is set only
            // together with that animation.
            setVisibility(View.GONE);
            ((Activity) getContext()).finish();
        }
    }

}
