/*
 * Carries the options passed to the detector's initialize and detect calls: a Bundle, start and
 * end frame numbers, and a folder path string. writeToParcel writes the four values through
 * ParcelWriter inside an object header, under ids 2 to 5. CREATOR rebuilds an instance through the
 * Parcel constructor, which reads those ids back in the same way. No checks are made, so
 * startFrame may exceed endFrame and any field may be null, and they are still sent as given.
 */
package com.huawei.hms.videoeditor.ai.waterwalk.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

public class WaterWalkOptionsParcel extends AbstractSafeParcelable {
    /**
     * IRemoteWaterWalkDelegate.Stub calls this creator for both initialize and detect whenever the
     * options presence flag is nonzero.
     */
    public static final Parcelable.Creator<WaterWalkOptionsParcel> CREATOR = new Parcelable.Creator<WaterWalkOptionsParcel>() {
        @Override // android.os.Parcelable.Creator
        public WaterWalkOptionsParcel createFromParcel(Parcel parcel) {
            return new WaterWalkOptionsParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public WaterWalkOptionsParcel[] newArray(int i) {
            return new WaterWalkOptionsParcel[i];
        }
    };
    /**
     * Unlike the other fields, the bundle is written with true as the writer's boolean argument.
     * The reader side passes null for it.
     */
    public Bundle bundle;
    public int endFrame;
    public String folderPath;
    public int startFrame;

    public WaterWalkOptionsParcel(Bundle bundle, int startFrame, int endFrame, String folderPath) {
        this.bundle = bundle;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.folderPath = folderPath;
    }

    /**
     * The ids must match writeToParcel: 2 for bundle, 3 for startFrame, 4 for endFrame and 5 for
     * folderPath. finish must follow the last read.
     */
    public WaterWalkOptionsParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        this.bundle = parcelReader.readBundle(2, null);
        this.startFrame = parcelReader.readInt(3, 0);
        this.endFrame = parcelReader.readInt(4, 0);
        this.folderPath = parcelReader.createString(5, null);
        parcelReader.finish();
    }

    @Override // com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable
    public void writeToParcel(Parcel parcel, int i) {
        ParcelWriter parcelWriter = new ParcelWriter(parcel);
        int beginObjectHeader = parcelWriter.beginObjectHeader();
        parcelWriter.writeBundle(2, this.bundle, true);
        parcelWriter.writeInt(3, this.startFrame);
        parcelWriter.writeInt(4, this.endFrame);
        parcelWriter.writeString(5, this.folderPath, false);
        parcelWriter.finishObjectHeader(beginObjectHeader);
    }
}
