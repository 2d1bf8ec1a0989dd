/*
 * Checks the cover crop screen under Robolectric. An intent carries an image path, a
 * width-to-height crop ratio and a cover type. Confirming is expected to save the largest centred
 * window of that ratio and return its file path along with the same cover type. The static crop
 * helper is also called directly on a bitmap to pin down its arithmetic.
 */
package com.huawei.hms.videoeditor.ui.menu.track.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CoverImageEditActivityTest {
    /**
     * Builds the launch intent from the image path, the crop ratio given as two floats, and the
     * default cover type that the result intent is expected to echo back.
     */
    private static Intent cropIntent(String path, float width, float height) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CoverImageEditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("crop_width", width);
        intent.putExtra("crop_height", height);
        intent.putExtra("CROP_HNC_CARD_TYPE", HVETimeLine.HVECoverType.DEFAULT);
        return intent;
    }

    @Test
    public void confirmHandsBackTheCentredCropInTheCardRatio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Writes a blank 300x100 PNG to the cache, because the activity is handed a file path
            // rather than a bitmap.
            Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(CoverImageEditActivity.class,
            cropIntent(source.getAbsolutePath(), 1.0f, 1.0f)).setup().get();

        // With a 1:1 ratio on a 300x100 picture, the height is the limit, so the expected crop is
        // a 100x100 square taken from the centre.
        activity.findViewById(R.id.cover_crop_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String path = result.getStringExtra("crop_image_result");
        assertNotNull(path);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        // The cover type is an enum, so it is read back through getSerializableExtra.
        assertEquals(HVETimeLine.HVECoverType.DEFAULT, result.getSerializableExtra("CROP_HNC_CARD_TYPE"));
    }

    @Test
    public void tallPictureKeepsItsWidthForAWideCard() {
        // A tall picture with a wide 3:2 ratio keeps its full width of 90, so the height becomes
        // 90 * 2 / 3 = 60, which fits within 300.
        Bitmap cropped = CoverImageEditActivity.cropCenter(Bitmap.createBitmap(90, 300, Bitmap.Config.ARGB_8888), 3f, 2f);
        assertEquals(90, cropped.getWidth());
        assertEquals(60, cropped.getHeight());
    }
}
