package com.huawei.hms.videoeditor.ui.menu.track.cover;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.LaneRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cover panel, opened by a tap on the cover at the head of the tracks: the frame picked on its time bar becomes
 * the cover of the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverMenuTest {
    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    @Test
    public void theFramePickedOnTheTimeBarBecomesTheCover() {
        // what a single tap on the cover does
        ((LaneRelativeLayout) menus.activity.findViewById(R.id.cover_layout)).preformViewClick();
        menus.idle();
        CoverImageFragment panel = menus.panel(CoverImageFragment.class);
        // the two 3 s pictures: 0 .. 6 s
        menus.drag(panel.getView().findViewById(R.id.cover_time_seek), 0.5f);
        HVETimeLine timeLine = menus.editor.getTimeLine();
        assertEquals(HVETimeLine.HVECoverType.DEFAULT, timeLine.getCoverType());
        assertEquals(3000L, timeLine.getCoverSeekTime(), 100L);
    }
}
