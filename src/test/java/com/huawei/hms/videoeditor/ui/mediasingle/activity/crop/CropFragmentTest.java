package com.huawei.hms.videoeditor.ui.mediasingle.activity.crop;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropFragmentTest {
    @Test
    public void frameInViewBecomesGlCutOfTheUnrotatedVideo() {
        RectF bound = new RectF(100, 0, 300, 100);
        // Left half, top half of the shown video.
        RectF crop = new RectF(100, 0, 200, 50);
        assertArrayEquals(new float[] {0f, 0.5f, 0.5f, 1f}, CropFragment.toGlCut(crop, bound, 0), 1e-4f);
        // Shown turned a quarter counter-clockwise: the shown top-left quarter is the source's top-right one.
        assertArrayEquals(new float[] {0.5f, 0.5f, 1f, 1f}, CropFragment.toGlCut(crop, bound, 90), 1e-4f);
        assertArrayEquals(new float[] {0.5f, 0f, 1f, 0.5f}, CropFragment.toGlCut(crop, bound, 180), 1e-4f);
    }
}
