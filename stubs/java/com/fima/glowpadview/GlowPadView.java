// Stand-in for the GlowPadView widget (com.fima.glowpadview), written from the app's calls, not the
// vendor's code. The targets come from the layout's android:entries, an array of drawables
// (e.g. @array/glowpad_targets), so it has no resources of its own.
package com.fima.glowpadview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A handle in the centre with its targets on a ring around it; dragging the handle onto a target
 * and releasing it triggers that target.
 */
public class GlowPadView extends View {

    /** Listener of the pad. */
    public interface OnTriggerListener {
        /** A drag has ended (with or without a trigger). */
        void onFinishFinalAnimation();

        /** The target at this index was triggered. */
        void onTrigger(int index);
    }

    private final int[] targetIds;
    private final Drawable[] targets;
    /** Radius of the handle and of each target. */
    private final float radius;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTriggerListener listener;
    private boolean targetsShown;
    private boolean grabbed;
    private float handleX;
    private float handleY;

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 32 * getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
        int arrayId = a.getResourceId(0, 0);
        a.recycle();
        TypedArray array = arrayId == 0 ? null : getResources().obtainTypedArray(arrayId);
        int count = array == null ? 0 : array.length();
        targetIds = new int[count];
        targets = new Drawable[count];
        for (int i = 0; i < count; i++) {
            targetIds[i] = array.getResourceId(i, 0);
            targets[i] = targetIds[i] == 0 ? null : getResources().getDrawable(targetIds[i]);
        }
        if (array != null) {
            array.recycle();
        }
    }

    /** Sets the listener. */
    public void setOnTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    /** Shows the targets (the animation flag makes no difference here). */
    public void showTargets(boolean animate) {
        targetsShown = true;
        invalidate();
    }

    /** Pings the handle to catch the eye. */
    public void ping() {
        // Only asks for a redraw, so nothing visible changes; the real widget plays a ping
        // animation on the handle.
        invalidate();
    }

    /** Puts the handle back in the centre. */
    public void reset() {
        grabbed = false;
        invalidate();
    }

    /** The drawable resource id of the target at this index. */
    public int getResourceIdForTarget(int index) {
        return targetIds[index];
    }

    /** Centre of target i on the ring (first one on the right, then counter-clockwise). */
    private float targetX(int i) {
        float ring = Math.min(getWidth(), getHeight()) / 2f - radius;
        return getWidth() / 2f + ring * (float) Math.cos(2 * Math.PI * i / targets.length);
    }

    private float targetY(int i) {
        float ring = Math.min(getWidth(), getHeight()) / 2f - radius;
        return getHeight() / 2f - ring * (float) Math.sin(2 * Math.PI * i / targets.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (targetsShown || grabbed) {
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null) {
                    int x = (int) targetX(i), y = (int) targetY(i), r = (int) radius;
                    targets[i].setBounds(x - r, y - r, x + r, y + r);
                    targets[i].draw(canvas);
                }
            }
        }
        canvas.drawCircle(grabbed ? handleX : getWidth() / 2f, grabbed ? handleY : getHeight() / 2f,
                radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            grabbed = Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f) <= radius * 1.5f;
        } else if (grabbed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int hit = -1;
            for (int i = 0; i < targets.length; i++) {
                if (action == MotionEvent.ACTION_UP && Math.hypot(x - targetX(i), y - targetY(i)) <= radius) {
                    hit = i;
                }
            }
            reset();
            if (listener != null) {
                if (hit >= 0) {
                    listener.onTrigger(hit);
                }
                // Called right away, after any trigger and also on a cancel, whereas the real
                // widget reports it once the handle's return animation has ended.
                listener.onFinishFinalAnimation();
            }
            return true;
        }
        handleX = x;
        handleY = y;
        invalidate();
        return grabbed;
    }
}
