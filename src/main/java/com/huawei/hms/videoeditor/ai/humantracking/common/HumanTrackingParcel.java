/*
 * Moves one tracking result through a parcel. The mask bitmap goes under field id 2 and the four
 * box edges under ids 3 to 6, and the parcel constructor reads those same ids back in the same
 * layout.
 */
package com.huawei.hms.videoeditor.ai.humantracking.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

/**
 * One tracked person: its mask and bounding box.
 */
public class HumanTrackingParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<HumanTrackingParcel> CREATOR = new Parcelable.Creator<HumanTrackingParcel>() {
        @Override
        public HumanTrackingParcel createFromParcel(Parcel parcel) {
            return new HumanTrackingParcel(parcel);
        }

        @Override
        public HumanTrackingParcel[] newArray(int size) {
            return new HumanTrackingParcel[size];
        }
    };

    /**
     * Written as a nested parcelable with the caller's flags and read back through Bitmap.CREATOR.
     */
    public Bitmap masks;
    /**
     * The box edges are plain floats, where minx/miny pair with maxx/maxy; the parcel constructor
     * passes 0.0F alongside each id when reading them.
     */
    public float minx;
    public float miny;
    public float maxx;
    public float maxy;

    public HumanTrackingParcel() {
    }

    public HumanTrackingParcel(Bitmap masks, float minx, float miny, float maxx, float maxy) {
        this.masks = masks;
        this.minx = minx;
        this.miny = miny;
        this.maxx = maxx;
        this.maxy = maxy;
    }

    public HumanTrackingParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        this.masks = reader.readParcelable(2, Bitmap.CREATOR, null);
        this.minx = reader.readFloat(3, 0.0F);
        this.miny = reader.readFloat(4, 0.0F);
        this.maxx = reader.readFloat(5, 0.0F);
        this.maxy = reader.readFloat(6, 0.0F);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        // All five field writes sit between beginObjectHeader and finishObjectHeader, which closes
        // the header this call opened.
        int header = writer.beginObjectHeader();
        writer.writeParcelable(2, masks, flags, false);
        writer.writeFloat(3, minx);
        writer.writeFloat(4, miny);
        writer.writeFloat(5, maxx);
        writer.writeFloat(6, maxy);
        writer.finishObjectHeader(header);
    }
}
