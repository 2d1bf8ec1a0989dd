/*
 * Moves a frame and its points across a Parcel. The seven fields map to ids 2 through 8 in
 * declaration order; the Parcel constructor, reached through CREATOR, reads them, and
 * writeToParcel writes them inside one object header.
 */
package com.huawei.hms.videoeditor.ai.humantracking.common;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.ai.base.AbstractSafeParcelable;
import com.huawei.hms.videoeditor.ai.base.ParcelReader;
import com.huawei.hms.videoeditor.ai.base.ParcelWriter;

import java.util.List;

/**
 * One frame for human tracking: raw bytes and/or a bitmap, its size, rotation and format, and the points picked on it.
 */
public class HumanTrackingFrameParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<HumanTrackingFrameParcel> CREATOR = new Parcelable.Creator<HumanTrackingFrameParcel>() {
        @Override
        public HumanTrackingFrameParcel createFromParcel(Parcel parcel) {
            return new HumanTrackingFrameParcel(parcel);
        }

        @Override
        public HumanTrackingFrameParcel[] newArray(int size) {
            return new HumanTrackingFrameParcel[size];
        }
    };

    public byte[] bytes;
    public int width;
    public int height;
    public int rotation;
    public int format;
    public Bitmap bitmap;
    public List<Point> point;

    /**
     * Leaves every field at its Java default, null references and zero ints, for the caller to
     * fill.
     */
    public HumanTrackingFrameParcel() {
    }

    public HumanTrackingFrameParcel(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        // Reads use the same ids as writeToParcel; a field added on one side needs the same id on
        // the other.
        this.bytes = reader.createByteArray(2, null);
        this.width = reader.readInt(3, 0);
        this.height = reader.readInt(4, 0);
        this.rotation = reader.readInt(5, 0);
        this.format = reader.readInt(6, 0);
        this.bitmap = reader.readParcelable(7, Bitmap.CREATOR, null);
        // The point list is rebuilt element by element with Point.CREATOR.
        this.point = reader.createTypedList(8, Point.CREATOR, null);
        reader.finish();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter writer = new ParcelWriter(parcel);
        int header = writer.beginObjectHeader();
        writer.writeByteArray(2, bytes, false);
        writer.writeInt(3, width);
        writer.writeInt(4, height);
        writer.writeInt(5, rotation);
        writer.writeInt(6, format);
        writer.writeParcelable(7, bitmap, flags, false);
        writer.writeTypedList(8, point, false);
        // Closes the header opened above after the last field, so new writes belong before this
        // call.
        writer.finishObjectHeader(header);
    }
}
