package com.quadania.uscreen.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quadania.uscreen.activity.UscreenActivity;

/**
 * 基础Fragment
 */
public class UscreenBaseFragment extends Fragment {

    /**
     * 获取附属的Activity本身
     * @return 当前activity，若不是UscreenActivity则返回null
     */
    public final UscreenActivity getUscreenActivity() {
        // Yields null both before the fragment is attached (getActivity() is null, so instanceof
        // fails) and when the host is any other activity type, so callers must check for null.
        return (getActivity() instanceof UscreenActivity)?
                (UscreenActivity)getActivity()
                : null
                ;
    }

    @Override
    public void startActivity(Intent intent) {
        // A UscreenActivity host launches the intent itself, so its own startActivity override
        // applies; any other host, or no host, uses the fragment's default path.
        UscreenActivity ua = this.getUscreenActivity();

        if (null == ua) {
            super.startActivity(intent);
        } else {
            ua.startActivity(intent);
        }
    }

    /**
     * 检查fragment是否已经处理某一个event
     * @param eventObj 需要检查的event object
     * @return If the event was handled,
     *          this method will be return true. false otherwise
     */
    public final boolean checkHandled( Object eventObj ) {
        // Final so callers always reach isHandled; subclasses change the answer by overriding
        // isHandled, not this method.
        return this.isHandled(eventObj);
    }

    /**
     * 判断fragment自身是否已经处理了某一个event
     * 子类可以进行重写
     * @param eventObj 需要检查的event object
     * @return If the event was handled, this method will be return true.
     *         false otherwise.
     */
    protected boolean isHandled(Object eventObj) {
        // default False, sub class should override it.
        return false;
    }
}
