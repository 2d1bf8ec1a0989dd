/*
 * Runs the cover screen end to end for one picked picture. The album tab starts the media picker,
 * the picker's pick opens the crop screen, and each result is passed back to the screen that asked
 * for it before save is pressed. The gallery holds a red album picture while the picked item is
 * blue, so the saved file's colour shows which one became the cover. Save doesn't finish the
 * activity at once, hence the polling loop that gives it time. The result must name the requested
 * path and switch the cover type from FROM_VIDEO to FROM_IMAGE.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The cover screen as the upload page opens it for a picked item: a picture from the album as the cover, saved to
 * the path asked for and handed back with the editor that made it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class CoverSetActivityTest {
    @Test
    public void albumPictureBecomesTheSavedCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // The gallery is installed before addPicture puts a picture in it.
        PickerScreen.installGallery();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File image = new File(app.getFilesDir(), "upload.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's one picture, red, unlike the blue item passed in below.
        PickerScreen.addPicture(1, "album.png", 64, 48, Color.RED);
        MediaData picture = new MediaData();
        picture.setPath(image.getPath());
        picture.setType(MediaData.MEDIA_IMAGE);
        picture.setDuration(3000L);
        picture.setWidth(64);
        picture.setHeight(48);
        ArrayList<MediaData> picked = new ArrayList<>();
        picked.add(picture);
        // Where the cover is to be written; the result must echo this path.
        File cover = new File(app.getFilesDir(), "poster0.png");
        Intent intent = new Intent(app, CoverSetActivity.class);
        intent.putParcelableArrayListExtra("select_result", picked);
        // The screen is started for a cover made from video; choosing from the album changes the
        // returned type to FROM_IMAGE.
        intent.putExtra("coverType", HVETimeLine.HVECoverType.FROM_VIDEO);
        intent.putExtra("coverPath", cover.getPath());

        CoverSetActivity activity = Robolectric.buildActivity(CoverSetActivity.class, intent).setup().get();
        // Lets the screen's delayed start-up work run before the tabs are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the album tab: a picture tapped in the picker, confirmed on its crop step, becomes the cover
        activity.findViewById(R.id.cover_tab_album).performClick();
        activity.findViewById(R.id.cover_album_import).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is started in its add-sticker mode, the action this screen asks for.
        assertEquals(MediaPickActivity.ACTION_ADD_STICKER, pick.getIntExtra(MediaPickActivity.ACTION_TYPE, 0));
        PickerScreen picker = PickerScreen.open(pick);
        picker.tapPicture(0);
        Intent crop = picker.nextStarted(CoverImageEditActivity.class);
        CoverImageEditActivity cropScreen = Robolectric.buildActivity(CoverImageEditActivity.class, crop).setup().get();
        cropScreen.findViewById(R.id.cover_crop_confirm).performClick();
        // Results go back in order: the crop screen's to the picker, then the picker's to the
        // cover screen, each with the intent that started it.
        PickerScreen.handBack(cropScreen, picker.activity, crop);
        picker.answer(activity, pick);
        activity.findViewById(R.id.save).performClick();
        // Up to 100 rounds, each advancing the looper by 100 ms and sleeping 20 ms of real time so
        // other threads can progress, until the activity finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(cover.getPath(), result.getStringExtra("coverPath"));
        assertEquals(HVETimeLine.HVECoverType.FROM_IMAGE, result.getSerializableExtra("coverType"));
        // the album picture (red), written where the upload page asked
        int pixel = BitmapFactory.decodeFile(cover.getPath()).getPixel(1, 1);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }
}
