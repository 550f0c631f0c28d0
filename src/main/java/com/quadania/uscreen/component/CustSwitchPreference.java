/*
 * Keeps a boolean preference whose row shows a CustSwitchButton. The value lives in checked and
 * changes only through setChecked, which persists it and, on a real change, updates dependents and
 * refreshes the row. Row clicks and switch changes both pass through callChangeListener first.
 * onBindView pushes the value into the button while its listener is detached, and SavedState
 * carries the value through instance restoration when the preference is not persistent.
 */
package com.quadania.uscreen.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.quadania.uscreen.R;

/**
 * Filename: CustSwitchPreference
 * <p/>
 * Description: 自定义的SwitchPreference，采用自绘的CustSwitchButton来显示开关状态。
 *
 */
public class CustSwitchPreference extends Preference {

    /**
     * 按钮事件监听实现内部类
     */
    private final ButtonListener buttonListener = new ButtonListener();

    /**
     * Switch是否处于勾选（on）状态。
     */
    boolean checked;

    /**
     * 是否已经设置过值。
     */
    private boolean valueSet;

    /**
     * 标识条件依附的倒转次序。
     * 为false时，{@link #checked}为off则禁用依附条目；
     * 为true时，{@link #checked}为on则禁用依附条目。
     */
    private boolean dependentsInverted;

    /**
     * Constructor for exist view.
     * @param context 上下文
     * @param attrs 声明与使用的属性集合
     * @param defStyleAttr 默认样式属性
     * @param defStyleRes 默认样式资源
     */
    public CustSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
    }

    /**
     * Constructor for exist view.
     * @param context 上下文
     * @param attrs 声明与使用的属性集合
     * @param defStyle 默认样式
     */
    public CustSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Constructor for exist view.
     * @param context 上下文
     * @param attrs 声明与使用的属性集合
     */
    public CustSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor for new view.
     * @param context 上下文
     */
    public CustSwitchPreference(Context context) {
        // Every constructor funnels into the four-argument form; this one passes null attrs.
        this(context, null);
    }

    @Override
    protected void onClick() {
        super.onClick();

        // The change listener may veto: if it returns false, checked stays as it is and nothing is
        // persisted.
        final boolean newValue = !checked;
        if (this.callChangeListener(newValue)) {
            this.setChecked(newValue);
        }
    }

    /**
     * 设置是否被勾选。操作java代码设置方式不会触发事件。
     * @param newChecked Switch是否被勾选的新状态。
     */
    @SuppressWarnings("ParameterHidesMemberVariable")
    public final void setChecked(boolean newChecked) {
        final boolean changed = this.checked != newChecked;
        // The first call writes even an unchanged value, so the initial state reaches storage
        // once. For example, a first call with false on a fresh instance has changed false and
        // valueSet false, so false is persisted without notifying; later calls with the same value
        // do nothing.
        if (changed || !valueSet) {
            this.checked = newChecked;
            this.valueSet = true;

            this.persistBoolean(newChecked);
            if (changed) {
                // Dependents and the row are told only when the value really changed.
                this.notifyDependencyChange(this.shouldDisableDependents());
                this.notifyChanged();
            }
        }
    }

    /**
     * Returns the checked state of the Switch.
     * @return 被勾选
     */
    public final boolean isChecked() {
        return checked;
    }

    /**
     * 决定是否禁用依附条目。
     * @return boolean，true - 禁用；false - 不禁用。
     */
    @Override
    public boolean shouldDisableDependents() {
        // With dependentsInverted false, an off switch disables dependents; the base class rule is
        // ORed in as well.
        final boolean shouldDisable = (this.dependentsInverted)? this.checked : !this.checked;
        return shouldDisable || super.shouldDisableDependents();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing default attribute reads as false.
        return a.getBoolean(index, false);
    }

    @SuppressWarnings("ParameterHidesMemberVariable")
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored value is used, with the current checked as the fallback if
        // none is stored; otherwise the XML default is applied, and setChecked then persists it.
        this.setChecked(restoreValue? this.getPersistedBoolean(this.checked)
                : (Boolean)defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        // A persistent preference reloads its value from storage, so only the base state needs
        // saving.
        if (this.isPersistent()) {
            return superState;
        }

        final SavedState savedState = new SavedState(superState);
        savedState.checked = this.checked;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable restoreState) {
        // Only an exact SavedState carries the flag; anything else, including null, goes to the
        // base class unchanged.
        if (null == restoreState || !restoreState.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(restoreState);
        } else {
            final SavedState savedState = (SavedState)restoreState;
            super.onRestoreInstanceState(savedState.getSuperState());
            // The base state is restored first, then the flag through setChecked, which persists
            // it and notifies on change.
            this.setChecked(savedState.checked);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // If the bound row has no CustSwitchButton under this id, the row is left untouched.
        final View child = view.findViewById(R.id.cust_switch);
        if (null != child && child instanceof CustSwitchButton) {
            final CustSwitchButton switchBtn = (CustSwitchButton)child;

            // 必须先清除按钮的事件监听器，否则当调用setChecked()状态变化的时候会触发
            //通知事件
            switchBtn.setOnSwitchChangeListener(null);
            switchBtn.setChecked(this.checked);

            // 刷新switch之后，再给switch注册监听
            switchBtn.setOnSwitchChangeListener(this.buttonListener);
        }
    }

    /**
     * SavedState
     */
    static class SavedState extends BaseSavedState {
        /**
         * 勾选状态
         */
        boolean checked;

        /**
         * Constructor.
         * @param source Parcel为封装原始数据类型（boolean，byte，double，float，
         *        int，long，String等）的容器，同时可以封装实现Parcelable的对象。
         *        此处的source即是原始包装对象。
         */
        public SavedState(Parcel source) {
            super(source);
            // The flag is read as an int after the base fields, in the same order writeToParcel
            // writes them; 1 means checked.
            this.checked = (source.readInt() == 1);
        }

        /* (non-Javadoc)
         * @see android.os.Parcelable#writeToParcel(Parcel, int)
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.checked ? 1 : 0);
        }

        /**
         * 创建。
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcel looks up the creator through this static field; SavedStateCreator builds
         * instances via the parcel constructor.
         */
        public static final Creator CREATOR = new SavedStateCreator();
    }

    /**
     * 按钮监听处理内部类
     */
    private final class ButtonListener implements CustSwitchButton.OnSwitchChangeListener {
        /**
         * ButtonListener is an inner class.
         */
        private ButtonListener() {

        }

        /**
         * 当按钮选中状态切换时回调。
         *
         * @param switchButton 当前处理的Switch按钮。
         * @param isChecked    新改变的选中状态。
         */
        @Override
        public final void onCheckedChanged(CustSwitchButton switchButton, boolean isChecked) {
            // The revert uses the button's setChecked, which does not call this listener, so it
            // cannot loop.
            if (!CustSwitchPreference.this.callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                switchButton.setChecked(!isChecked);
            } else {
                // Approved changes go through the preference's setChecked, which persists them and
                // notifies dependents.
                CustSwitchPreference.this.setChecked(isChecked);
            }
        }
    }
}
