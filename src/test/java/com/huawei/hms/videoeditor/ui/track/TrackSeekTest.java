package com.huawei.hms.videoeditor.ui.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lanes dragged sideways under the play head, twice: the timeline seeks to the time that comes under it, and the
 * time under the preview reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class TrackSeekTest {
    private EditorMenus menus;

    @After
    public void closeEditor() {
        if (menus != null) {
            menus.close();
        }
    }

    @Test
    public void draggingTheLanesMovesThePlayhead() throws Exception {
        menus = EditorMenus.openPictures();
        menus.sizePreview();
        View track = menus.activity.getSupportFragmentManager().findFragmentById(R.id.id_track_fragment).getView();
        // the track spans the screen, as the editor lays it out
        int width = menus.activity.getResources().getDisplayMetrics().widthPixels;
        track.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        track.layout(0, 0, width, 600);
        LaneScrollView lanes = track.findViewById(R.id.mainLayout);
        assertEquals(0L, menus.editor.getTimeLine().getCurrentTime());
        TextView shown = menus.activity.findViewById(R.id.tv_play_time);

        for (int drag = 0; drag < 2; drag++) {
            long time = SystemClock.uptimeMillis();
            float y = lanes.getHeight() - 5f;
            float x = width - 20f;
            lanes.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 5; i++) {
                lanes.dispatchTouchEvent(
                    MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
            }
            lanes.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, x - 200, y, 0));
            menus.idle();

            assertTrue(lanes.getScrollX() > 0);
            long progress = lanes.getProgress();
            menus.await(() -> menus.editor.getTimeLine().getCurrentTime() == progress);
            assertTrue(progress > 0);
            assertEquals(progress, menus.editor.getTimeLine().getCurrentTime());
            // the time under the preview reads the play head's once the seek has drawn it
            String playhead = TimeUtils.makeTimeString(menus.activity, progress) + " / ";
            menus.await(() -> shown.getText().toString().startsWith(playhead));
            assertTrue(playhead + shown.getText(), shown.getText().toString().startsWith(playhead));
        }
    }
}
