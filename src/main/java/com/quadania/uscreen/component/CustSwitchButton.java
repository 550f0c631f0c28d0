/*
 * Draws a two-state switch from five stacked bitmaps and moves it by a tap or by a horizontal
 * drag. initViews loads the images once and derives slideRange, the distance the knob can travel.
 * onTouchEvent runs a small state machine in touchState and writes the signed drag distance into
 * offset; onDraw turns that offset into the source slice taken from the track and knob bitmaps. A
 * tap reaches onClick through the View's click handling, while a finished drag decides the new
 * state inside ACTION_UP itself. Both paths flip checked and report it to the listener, whereas
 * setChecked changes the state without reporting.
 */
package com.quadania.uscreen.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadania.uscreen.R;

/**
 * Filename: CustSwitchButton
 * <p/>
 * Description: 自定义简单的双状态开关按钮。
 *
 * 1. 使用Canvas，鼠标保持按下状态，会实时绘制开关按钮位置；
 * 2. 按钮点击后会切换按钮状态；
 * 3. 拖动释放时，会根据拖动距离自动切换或恢复按钮状态；
 * 4. 切换按钮状态时，会利用OnSwitchChangeListener进行通知，需要先外部设置Listener。
 */
public class CustSwitchButton extends View implements View.OnClickListener {

    /**
     * 按钮背景位图
     */
    private Bitmap bottomBitmap;
    /**
     * 普通按钮位图
     */
    private Bitmap normalBitmap;
    /**
     * 按下按钮位图
     */
    private Bitmap pressedBitmap;
    /**
     * 按钮虚框位图
     */
    private Bitmap frameBitmap;
    /**
     * 按钮遮罩位图
     */
    private Bitmap maskBitmap;

    /**
     * Last x seen while dragging; offset is computed from it.
     */
    private float touchX = 0;
    /**
     * Starts on, so with offset 0 onDraw first shows the checked end of the track.
     */
    private boolean checked = true;
    /**
     * Drag anchor: set on ACTION_DOWN and moved again to the point where a drag starts, so offset
     * counts only movement after the 2 px threshold.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Knob travel in px, the track width minus the frame width, e.g. 120 - 80 = 40; drag offsets
     * are clamped to it in both directions.
     */
    private int slideRange;
    /**
     * Visible window at the view origin, sized like the frame bitmap; it is both the draw
     * destination and the layer bounds.
     */
    private Rect frameRect = null;
    private Rect drawRect = null;
    /**
     * Signed drag distance in px; during a drag it stays at or above 0 when checked and at or
     * below 0 when unchecked.
     */
    private int offset = 0;
    private Paint paint = null;
    private OnSwitchChangeListener listener = null;
    private boolean reachedEdge = false;
    /**
     * Selects the pressed or normal knob bitmap; set on ACTION_DOWN and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean pressed = false;
    private int touchState = 0; // 0:init; 1:check; 2:move

    /**
     * Constructor for exist view (code create view way).
     * @param context 上下文
     */
    public CustSwitchButton(Context context) {
        super(context);

        this.initViews();
    }

