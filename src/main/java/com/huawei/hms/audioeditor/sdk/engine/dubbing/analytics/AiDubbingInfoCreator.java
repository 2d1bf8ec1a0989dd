/*
 * Rebuilds AiDubbingAnalyticsInfo objects from a Parcel through its Parcel constructor and
 * allocates arrays of them, serving as that class's CREATOR.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.analytics;

import android.os.Parcel;
import android.os.Parcelable;

final class AiDubbingInfoCreator implements Parcelable.Creator {
    public AiDubbingInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new AiDubbingAnalyticsInfo(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new AiDubbingAnalyticsInfo[i];
    }
}
