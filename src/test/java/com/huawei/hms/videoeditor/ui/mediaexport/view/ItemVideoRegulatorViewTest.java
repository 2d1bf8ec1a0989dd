/*
 * Checks how the export regulator view maps a seek-bar step to an output value. Resolution steps
 * report width and height through the resolution listener and are clamped by a project maximum; a
 * view given the frame-rate id reports frames per second instead.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.videoeditor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemVideoRegulatorViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resolutionStepsGiveSizesAndStayUnderTheProjectMaximum() {
        ItemVideoRegulatorView view = new ItemVideoRegulatorView(context);
        int[] size = new int[2];
        // The listener fills a two-slot array that the asserts read after each step.
        view.setOnResolutionChanged((width, height) -> {
            size[0] = width;
            size[1] = height;
        });
        view.seekBarProgress(3);
        assertArrayEquals(new int[] {2560, 1440}, size);

        // Lowering the maximum below the current step pulls the progress down and reports the
        // smaller size.
        view.setMaxProgress(1);
        assertEquals(1, view.getProgress());
        assertArrayEquals(new int[] {1280, 720}, size);

        // A step above the maximum leaves the progress at 1.
        view.seekBarProgress(4);
        assertEquals(1, view.getProgress());
    }

    @Test
    public void frameRateViewReportsFramesPerSecond() {
        ItemVideoRegulatorView view = new ItemVideoRegulatorView(context);
        view.setId(R.id.frame_rate_view);
        int[] frameRate = new int[1];
        view.setOnFrameChanged(frame -> frameRate[0] = frame);
        // Writes -1, so the asserts fail if the resolution listener is the last one called.
        view.setOnResolutionChanged((width, height) -> frameRate[0] = -1);
        view.seekBarProgress(4);
        assertEquals(60, frameRate[0]);
        view.seekBarProgress(0);
        assertEquals(24, frameRate[0]);
    }
}