    /**
     * Constructor for exist view (resource inflate way).
     * @param context 上下文
     * @param attrs 声明与使用的属性集合
     */
    public CustSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initViews();
    }

    /**
     * Constructor tor exist view (resource inflate way).
     * @param context 上下文
     * @param attrs 声明与使用的属性集合
     * @param defStyleAttr 默认样式
     */
    public CustSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initViews();
    }

    /**
     * 初始化 CustSwitchButton 用到的图片集和一些对象引用
     */
    private void initViews() {
        final Resources res = this.getResources();
        this.bottomBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_bottom);
        this.normalBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_normal);
        this.pressedBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_pressed);
        this.frameBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_frame);
        this.maskBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_mask);
        this.setOnClickListener(this);
        this.setOnTouchListener(new SwitchTouchListener(this));
        // If the frame is as wide as the track this is 0, and every drag is then clamped to 0.
        this.slideRange = this.bottomBitmap.getWidth() - this.frameBitmap.getWidth();

        this.frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        this.drawRect = new Rect();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(255);
        // DST_IN keeps the pixels already in the layer only where the mask is opaque, so drawing
        // the mask cuts the track and knob to its shape.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view is always exactly the frame bitmap's size.
        this.setMeasuredDimension(this.frameBitmap.getWidth(),
                this.frameBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Picks the frame-wide slice of the track to show. Checked at rest gives [40,120] for a
        // 120 px track and a range of 40; a drag of +10 gives [30,110], sliding toward the
        // unchecked end.
        if (this.offset > 0 || (0 == this.offset && this.checked)) {
            if (null != this.drawRect) {
                this.drawRect.set(this.slideRange - this.offset, 0,
                        this.bottomBitmap.getWidth() - this.offset, this.frameBitmap.getHeight());
            }
        } else if (this.offset < 0 || (0 == this.offset && !this.checked)) {
            // Unchecked at rest shows [0,80]; a drag of -10 gives [10,90], because negating offset
            // shifts the slice toward the checked end.
            if (null != this.drawRect) {
                this.drawRect.set(-this.offset, 0,
                        this.frameBitmap.getWidth() - this.offset, this.frameBitmap.getHeight());
            }
        }

        final RectF clipRectf = new RectF(this.frameRect);

        // The separate layer limits the DST_IN mask to what this view draws, so content behind the
        // view is not cut away.
        final int saveCount = canvas.saveLayer(clipRectf, null,
                Canvas.ALL_SAVE_FLAG);

        // Track and knob use the same source slice, so they slide together.
        canvas.drawBitmap(this.bottomBitmap, this.drawRect, this.frameRect, null);

        if (this.pressed) {
            canvas.drawBitmap(this.pressedBitmap,this.drawRect, this.frameRect, null);
        } else {
            canvas.drawBitmap(this.normalBitmap,this.drawRect, this.frameRect, null);
        }

        canvas.drawBitmap(this.frameBitmap, 0, 0, null);
        // The mask must come last, because DST_IN only affects pixels that were drawn before it.
        canvas.drawBitmap(this.maskBitmap, 0, 0, this.paint);

        // Restoring the layer composites the masked result onto the canvas.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
            // Every path in this case returns, so it never falls through into ACTION_UP.
            case MotionEvent.ACTION_MOVE:
                if (1 == this.touchState) {
                    final float moveX = event.getX();
                    final float moveY = event.getY();
                    final float fingerOffsetX = Math.abs(moveX - this.downX);
                    final float fingerOffsetY = Math.abs(moveY - this.downY);

                    // Movement of more than 2 px on either axis turns the press into a drag. The
                    // parent is asked not to intercept so a scrolling container cannot take the
                    // gesture, and the anchor moves here so offset starts at 0.
                    if (fingerOffsetX > 2.0F || fingerOffsetY > 2.0F) {
                        this.touchState = 2;
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        this.downX = moveX;
                        this.downY = moveY;
                        return true;
                    } else {
                        // Small jitter keeps the press a tap candidate by passing the event on to
                        // View.
                        this.invalidate();
                        return super.onTouchEvent(event);
                    }
                } else if (2 == this.touchState) {
                    this.touchX = event.getX();
                    // The int cast truncates fractional px toward zero.
                    this.offset = (int)(this.touchX - this.downX);

                    // A drag can only push toward the other state; checked allows positive
                    // offsets, unchecked negative ones, and the wrong direction is pinned at 0.
                    if ((this.checked && this.offset < 0)
                            || (!this.checked && this.offset > 0)) {
                        this.reachedEdge = true;
                        this.offset = 0;
                    }

                    // Clamp to the travel: unchecked with a range of 40 and a drag of -55 gives
                    // -40.
                    if (Math.abs(this.offset) > this.slideRange) {
                        this.offset = (this.offset > 0)? this.slideRange : -this.slideRange;
                    }
                    this.invalidate();
                    return true;
                } else {
                    this.invalidate();
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.pressed = false;

                // Only a drag is resolved here; a tap (touchState 1) falls through to super, which
                // performs the click.
                if (this.touchState == 2) {
                    // With slideRange 40 the half is 20 (integer division): 1 to 20 px snaps back
                    // and 21 to 40 px toggles.
                    if (Math.abs(this.offset) > 0 && Math.abs(this.offset) <= this.slideRange / 2) {
                        this.offset = 0;
                        this.invalidate();
                        // Returning here skips the touchState reset and the call to super, so the
                        // release never reaches the View's click handling and onClick does not
                        // fire after a drag; the next ACTION_DOWN sets touchState afresh.
                        return true;
                    }
                    // Past the halfway point the switch flips and the listener hears the new
                    // state.
                    if (Math.abs(this.offset) > this.slideRange / 2
                            && Math.abs(this.offset) <= this.slideRange) {
                        this.offset = (this.offset > 0)? this.slideRange : -this.slideRange;
                        this.checked = !this.checked;
                        if (null != this.listener) {
                            this.listener.onCheckedChanged(this, this.checked);
                        }
                        this.invalidate();
                        this.offset = 0;
                        return true;
                    }
                    // A drag that ends where it began, or pinned at the edge, changes nothing.
                    if (0 == this.offset) {
                        this.offset = 0;
                        this.reachedEdge = false;
                        return true;
                    }
                }
                // Reached after a tap or an interrupted press; pressed was cleared above, so the
                // normal knob is drawn.
                this.touchState = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                // A new press shows the pressed knob and waits in state 1 until movement or
                // release decides between tap and drag.
                this.pressed = true;
                this.downX = event.getX();
                this.downY = event.getY();
                this.touchState = 1;
                break;
            default:
                break;

        }

        // Every case that breaks ends here, so View still handles press and click.
        this.invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * 设置选中状态变更事件监听
     * @param listener CustSwitchButton.OnSwitchChangeListener
     */
    public final void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("ParameterHidesMemberVariable")
    public void onClick(View v) {
        // Sets offset to the full travel for the state being left, then flips checked and reports
        // the new state.
        this.offset = checked ? slideRange : -slideRange;
        checked = !checked;

        if (null != this.listener) {
            this.listener.onCheckedChanged(this, checked);
        }

        this.invalidate();
        this.offset = 0;
    }

    /**
     * 设置按钮选中状态（刷新界面）。
     * @param checked Selected or not.
     */
    @SuppressWarnings("ParameterHidesMemberVariable")
    public final void setChecked(boolean checked) {
        // Unlike onClick, this does not call the listener, so callers can bring the view into step
        // without a callback; offset 0 gives the resting position.
        this.checked = checked;
        this.invalidate();
        this.offset = 0;
    }

    /**
     * 选中状态改变监听器
     */
    public interface OnSwitchChangeListener {
        /**
         *当按钮选中状态改变时调用方法
         *
         * @param switchButton 当前操作的开关按钮
         * @param isChecked    当前开关选中状态
         */
        void onCheckedChanged(CustSwitchButton switchButton, boolean isChecked);
    }
}
