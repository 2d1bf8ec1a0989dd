/*
 * Drives the crop screen in Robolectric. Each test opens MediaCropActivity with a MediaData, a bus
 * type and a trim duration, acts on the fragment its navigation host shows, and reads back the
 * MediaData it returns. With bus type 0 an image opens MediaCropImageFragment; with bus type 1 a
 * video opens TemplateCropVideoFragment. The video tests use paths with no file behind them, and
 * the last test supplies frames through ShadowMediaMetadataRetriever, so the preview's shape tells
 * which time is shown. result checks the finish, the result code and the returned parcelable
 * before any field is read.
 */
package com.huawei.hms.videoeditor.ui.mediacrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;


import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropImageFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.TemplateCropVideoFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.view.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaCropActivityTest {
    /**
     * setup() takes the activity to resumed; the idle() after it runs posted main-thread work,
     * such as the navigation to the first fragment, before the test looks for views.
     */
    private static MediaCropActivity open(MediaData data, int busType, long duration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaCropActivity.class);
        intent.putExtra(MediaCropActivity.MEDIA_DATA, data);
        intent.putExtra(MediaCropActivity.BUS_TYPE, busType);
        intent.putExtra(MediaCropActivity.MEDIA_DURATION, duration);
        MediaCropActivity activity = Robolectric.buildActivity(MediaCropActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A 200 × 100 PNG in a temporary file, wider than tall so that a quarter turn changes its
     * shape; the mime type marks it as a picture.
     */
    private static MediaData image() throws Exception {
        File file = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData data = new MediaData();
        data.setPath(file.getPath());
        data.setMimeType("image/png");
        return data;
    }

    /**
     * The primary navigation fragment of the host's child manager is the destination currently on
     * screen.
     */
    private static Fragment shown(MediaCropActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.fragment_container_media_crop);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static MediaData result(MediaCropActivity activity) {
        assertTrue(activity.isFinishing());
        // Every test here expects result code 525325, with the data under "crop_result_data".
        assertEquals(525325, shadowOf(activity).getResultCode());
        MediaData data = shadowOf(activity).getResultIntent().getParcelableExtra("crop_result_data");
        assertNotNull(data);
        return data;
    }

    @Test
    public void imageIsRotatedMirroredAndHandedBack() throws Exception {
        MediaData data = image();
        MediaCropActivity activity = open(data, 0, 0);
        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof MediaCropImageFragment);

        fragment.requireView().findViewById(R.id.tv_crop_rotate).performClick();
        fragment.requireView().findViewById(R.id.tv_crop_mirror).performClick();
        fragment.requireView().findViewById(R.id.tv_crop_confirm).performClick();

        MediaData cropped = result(activity);
        // One rotate tap gives 90 degrees and one mirror tap sets the mirror flag; the returned
        // data still points at the source file.
        assertEquals(90, cropped.getRotation());
        assertTrue(cropped.isMirrorStatus());
        // the frame was left on the whole picture: no crop
        assertEquals(0f, cropped.getGlRightTopX(), 0f);
        assertEquals(data.getPath(), cropped.getPath());
    }

    @Test
    public void frameDraggedOnARotatedImageIsCutFromTheSource() throws Exception {
        MediaCropActivity activity = open(image(), 0, 0);
        View view = shown(activity).requireView();
        view.findViewById(R.id.tv_crop_rotate).performClick();
        // Idled so the rotated preview's new image matrix is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView preview = view.findViewById(R.id.iv_crop_preview);
        RectF shownPicture = new RectF(0, 0, preview.getDrawable().getIntrinsicWidth(),
            preview.getDrawable().getIntrinsicHeight());
        // Mapping the drawable's bounds through the image matrix gives where the picture actually
        // lies in the view, so the touches below land on its shown corner and centre.
        preview.getImageMatrix().mapRect(shownPicture);
        // drag the shown top-left corner to the middle of the shown picture
        CropView frame = view.findViewById(R.id.crop_frame_view);
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shownPicture.left,
            shownPicture.top, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, shownPicture.centerX(),
            shownPicture.centerY(), 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, shownPicture.centerX(),
            shownPicture.centerY(), 0));
        view.findViewById(R.id.tv_crop_confirm).performClick();

        // turned a quarter clockwise, the shown bottom-right quarter is the source's top-right quarter
        MediaData cropped = result(activity);
        // Worked through: the 200 × 100 source shows as 100 × 200 after the turn, and its shown
        // bottom-right quarter maps back to source fractions 0.5 to 1 on both axes. The 0.02
        // tolerance allows for the drag's pixel rounding.
        assertEquals(0.5f, cropped.getGlLeftBottomX(), 0.02f);
        assertEquals(0.5f, cropped.getGlLeftBottomY(), 0.02f);
        assertEquals(1f, cropped.getGlRightTopX(), 0.02f);
        assertEquals(1f, cropped.getGlRightTopY(), 0.02f);
    }

    @Test
    public void templateVideoKeepsASlotLongPart() {
        MediaData data = new MediaData();
        data.setPath("/none/clip.mp4");
        data.setMimeType("video/mp4");
        data.setDuration(10000);
        MediaCropActivity activity = open(data, 1, 4000);
        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof TemplateCropVideoFragment);

        fragment.requireView().findViewById(R.id.tv_crop_confirm).performClick();

        // From the 10000 ms clip, trim-in 0 and trim-out 6000 leave 10000 − 0 − 6000 = 4000 ms,
        // the slot length passed as MEDIA_DURATION.
        MediaData cropped = result(activity);
        assertEquals(0, cropped.getCutTrimIn());
        assertEquals(6000, cropped.getCutTrimOut());
    }

    @Test
    public void endDraggedBeforeTheStartShowsTheFrameAtTheNewStart() {
        MediaData data = new MediaData();
        data.setPath("/none/walk.mp4");
        data.setMimeType("video/mp4");
        data.setDuration(10000);
        data.setCutTrimIn(5000);
        // a wide frame at 5 s, a tall one at 2 s
        ShadowMediaMetadataRetriever.addFrame(data.getPath(), 5_000_000L,
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(data.getPath(), 2_000_000L,
            Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        MediaCropActivity activity = open(data, 0, 0);
        View view = shown(activity).requireView();
        ImageView preview = view.findViewById(R.id.iv_crop_preview);
        // Opened at the 5000 ms trim-in, the preview holds the wide frame.
        assertTrue(preview.getDrawable().getIntrinsicWidth() > preview.getDrawable().getIntrinsicHeight());

        // the end dragged to 2 s pushes the start back to 2 s
        SeekBar end = view.findViewById(R.id.sb_crop_trim_out);
        // setProgress on its own reports the change as not coming from the user. The listener
        // taken from the shadow is therefore called in a drag's order: start, then a change with
        // fromUser true, then stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(end).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(end);
        end.setProgress(2000);
        drag.onProgressChanged(end, 2000, true);
        drag.onStopTrackingTouch(end);
        shadowOf(Looper.getMainLooper()).idle();

        // The trim-in bar follows the end back to 2000, and the preview now holds the tall 2 s
        // frame.
        assertEquals(2000, ((SeekBar) view.findViewById(R.id.sb_crop_trim_in)).getProgress());
        assertTrue("preview not at the new start",
            preview.getDrawable().getIntrinsicWidth() < preview.getDrawable().getIntrinsicHeight());
    }
}
