/*
 * A three-way slider whose ball starts at the horizontal center and follows the finger after a
 * press in the middle third. On release it sends message 101 near the right end or 102 near the
 * left end, each with a vibration; otherwise the ball snaps back to center. Every press first
 * sends 103, and SliderUnlockSnapTask moves the ball 18 px per 20 ms toward center, sending 104
 * when it arrives. onDraw hides the image child and paints a scaled ball bitmap whenever the ball
 * is off center. setHandler must be called before any touch.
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

public class SliderUnlockLayout extends RelativeLayout {
	private Context context;
	
	private Bitmap ballBitmap = null;

	/**
	 * The ball's center X in layout coordinates; it is reset to the middle on each measure and is
	 * shared with the snap task.
	 */
	int ballX = -1;
	private ImageView ballImage = null;
	Handler handler = null;
	Runnable centerTask = new SliderUnlockSnapTask(this);
	static int SCROLL_DELAY = 20;
	static float SCROLL_FACTOR = 0.9f;
	
	public SliderUnlockLayout(Context context) {
		super(context);
		this.context = context;
	}

	public SliderUnlockLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}

	public SliderUnlockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ballImage = (ImageView) findViewById(R.id.img_touched);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		int x = (int)event.getX();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
	        ballX = x;
	        // Sent before the hit test, so it goes out even for presses that then return false.
	        handler.sendEmptyMessage(103);
	        // check image hit
			Rect rect = new Rect(getWidth() / 3, 0, getWidth() * 2 / 3, getHeight());
			// Only a press in the middle third, at full height, starts a drag; returning false
			// elsewhere stops the rest of that gesture from reaching this view.
			if (rect.contains((int) event.getX(), (int) event.getY())) {
				ballImage.setVisibility(INVISIBLE);
			} else {
				handled = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
	        ballX = x;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:  
			boolean triggered = false;
	        // check trigger unlock
			if (ballX > getPaddingLeft() + getMeasuredWidth() - ballImage.getMeasuredWidth()) {
	            // Right trigger: ballX beyond the left padding plus the width minus the image
	            // width; with width 600, image 60 and padding 0, ballX must be above 540.
	            handler.obtainMessage(101).sendToTarget();
	            vibrate();
	            triggered = true;
			} else if (ballX < getPaddingLeft() + ballImage.getMeasuredWidth()) {
	            // The left trigger mirrors the right one: ballX below the left padding plus the
	            // image width, for example under 60.
	            handler.obtainMessage(102).sendToTarget();
	            vibrate();
	            triggered = true;
			}
			if (!triggered) {
				// snap to center
		        ballX = (int)event.getX() - getPaddingLeft();
				// The snap starts from the release X less the left padding, set just above.
				handler.postDelayed(centerTask, SCROLL_DELAY);
			}
			break;
		default:
			handled = super.onTouchEvent(event);
			break;
		}

		return handled;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure pass puts the ball back at center, including a pass that happens during a
        // drag.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // init position
        ballX = getMeasuredWidth() / 2;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		
		// generate source bitmap
		if (ballBitmap == null) {
			// measure scale ratio for center ball
			int size = 45;
			// 45 px is used only when there is no image child; otherwise the ball is scaled square
			// to the image's measured width, so a 90 px drawable under a 45 px image gets a scale
			// of 0.5.
			if (ballImage != null)
				size = ballImage.getMeasuredWidth(); 
				
			Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_ball);		
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			// cal scale ratio to display
			float sx = (float) size / width;
			float sy = (float) size / height;
			// create matrix with scale
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);							
			ballBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
		}
		
        // The bitmap is centered on ballX: ballX 300 with a 45 px ball draws from 300 - 22 = 278.
        int bmpX = ballX - ballBitmap.getWidth() / 2;
		int bmpY = ballImage.getTop();
		
		// Because ballX is an integer, being within half a pixel of the center means it equals
		// width/2 exactly, which is where onMeasure and the snap task place it.
		if (ballX >= getMeasuredWidth() / 2 - 0.5 && ballX <= getMeasuredWidth() / 2 + 0.5) {
			// reset thumb image
			ballImage.setVisibility(VISIBLE);
		} else {
			ballImage.setVisibility(INVISIBLE);
			
			// perform scroll
			if (bmpX < 0)
				bmpX = 0;
			// These clamps keep the whole ball inside the layout at both ends.
			if (bmpX > getMeasuredWidth() - ballBitmap.getWidth())
				bmpX = getMeasuredWidth() - ballBitmap.getWidth();
			canvas.drawBitmap(ballBitmap, bmpX, bmpY, null);
		}
	}

	/**
	 * A fixed 60 ms pulse through the system vibrator service.
	 */
	private void vibrate() {
		Vibrator v = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(60);
	}	
	
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
}
