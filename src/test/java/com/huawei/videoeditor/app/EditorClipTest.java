/*
 * Checks that choosing a square size in the crop panel changes the project's aspect ratio. The
 * test starts the editor through EditorStyleTest.startEditor with the two 1280x720 videos and
 * switches the state manager to crop. It taps the first button in the crop row to open the size
 * panel, picks the second size entry and confirms with OK. It then checks that both the project
 * and the playback parameters carry a ratio of 1.0 and that the crop panel is back.
 */
package com.huawei.videoeditor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.app.CropState;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.CropChangeSizePanelController;
import com.huawei.videoeditor.editor.ui.CropVideoPanelController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

/**
 * Clip edits: the crop state's size button opens the aspect-ratio panel; 1:1 and OK give the project that ratio.
 */
@RunWith(OldEditorTestRunner.class)
public class EditorClipTest {
    @Test
    public void squareSizeFromTheCropPanelBecomesTheProjectRatio() throws Exception {
        EditorManager editor = EditorStyleTest.startEditor();
        StateManager states = editor.getStateManager();
        Activity activity = (Activity) states.getContext();

        // onClick returns true when the state manager handles the action; the state switch is
        // finished on the main looper, which is idled next.
        assertTrue(states.onClick(Action.CROP));
        ShadowLooper.idleMainLooper();
        assertTrue(states.getCurrentState() instanceof CropState);
        assertTrue(states.getCurrentState().getCurrentUIController() instanceof CropVideoPanelController);
        // the button row: size, resolution, time, add, delete
        assertTrue(((ViewGroup) activity.findViewById(R.id.crop_button_layout)).getChildAt(0).performClick());
        // The size panel is set up by work posted to the main looper, so it is checked only after
        // idling.
        ShadowLooper.idleMainLooper();
        assertTrue(states.getCurrentState().getCurrentUIController() instanceof CropChangeSizePanelController);
        // 16:9, 1:1, 9:16
        assertTrue(((ViewGroup) activity.findViewById(R.id.crop_size_inner_layout)).getChildAt(1).performClick());
        // OK applies the size picked in the panel and returns to the crop panel.
        assertTrue(states.onClick(Action.OK));
        ShadowLooper.idleMainLooper();

        assertTrue(states.getCurrentState().getCurrentUIController() instanceof CropVideoPanelController);
        // 1:1 means width over height equals 1.0; the tolerance is 0.001.
        assertEquals(1.0f, editor.getPlayer().getProjectInfo().getRatio(), 0.001f);
        // The player's playback parameters are checked separately, so the ratio must reach the
        // player as well as the project.
        assertEquals(1.0f, editor.getPlayer().getPlaybackParam().getRatio(), 0.001f);
    }
}
