/*
 * Opens MaterialPickActivity as two callers do and checks the activity it starts once media is
 * selected. For the study centre, with room for one video, the selection alone starts
 * TemplateTutorialsUploadActivity with the video's path and duration. For the creator centre, with
 * room for 200 pictures, a selected picture waits for a tap on card_add, which starts
 * MaterialUploadActivity while the picker stays open. Each test writes a file under the app's
 * files folder, grants storage permissions, and selects through the MediaPickManager singleton,
 * which clearSelection destroys after each test.
 */
package com.huawei.videoeditor.generate.materialupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The tutorials tab's "upload a tutorial": the material picker opened for one video from the study centre hands the
 * picked video on to the tutorial upload page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MediaLibraryStandIn.class)
public class MaterialPickActivityTest {
    @After
    public void clearSelection() {
        // Both tests share the MediaPickManager instance, so its selection is dropped here;
        // otherwise an item picked in one test would still be counted in the next.
        MediaPickManager.getInstance().destroy();
    }

    @Test
    public void aPickedVideoOpensTheTutorialUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES);
        File video = new File(app.getFilesDir(), "DCIM/lesson.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Sixteen zero bytes are enough: the file only has to exist, because its track data
            // comes from ShadowMediaExtractor below.
            out.write(new byte[16]);
        }
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        // MediaFormat durations are in microseconds: 6,000,000 µs is 6000 ms, the value set on the
        // MediaData and expected in the DURATION extra.
        track.setLong(MediaFormat.KEY_DURATION, 6000000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // Registers the track for the file's path, so a MediaExtractor opened on it sees a 1280 by
        // 720, 25 fps AVC video.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), track, new byte[16]);

        Intent open = new Intent(app, MaterialPickActivity.class);
        // The extras a study centre caller passes: type 1, at most one item, and the caller name
        // StudyCenter.
        open.putExtra("TYPE", 1);
        open.putExtra("max_count", 1);
        open.putExtra("FROM", "StudyCenter");
        MaterialPickActivity activity = Robolectric.buildActivity(MaterialPickActivity.class, open).setup().get();
        // Gives the picker's delayed start-up work 600 ms of main looper time before anything is
        // selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        MediaData picked = new MediaData();
        picked.setPath(video.getPath());
        picked.setMimeType("video/mp4");
        picked.setType(MediaData.MEDIA_VIDEO);
        picked.setDuration(6000L);
        // Selects through the manager in place of a tap on a gallery item; true means the item was
        // accepted.
        assertTrue(MediaPickManager.getInstance().addSelectItemAndSetIndex(activity, picked));
        // With one item allowed, this selection alone must start the upload page; no confirm
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity returns the intent the activity started, or null if there is
        // none, which assertNotNull rules out.
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertNotNull(upload);
        assertEquals(TemplateTutorialsUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(video.getPath(), upload.getStringExtra("video_path"));
        assertEquals(6000L, upload.getLongExtra("DURATION", 0L));
    }

    @Test
    public void confirmedPicturesOpenTheUploadPageAndThePickerWaitsForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        File picture = new File(app.getFilesDir(), "DCIM/sea.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 640 by 480 PNG is written to match the width and height set on the MediaData
            // below.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the creator centre opens it to upload pictures
        Intent open = new Intent(app, MaterialPickActivity.class);
        // TYPE 15, max_count 200 and the caller name CREATOR_CENTER_UPLOAD replace the study
        // centre's values.
        open.putExtra("TYPE", 15);
        open.putExtra("max_count", 200);
        open.putExtra("FROM", "CREATOR_CENTER_UPLOAD");
        MaterialPickActivity activity = Robolectric.buildActivity(MaterialPickActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MediaData picked = new MediaData();
        picked.setPath(picture.getPath());
        picked.setMimeType("image/png");
        picked.setType(MediaData.MEDIA_IMAGE);
        picked.setWidth(640);
        picked.setHeight(480);
        assertTrue(MediaPickManager.getInstance().addSelectItemAndSetIndex(activity, picked));
        shadowOf(Looper.getMainLooper()).idle();

        // Here the selection starts nothing by itself; card_add confirms it and starts the upload
        // page.
        activity.findViewById(R.id.card_add).performClick();

        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialUploadActivity.class.getName(), upload.getComponent().getClassName());
        // the upload page's result comes back to the picker
        assertFalse(activity.isFinishing());
    }
}
