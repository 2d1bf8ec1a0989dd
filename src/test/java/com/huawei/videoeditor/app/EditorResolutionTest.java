/*
 * Checks that an export resolution chosen in the single-video editor reaches the project and the
 * player. The test starts the editor from the shared two-video intent with its source switched to
 * "SingleVideoEditor", then opens crop and taps the private resolution button. For each row of the
 * panel it checks that the label ends in an estimated size in MB and is drawn at alpha 0xE6. It
 * then checks the medium-size radio button and confirms with OK. The chosen enum must then appear
 * in the project info, and 480 in the playback parameters inside the player wrapper's private
 * MagicPlayer.
 */
package com.huawei.videoeditor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.CropVideoPanelController;
import com.huawei.videoeditor.utils.SaveResolutionUtils.VIDEO_RESOLUTION;
import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.PlaybackParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


/**
 * Export resolution (a single video's editor): the crop tab's resolution button opens the resolution panel, whose rows
 * show each resolution with its estimated size in MB; the resolution chosen there reaches the project and the player.
 */
@RunWith(OldEditorTestRunner.class)
public class EditorResolutionTest {
    @Test
    public void aChosenResolutionReachesTheProjectAndThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // putExtra replaces the "UserSelection" source that editIntent set, so this run uses the
        // single-video editor.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
            EditActivityStartTest.editIntent(app).putExtra("source", "SingleVideoEditor")).setup().get();
        // Waits up to 50 rounds of 100 ms for the project, as in EditActivityStartTest.
        for (int i = 0; i < 50 && activity.getPlayer().getProjectInfo() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // One more idle, so work posted after the project appeared has run before the state
        // manager is used.
        ShadowLooper.idleMainLooper();
        // The editor manager is a private field of the activity, so it is read by reflection.
        EditorManager editor = ReflectionHelpers.getField(activity, "mEditorManager");
        StateManager states = editor.getStateManager();

        assertTrue(states.onClick(Action.CROP));
        // The cast holds only while the crop state opens on its video panel controller.
        CropVideoPanelController crop = (CropVideoPanelController) states.getCurrentState().getCurrentUIController();
        // The resolution button is private to the controller, so it is reached by reflection.
        assertTrue(ReflectionHelpers.<View>getField(crop, "mResolutionButton").performClick());
        ShadowLooper.idleMainLooper();

        // 1280x720 videos: HD and standard rows
        LinearLayout rows = activity.findViewById(R.id.inner_layout);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = ((TextView) rows.getChildAt(i)).getText().toString();
            // The label must end in text such as "about 12 MB)"; a failure message shows the full
            // row.
            assertTrue(row, row.matches(".*about \\d+ MB\\)"));
            // the labels are drawn at 90% of the theme's text colour
            assertEquals(0xE6, Color.alpha(((TextView) rows.getChildAt(i)).getCurrentTextColor()));
        }
        ((RadioGroup) activity.findViewById(R.id.change_size_radio_group)).check(
            VIDEO_RESOLUTION.RESOLUTION_MEDIUM_SIZE.ordinal());
        // RadioGroup.check takes a view id, so this selection works only when the radio buttons'
        // ids equal the enum ordinals; OK then applies the checked button.
        assertTrue(states.onClick(Action.OK));

        assertEquals(VIDEO_RESOLUTION.RESOLUTION_MEDIUM_SIZE, editor.getPlayer().getProjectInfo().getResolution());
        // Two private fields are read by reflection: the player wrapper's MagicPlayer, then that
        // player's PlaybackParam.
        PlaybackParam player = ReflectionHelpers.getField(
            ReflectionHelpers.<MagicPlayer>getField(editor.getPlayer(), "mPlayer"), "mPlaybackParam");
        // The medium-size resolution shows up in the playback parameters as 480.
        assertEquals(480, player.getResolution());
    }
}
