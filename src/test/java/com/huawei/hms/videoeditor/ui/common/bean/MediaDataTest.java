/*
 * Tests MediaData's Parcelable round trip inside an Intent, as a picked-media list travels to the
 * editor, and convertList's count of videos and pictures. The Intent is written to a Parcel and
 * read back, so the extras are really unparcelled instead of coming back from the same Bundle.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.videoeditor.ha.datainfo.bean.MediaJsonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDataTest {
    /**
     * Gives each field checked after the round trip a distinct non-default value, so a swapped or
     * dropped field shows up.
     */
    private static MediaData video(String path) {
        MediaData data = new MediaData();
        data.setPath(path);
        data.setType(MediaData.MEDIA_VIDEO);
        data.setDuration(5000L);
        data.setCutTrimIn(1000L);
        data.setCutTrimOut(500L);
        data.setGlLeftBottomX(0.1f);
        data.setGlRightTopY(0.9f);
        data.setHVEWidth(720f);
        data.setMirrorStatus(true);
        data.setIndex(2);
        return data;
    }

    @Test
    public void pickedMediaSurviveTheIntentToTheEditor() {
        // The second element is a default MediaData, showing that an empty item survives the trip
        // too.
        ArrayList<MediaData> picked = new ArrayList<>(Arrays.asList(video("/sdcard/a.mp4"), new MediaData()));
        Intent intent = new Intent().putParcelableArrayListExtra("select_result", picked);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to the start before reading it back.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader, the extras bundle could not create MediaData when it
        // unparcels the list.
        received.setExtrasClassLoader(MediaData.class.getClassLoader());
        // Recycled once the Intent is built; the assertions read only from the received copy.
        parcel.recycle();

        ArrayList<MediaData> list = received.getParcelableArrayListExtra("select_result");
        MediaData first = list.get(0);
        assertEquals("/sdcard/a.mp4", first.getPath());
        assertTrue(first.isVideo());
        assertEquals(1000L, first.getCutTrimIn());
        assertEquals(500L, first.getCutTrimOut());
        assertEquals(2, first.getIndex());
        assertTrue(first.isMirrorStatus());
        HVECut cut = first.getCut();
        assertEquals(0.1f, cut.getGlLeftBottomX(), 0f);
        assertEquals(0.9f, cut.getGlRightTopY(), 0f);
        // Right-top X was never set but comes back as 1.0, while the two gl values that were set
        // keep 0.1 and 0.9.
        assertEquals(1.0f, cut.getGlRightTopX(), 0f);
        // A default item reports itself empty after the round trip.
        assertTrue(list.get(1).isEmpty());
    }

    @Test
    public void convertListCountsVideosAndPictures() {
        MediaData picture = new MediaData();
        picture.setPath("/sdcard/b.jpg");
        // The null entry is skipped. Two videos and one picture give counts of 2 and 1, and a path
        // with no type set counts as a picture.
        MediaJsonData counts = MediaData.convertList(Arrays.asList(video("/a.mp4"), picture, null, video("/c.mp4")));
        assertEquals(2, counts.getVideoNumber());
        assertEquals(1, counts.getImageNumber());
    }
}
