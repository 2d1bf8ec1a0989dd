/*
 * Holds one detection result, a ByteBuffer named masks, and moves it across binder as a byte array
 * under field id 2. IRemoteWaterWalkDelegate returns a list of these from detect. The list is
 * written with writeTypedList and rebuilt element by element through CREATOR and the Parcel
 * constructor.
 */
package com.huawei.hms.videoeditor.ai.waterwalk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

import java.nio.ByteBuffer;

public class WaterWalkParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<WaterWalkParcel> CREATOR = new Parcelable.Creator<WaterWalkParcel>() {
        @Override // android.os.Parcelable.Creator
        public WaterWalkParcel createFromParcel(Parcel parcel) {
            return new WaterWalkParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public WaterWalkParcel[] newArray(int i) {
            return new WaterWalkParcel[i];
        }
    };
    /**
     * Only the reference is final: the buffer's contents and position can still be changed by
     * whoever holds it.
     */
    public final ByteBuffer masks;

    public WaterWalkParcel(ByteBuffer masks) {
        this.masks = masks;
    }

    public WaterWalkParcel(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);
        // Wraps the received array in a heap buffer without copying, so on the receiving side
        // array() returns that same array.
        this.masks = ByteBuffer.wrap(parcelReader.createByteArray(2, null));
        parcelReader.finish();
    }

    @Override // com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable
    public void writeToParcel(Parcel parcel, int i) {
        ParcelWriter parcelWriter = new ParcelWriter(parcel);
        int beginObjectHeader = parcelWriter.beginObjectHeader();
        // The buffer must be array-backed. array() returns its whole backing array, so position
        // and limit do not narrow what is written.
        parcelWriter.writeByteArray(2, this.masks.array(), false);
        parcelWriter.finishObjectHeader(beginObjectHeader);
    }
}
