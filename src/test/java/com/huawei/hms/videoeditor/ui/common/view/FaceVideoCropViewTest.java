/*
 * Drives FaceVideoCropView with synthesized touches on a 1024x100 view over a 10000 ms clip, and
 * records what its CutVideoResult listener receives. The listener gets cut during moves, cutResult
 * on release and isInCut when a handle is grabbed. Touch positions come from xOf, which maps a
 * time onto the track between the two handles.
 */
package com.huawei.hms.videoeditor.ui.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Choosing the part of the video the face search runs on: the handles report the start and the length cut off the
 * end while they move and when let go, and the two never cross.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceVideoCropViewTest {
    private FaceVideoCropView view;

    /**
     * Latest start from cut; -1 until the first callback.
     */
    private long lastStart = -1;

    /**
     * Latest time cut off the end, from cut.
     */
    private long lastEndClip = -1;

    /**
     * Start reported by cutResult when a handle is released.
     */
    private long resultStart = -1;

    private long resultEndClip = -1;

    /**
     * Set once the view reports that a handle was grabbed; never reset within a test.
     */
    private boolean inCut;

    @Before
    public void layOut() {
        view = new FaceVideoCropView(RuntimeEnvironment.getApplication());
        // Gives the view a parent, as it would have inside a real layout.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1024, 100);
        // The clip length of 10000 matches the divisor in xOf; the other two arguments are zero.
        view.init(10000, 0, 0);
        view.setCutVideoListener(new FaceVideoCropView.CutVideoResult() {
            @Override
            public void cut(long startSize, long endTime, int playProgress) {
                lastStart = startSize;
                lastEndClip = endTime;
            }

            @Override
            public void cutResult(long startSize, long endTime) {
                resultStart = startSize;
                resultEndClip = endTime;
            }

            @Override
            public void isInCut() {
                inCut = true;
            }
        });
    }

    private float handleWidth() {
        // Handle width is 12 dp in pixels: 12 px at density 1.
        return 12 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    }

    private float xOf(long time) {
        // At density 1: handle 12, track 1000, so xOf(0)=12, xOf(2500)=262 and xOf(10000)=1012.
        return handleWidth() + (1024 - 2 * handleWidth()) * time / 10000f;
    }

    private boolean touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y=50 is the vertical middle of the 100 px view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        return view.onTouchEvent(event);
    }

    @Test
    public void draggingTheHandlesReportsTheChosenPart() {
        assertTrue(touch(MotionEvent.ACTION_DOWN, xOf(0)));
        assertTrue(inCut);
        touch(MotionEvent.ACTION_MOVE, xOf(2500));
        // A 20 ms tolerance absorbs the rounding between pixels and time.
        assertEquals(2500, lastStart, 20);
        // Moving the start handle cuts nothing off the end.
        assertEquals(0, lastEndClip);
        touch(MotionEvent.ACTION_UP, xOf(2500));
        assertEquals(lastStart, resultStart);

        touch(MotionEvent.ACTION_DOWN, xOf(10000));
        touch(MotionEvent.ACTION_MOVE, xOf(6000));
        touch(MotionEvent.ACTION_UP, xOf(6000));
        // Dragging the end handle from 10000 to 6000 cuts 4000 off the end.
        assertEquals(4000, resultEndClip, 20);
        // The end handle leaves the chosen start unchanged.
        assertEquals(lastStart, resultStart);
    }

    @Test
    public void handlesKeepOneSecondApartAndATouchAwayFromThemIsNotTaken() {
        // A touch at mid-track, away from both handles, is declined and grabs nothing.
        assertFalse(touch(MotionEvent.ACTION_DOWN, xOf(5000)));
        assertFalse(inCut);

        touch(MotionEvent.ACTION_DOWN, xOf(0));
        touch(MotionEvent.ACTION_MOVE, xOf(10000));
        touch(MotionEvent.ACTION_UP, xOf(10000));
        // The start handle dragged to the very end stops at 9000, 1000 ms before the end handle at
        // 10000.
        assertEquals(9000, resultStart);
        assertEquals(0, resultEndClip);
    }
}
