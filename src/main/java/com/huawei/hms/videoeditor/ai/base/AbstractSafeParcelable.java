package com.huawei.hms.videoeditor.ai.base;

import android.os.Parcelable;

/**
 * Parcelable whose fields travel as numbered entries (see ParcelWriter / ParcelReader), so that
 * both sides of a plugin boundary may add fields without breaking each other.
 */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
