/*
 * Checks that the frame and options parcels handed to the analyzer plugins come back from a Parcel
 * with the same field values. Each test writes an object with writeToParcel, rewinds the parcel
 * and reads it back through the class's CREATOR. The tests also check that a field written as null
 * reads back as null, and that the reader stops exactly at the end of its own object. A third case
 * expects the reader to refuse bytes that were not written by one of these parcels.
 */
package com.huawei.hms.videoeditor.ai.base;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkFrameParcel;
import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkOptionsParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parcels handed to the analyzer plugins cross the binder as numbered fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeParcelTest {
    /**
     * Writes the object into a fresh Parcel and rewinds it, so that CREATOR.createFromParcel
     * starts at the first byte; the caller must recycle the result.
     */
    private static Parcel marshal(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // Without this rewind the read would begin after the written data and find nothing.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void frameSurvivesTheBinderAndAbsentFieldsTakeTheirDefaults() {
        // The constructor arguments are, in order, bytes, width, height, rotation, format and
        // bitmap, as the assertions below read them back.
        WaterWalkFrameParcel frame = new WaterWalkFrameParcel(new byte[] {1, 2, 3}, 480, 270, 1, 17, null);
        Parcel parcel = marshal(frame);
        WaterWalkFrameParcel read = WaterWalkFrameParcel.CREATOR.createFromParcel(parcel);
        assertArrayEquals(new byte[] {1, 2, 3}, read.bytes);
        assertEquals(480, read.width);
        assertEquals(270, read.height);
        assertEquals(1, read.rotation);
        assertEquals(17, read.format);
        // The bitmap was null, so its field was left out and reads back as the default.
        assertNull(read.bitmap);
        // Recycling returns the parcel to the pool that Parcel.obtain draws from.
        parcel.recycle();
    }

    @Test
    public void readerLeavesTheParcelAfterTheObjectSoTheNextOneReadsCorrectly() {
        Bundle bundle = new Bundle();
        bundle.putString("appid", "app");
        Parcel parcel = Parcel.obtain();
        new WaterWalkOptionsParcel(bundle, 2, 9, "/models/ww").writeToParcel(parcel, 0);
        // A trailing int is written after the object, so the read at the end shows where the
        // reader stopped: if it stopped short of the object's end or read past it, that readInt
        // would not return 42.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        WaterWalkOptionsParcel options = WaterWalkOptionsParcel.CREATOR.createFromParcel(parcel);
        assertEquals("app", options.bundle.getString("appid"));
        assertEquals(2, options.startFrame);
        assertEquals(9, options.endFrame);
        assertEquals("/models/ww", options.folderPath);
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }

    @Test(expected = IllegalArgumentException.class)
    public void dataThatIsNoParcelObjectIsRejected() {
        Parcel parcel = Parcel.obtain();
        // Only two bare ints are written, with no parcel object, so createFromParcel must throw
        // IllegalArgumentException instead of returning a frame.
        parcel.writeInt(7);
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        WaterWalkFrameParcel.CREATOR.createFromParcel(parcel);
    }
}
