/*
 * A Parcelable with no fields. writeToParcel writes nothing and the creator reads nothing, so
 * every unparcelled instance is a new empty object.
 */
package com.huawei.hwidauth.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadAllowListInfo implements Parcelable {
    public static final Parcelable.Creator<ReadAllowListInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // No reads here, which matches the empty writeToParcel. Any field added later must be
            // written and read on both sides in the same order.
            return new ReadAllowListInfo();
        }

        @Override
        public final Object[] newArray(int size) {
            return new ReadAllowListInfo[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
