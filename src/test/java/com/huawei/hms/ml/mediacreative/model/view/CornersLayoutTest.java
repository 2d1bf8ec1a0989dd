/*
 * Draws a CornersLayout with a red child into a 100 by 100 bitmap and reads corner pixels to see
 * which corners were rounded. The test switches the default locale to Arabic, a right-to-left
 * language, and checks that the top-edge and bottom-edge types still round the top and bottom
 * rows. The test sets the default locale before any layout is built, and tearDown restores it.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.huawei.hms.ml.mediacreative.NativeGraphicsTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * The corners a CornersLayout rounds, drawn into a bitmap: a right-to-left language mirrors left and right only.
 */
@RunWith(NativeGraphicsTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CornersLayoutTest {
    /**
     * The default locale is captured when JUnit creates the test instance, which it does for each
     * test, so tearDown restores the value from before the change.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void topAndBottomEdgesKeepTheirSideInRightToLeft() {
        // This is set before drawn builds any layout, so each layout is created under the
        // right-to-left locale.
        Locale.setDefault(new Locale("ar"));
        // top-left corner pixel, then bottom-left corner pixel
        assertEquals(Color.TRANSPARENT, drawn(CornersLayout.CornerType.TOP_EDGE).getPixel(0, 0));
        assertEquals(Color.RED, drawn(CornersLayout.CornerType.TOP_EDGE).getPixel(0, 99));
        assertEquals(Color.RED, drawn(CornersLayout.CornerType.BOTTOM_EDGE).getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, drawn(CornersLayout.CornerType.BOTTOM_EDGE).getPixel(0, 99));
    }

    private static Bitmap drawn(CornersLayout.CornerType type) {
        CornersLayout layout = new CornersLayout(RuntimeEnvironment.getApplication());
        layout.setCornerType(type);
        layout.setRound(30f);
        View child = new View(layout.getContext());
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the layout clips away
        // reads back as Color.TRANSPARENT. With a radius of 30, the corner pixel at (0, 0) lies
        // outside a rounded corner's arc.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
