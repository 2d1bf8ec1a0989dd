/*
 * Parcelable creator for the layout manager's saved state. It rebuilds a SavedState through its
 * parcel constructor and allocates typed arrays of the requested size.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<HwLinearLayoutManagerEx.SavedState> {
    public SavedStateCreator() {
    }

    @Override
    public HwLinearLayoutManagerEx.SavedState createFromParcel(Parcel parcel) {
        return new HwLinearLayoutManagerEx.SavedState(parcel);
    }

    @Override
    public HwLinearLayoutManagerEx.SavedState[] newArray(int size) {
        return new HwLinearLayoutManagerEx.SavedState[size];
    }
}
