/*
 * Checks CropView's touch handling without any layout. After initialize, corner drags fed through
 * onTouchEvent must keep the crop inside the bound, and after setAspectRatio they must also keep
 * it square.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.crop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropViewTest {
    /**
     * Builds an event whose down time and event time are both now, gives it straight to the view,
     * then recycles it.
     */
    private static void touch(CropView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggedFrameStaysInTheVideoAndKeepsItsRatio() {
        CropView view = new CropView(RuntimeEnvironment.getApplication());
        RectF bound = new RectF(0, 0, 400, 200);
        view.initialize(null, bound, 0);
        assertEquals(bound, view.getCrop());

        // The bottom-right corner dragged far outside is held at the video's edge.
        touch(view, MotionEvent.ACTION_DOWN, 400, 200);
        touch(view, MotionEvent.ACTION_MOVE, 300, 150);
        // The jump to 900, 900 lies far outside the 400x200 bound on both axes.
        touch(view, MotionEvent.ACTION_MOVE, 900, 900);
        touch(view, MotionEvent.ACTION_UP, 900, 900);
        assertEquals(bound, view.getCrop());

        view.setAspectRatio(1f);
        // A 1:1 frame in 400x200 takes the full height of 200 and is centred: (400 - 200) / 2 =
        // 100, up to 300.
        assertEquals(new RectF(100, 0, 300, 200), view.getCrop());
        touch(view, MotionEvent.ACTION_DOWN, 300, 200);
        touch(view, MotionEvent.ACTION_MOVE, 250, 120);
        touch(view, MotionEvent.ACTION_UP, 250, 120);
        RectF squared = view.getCrop();
        assertEquals(squared.width(), squared.height(), 0.01f);
        assertTrue(bound.contains(squared));
        // Only the bottom-right corner was dragged, so the top-left stays at 100, 0.
        assertEquals(100f, squared.left, 0.01f);
        assertEquals(0f, squared.top, 0.01f);
    }
}
