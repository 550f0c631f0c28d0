/*
 * A slide-to-unlock track. A press in the left third hides the lock image, and the layout instead
 * draws a scaled lock bitmap that follows the finger's X. Dragging past the right edge sends
 * MSG_UNLOCK to the handler and vibrates once per press. Releasing short of the edge posts
 * SliderRelativeScrollTask, which reduces offsetX step by step and redraws until it goes negative.
 * onDraw shows the lock image again once the thumb is back past the left padding. The handler is
 * used on release, in onDraw and in the scroll task, so it must be non-null before those run.
 */
package com.quadania.uscreen.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadania.uscreen.R;

public class SliderRelativeLayout extends RelativeLayout {
	private Context context;
	
	private Bitmap thumbBitmap = null;

	/**
	 * The finger's X within the layout; the thumb bitmap is drawn so that it ends at this X, and
	 * the scroll task changes this same field.
	 */
	int offsetX = 0;
	/**
	 * Reset on each press so the unlock message and the vibration happen at most once per touch.
	 */
	private boolean unlockSent = false;
	private ImageView touchedImage = null;
	
	Handler handler = null;
	Runnable scrollTask = new SliderRelativeScrollTask(this);
	/**
	 * Delay between scroll-back steps in milliseconds; with SCROLL_FACTOR, each step moves
	 * (int)(0.9 * 20) = 18 px.
	 */
	static int SCROLL_DELAY = 20;
	static float SCROLL_FACTOR = 0.9f;
	public static int MSG_UNLOCK = 101;
	
	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		touchedImage = (ImageView) findViewById(R.id.img_touched);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		int x = (int)event.getX();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
	        offsetX = (int)event.getX();
	        unlockSent = false;
	        // check image hit
			Rect rect = new Rect(0, getTop(), getRight() / 3, getBottom());
			// The hit area is the left third of the width. A press outside it returns false, so
			// the rest of that gesture is not delivered to this view.
			if (rect.contains((int) event.getX(), (int) event.getY())) {
				touchedImage.setVisibility(GONE);
			} else {
				handled = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
	        // Moves only record X and request a redraw; the unlock check then runs in onDraw.
	        offsetX = x;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:    
	        // check trigger unlock
			if(!triggerUnlock()) {
		        // Subtracting the left padding turns the release X into the starting point for the
		        // scroll-back.
		        offsetX = (int)event.getX() - getPaddingLeft();
		        // A negative value means the thumb is already at the start, so no animation is
		        // posted.
		        if(offsetX >= 0) {
				    handler.postDelayed(scrollTask, SCROLL_DELAY);
			    }
			}
			break;
		default:
			handled = super.onTouchEvent(event);
			break;
		}

		return handled;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		
		// generate source bitmap
		if (thumbBitmap == null) {
			// measure target size for the lock thumb
			int touchSizeX = 30, touchSizeY = 30;
			// The bitmap is built only on the first draw, after layout has measured the lock
			// image, so the thumb matches that image's size; 30x30 is used when there is no image.
			if (touchedImage != null) {				
				touchSizeX = touchedImage.getMeasuredWidth(); 
				touchSizeY = touchedImage.getMeasuredHeight();
			}
			
			Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock);		
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			// cal scale ratio to display
			float sx = (float) touchSizeX / width;
			// Width and height are scaled separately: a 120x120 drawable with a 60x48 image gives
			// sx 0.5 and sy 0.4.
			float sy = (float) touchSizeY / height;
			// create matrix with scale
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);							
			thumbBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
		}
		
        // The bitmap's right edge follows the finger: offsetX 200 with a 60 px thumb draws from x
        // 140.
        int bmpX = offsetX - thumbBitmap.getWidth();
		int bmpY = touchedImage.getTop();
		
		// A thumb left of the left padding counts as returned home, so the static lock image
		// reappears.
		if (bmpX < getPaddingLeft()) {
			// reset thumb image
			touchedImage.setVisibility(VISIBLE);
		} else {
			// triggerUnlock sends MSG_UNLOCK and vibrates once per touch, however many frames
			// are drawn past the threshold.
			if (!triggerUnlock()) {
				// not unlocked
				touchedImage.setVisibility(GONE);
				if (bmpX < 0)
					bmpX = 5;
				// Drawn at the lock image's top so the thumb sits on the same row as the image it
				// replaces.
				canvas.drawBitmap(thumbBitmap, bmpX, bmpY, null);
			} 
		}
	}
	
	private boolean triggerUnlock()
	{
		int size = getWidth();
		// The threshold lies past the full width plus the left padding: with width 600 and padding
		// 10, offsetX must exceed 610.
		if (offsetX > size + getPaddingLeft()) {
			if (!unlockSent) {
				unlockSent = true;
				// send unlock message
				handler.obtainMessage(MSG_UNLOCK).sendToTarget();
				// vibrate feedback
				Vibrator v = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(60);
			}
			// Returns true past the threshold even when the message was already sent, so callers
			// skip both drawing and scrolling back.
			return true;
		} else {
			return false;
		}
	}
}
