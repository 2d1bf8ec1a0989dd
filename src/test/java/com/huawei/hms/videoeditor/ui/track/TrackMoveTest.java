package com.huawei.hms.videoeditor.ui.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.engine.rendering.EditorPreview;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.childlane.ChildLaneContainer;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * A picture-in-picture clip held and dragged along its lane: it lands where it is let go, and snaps onto a main
 * lane clip's edge that it comes near.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class TrackMoveTest {
    private static final int PIP_TAB = 4;

    private static final float PRESS_X = 100f;

    private EditorMenus menus;

    private ChildLaneContainer lanes;

    private double ratio;

    @After
    public void closeEditor() {
        if (menus != null) {
            menus.close();
        }
    }

    /**
     * The editor with two 3 s pictures and a 2 s gallery video picked in the picker as picture in picture at 0.
     */
    private HVEAsset openWithAPictureInPicture() throws Exception {
        menus = EditorMenus.openPictures();
        // the preview's surface reports its size, as a device's does once the screen is laid out
        ViewGroup content = menus.activity.findViewById(R.id.video_content_layout);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EditorPreview) {
                EditorPreview preview = (EditorPreview) content.getChildAt(i);
                preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 640, 480);
            }
        }
        menus.tab(PIP_TAB);
        Intent picker = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        PickerScreen.installGallery();
        PickerScreen.addVideo(1, "pip.mp4", 2000L);
        PickerScreen screen = PickerScreen.open(picker);
        screen.tapVideo(0);
        screen.answer(menus.activity, picker);
        menus.idle();
        View operateMenu = menus.menu().getView().findViewById(R.id.operate_layout);
        menus.await(() -> operateMenu.getVisibility() == View.VISIBLE);
        // it lasts the 2 s picked
        assertEquals(2000L, pip().getDuration());
        lanes = menus.view(ChildLaneContainer.class);
        assertNotNull(lanes);
        ratio = menus.viewModel(TrackViewModel.class).getIntervalRatio();
        return pip();
    }

    private HVEAsset pip() {
        return menus.editor.getTimeLine().getVideoLane(1).getAssets().get(0);
    }

    private static int field(Object owner, String name) throws ReflectiveOperationException {
        Field field = ChildLaneContainer.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Number) field.get(owner)).intValue();
    }

    /**
     * Holds the clip (what its track view tells the lanes on a long press), drags it by the times given, one move
     * each, along its own lane, and lets go.
     */
    private void drag(HVEAsset clip, double... steps) throws ReflectiveOperationException {
        lanes.setLongPress(true, clip.getUuid(), 0f, PRESS_X);
        // the snap points of the held clip arrive
        menus.idle();
        float y = field(lanes, "lineViewHeight") + field(lanes, "orgLongPressLaneIndex") * TrackData.CHILD_LANE_HEIGHT
            + TrackData.CHILD_LANE_HEIGHT / 2f;
        float x = PRESS_X;
        touch(MotionEvent.ACTION_MOVE, x, y);
        for (double step : steps) {
            x += (float) (step * ratio);
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, x, y);
        menus.idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        lanes.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aHeldClipLandsWhereItIsLetGo() throws Exception {
        HVEAsset clip = openWithAPictureInPicture();
        long duration = clip.getDuration();
        drag(clip, 500);
        assertEquals(TimeLineUtil.xToTime(TimeLineUtil.timeToX(500, ratio), ratio), pip().getStartTime());
        assertEquals(pip().getStartTime() + duration, pip().getEndTime());
    }

    @Test
    public void aHeldClipNearAMainLaneEdgeSnapsOntoIt() throws Exception {
        HVEAsset clip = openWithAPictureInPicture();
        // its start comes a few ms short of the second picture's start at 3 s
        drag(clip, 2980, 4);
        assertEquals(3000L, pip().getStartTime());
    }
}
