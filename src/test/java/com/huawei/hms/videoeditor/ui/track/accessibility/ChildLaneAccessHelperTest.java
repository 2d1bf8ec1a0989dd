package com.huawei.hms.videoeditor.ui.track.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.base.BaseTrackView;
import com.huawei.hms.videoeditor.ui.track.view.childlane.ChildTrackViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The child lane under touch exploration: a touch on the selected track's left edge reads out the handle while it
 * lasts; afterwards the track reads out as itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChildLaneAccessHelperTest {
    @Test
    public void aHandleTouchIsReadOutOnlyWhileItLasts() {
        Application app = RuntimeEnvironment.getApplication();
        // the handle strip's width is taken from this context
        AppUtilContext.init(app);
        AccessibilityManager manager = app.getSystemService(AccessibilityManager.class);
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setTouchExplorationEnabled(true);
        ChildTrackViewGroup lane = new ChildTrackViewGroup(app);
        new FrameLayout(app).addView(lane);
        BaseTrackView<TrackData> track = new BaseTrackView<>(app, new TrackData((HVEEffect) null, 1.0, "en"));
        lane.addView(track);
        track.layout(0, 0, 400, 100);
        track.setSelected(true);
        String handle = app.getString(R.string.click_left_handle_talkback);
        float x = TrackData.FRAME_WIDTH / 2f;

        lane.dispatchHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, x, 50, 0));
        assertEquals(handle,
            lane.getAccessibilityNodeProvider().createAccessibilityNodeInfo(0).getContentDescription().toString());
        lane.dispatchHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_EXIT, x, 50, 0));
        // as swipe navigation later reaches the same track
        assertNotEquals(handle,
            lane.getAccessibilityNodeProvider().createAccessibilityNodeInfo(0).getContentDescription().toString());
    }
}
