/*
 * Runs one step of the slider's return animation. It moves the layout's offsetX left by 18 px and,
 * while the result stays at or above zero, reschedules itself and requests a redraw.
 */
package com.quadania.uscreen.layout;

final class SliderRelativeScrollTask implements java.lang.Runnable {
    final SliderRelativeLayout layout;

    SliderRelativeScrollTask(SliderRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        // scroll left
	    layout.offsetX = layout.offsetX - (int) (SliderRelativeLayout.SCROLL_FACTOR * SliderRelativeLayout.SCROLL_DELAY);
	
	    // scroll not completed, try next
	    if (layout.offsetX >= 0) {
		    // Reposting the shared scrollTask instance keeps a single chain running; the chain
		    // ends the first time offsetX goes negative.
		    layout.handler.postDelayed(layout.scrollTask, SliderRelativeLayout.SCROLL_DELAY);
		    layout.invalidate(); // request another call of onDraw
	    }
    }
}
