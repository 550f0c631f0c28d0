/*
 * One step of the ball's return to center. Each run moves ballX 18 px toward half the measured
 * width, clamping to the center instead of passing it. While the ball is short of center, the task
 * reposts the shared centerTask after 20 ms and redraws. On arrival, or if the ball was already
 * centered, it sends message 104 and stops.
 */
package com.quadania.uscreen.layout;

final class SliderUnlockSnapTask implements java.lang.Runnable {
    final SliderUnlockLayout layout;

    SliderUnlockSnapTask(SliderUnlockLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
	    int centerX = layout.getMeasuredWidth() / 2;
        // Example with center 300: starting from 340, the steps give 322, then 304, then 286,
        // which is clamped to 300 and sends 104.
        if (layout.ballX > centerX) { 
		    // scroll left
		    layout.ballX = layout.ballX - (int) (SliderUnlockLayout.SCROLL_FACTOR*SliderUnlockLayout.SCROLL_DELAY);
		
		    // scroll not completed, try next
		    if (layout.ballX < centerX) {
                layout.ballX = centerX;
                layout.handler.sendEmptyMessage(104);
		    } else {
		    	layout.handler.postDelayed(layout.centerTask, SliderUnlockLayout.SCROLL_DELAY);
		    }
		    layout.invalidate(); // request another call of onDraw
		    
        } else if (layout.ballX < centerX) {
		    // scroll right
        	layout.ballX = layout.ballX + (int) (SliderUnlockLayout.SCROLL_FACTOR*SliderUnlockLayout.SCROLL_DELAY);
		
		    // scroll not completed, try next
		    if (layout.ballX > centerX) {
                layout.ballX = centerX;
                layout.handler.sendEmptyMessage(104);
		    } else {
		    	layout.handler.postDelayed(layout.centerTask, SliderUnlockLayout.SCROLL_DELAY);
		    }
		    layout.invalidate(); // request another call of onDraw        	
        	
        } else {
        	// The ball is already centered, so there is no move and no redraw, only the completion
        	// message.
        	layout.handler.sendEmptyMessage(104);
        }
    }
}
