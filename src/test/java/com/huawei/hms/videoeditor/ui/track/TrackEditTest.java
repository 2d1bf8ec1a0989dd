/*
 * Exercises timeline editing through EditorMenus, which opens the editor before each test and
 * closes it after. The trim test calls TrackViewModel's startCut, inCut and endCut in that order,
 * then undoes and redoes from the play fragment's buttons, checking the first clip's duration and
 * the second clip's start. The other test opens the speed menu on a selected clip and checks that
 * a track click on the thumbnail group closes it.
 */
package com.huawei.hms.videoeditor.ui.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.ThumbNailViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editor's tracks: a clip trimmed by its handle, then the play bar's undo and redo; a tap beside the clips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class TrackEditTest {
    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        menus = EditorMenus.open();
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    /**
     * Read again on every call, so each assertion sees the timeline after the latest edit.
     */
    private HVEAsset mainClip(int index) {
        return menus.editor.getTimeLine().getVideoLane(0).getAssets().get(index);
    }

    private void clickPlayBar(int id) {
        // The undo and redo buttons live in the play fragment's view, looked up by its container
        // id.
        View play = menus.activity.getSupportFragmentManager().findFragmentById(R.id.id_edit_play_fragment).getView();
        menus.click(play.findViewById(id));
    }

    @Test
    public void trimByTheHandleIsUndoneAndRedoneFromThePlayBar() {
        TrackViewModel track = menus.viewModel(TrackViewModel.class);
        // what dragging the right handle of the first clip 2 s inwards calls
        track.startCut(menus.activity, mainClip(0).getUuid());
        // 2000 ms inwards on the right handle takes the first clip from 6000 ms to 4000 ms, and
        // the second clip then starts at the first clip's new end.
        track.inCut(menus.activity, 2000L, false, true);
        track.endCut(menus.activity);
        menus.idle();
        assertEquals(4000L, mainClip(0).getDuration());
        assertEquals(mainClip(0).getEndTime(), mainClip(1).getStartTime());

        clickPlayBar(R.id.iv_undo);
        // Undo restores 6000 ms and moves the second clip back to start at 6000 ms.
        assertEquals(6000L, mainClip(0).getDuration());
        assertEquals(6000L, mainClip(1).getStartTime());

        clickPlayBar(R.id.iv_redo);
        assertEquals(4000L, mainClip(0).getDuration());
    }

    @Test
    public void aTapOnTheTracksOutsideTheClipsClosesTheOpenPanel() {
        menus.select(mainClip(0));
        menus.item("MENU_SPEED");
        assertTrue(menus.menu().hasFragment());
        // what a tap on the main lane beside its clips does
        menus.view(ThumbNailViewGroup.class).preformTrackClick("");
        menus.idle();
        assertFalse(menus.menu().hasFragment());
    }
}
