/*
 * CustSwitchButton attaches one in initViews; since onTouch returns false for every event, the
 * button's own onTouchEvent still runs and drives dragging and clicks.
 */
package com.quadania.uscreen.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * CustSwitchButton的OnTouchListener实现，不消费任何触摸事件，
 * 事件交由CustSwitchButton自身的onTouchEvent()和onClick()处理。
 */
final class SwitchTouchListener implements View.OnTouchListener {
    final CustSwitchButton button;

    /**
     * 构造方法。
     *
     * @param button CustSwitchButton
     */
    SwitchTouchListener(CustSwitchButton button) {
        this.button = button;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 返回false，不拦截事件
        return false;
    }
}
