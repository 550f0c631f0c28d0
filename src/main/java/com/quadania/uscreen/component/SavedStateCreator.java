package com.quadania.uscreen.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CustSwitchPreference.SavedState的Parcelable.Creator实现。
 */
final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        // Delegates to SavedState's parcel constructor, which sets the read order.
        return new CustSwitchPreference.SavedState(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // A SavedState array, so callers can cast the result to SavedState[].
        return new CustSwitchPreference.SavedState[size];
    }
}
