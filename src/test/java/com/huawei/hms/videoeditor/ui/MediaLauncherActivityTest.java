/*
 * Tests the two-hop launch: MediaApplication.launchEditorActivity starts MediaLauncherActivity
 * from a caller activity, and that activity forwards to VideoClipsActivity and finishes. The
 * launch option decides the entry mode extra. A null option opens media selection, and start mode
 * 2 with a draft id opens that draft.
 */
package com.huawei.hms.videoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.api.VideoEditorLaunchOption;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLauncherActivityTest {
    // what MediaApplication.launchEditorActivity starts, run through MediaLauncherActivity
    private static Intent editorIntentFor(VideoEditorLaunchOption option) {
        // A bare Activity serves as the caller; its shadow records the intent the launch call
        // starts.
        Activity caller = Robolectric.setupActivity(Activity.class);
        MediaApplication.getInstance().launchEditorActivity(caller, option);
        Intent launch = shadowOf(caller).getNextStartedActivity();
        assertEquals(MediaLauncherActivity.class.getName(), launch.getComponent().getClassName());
        // Only create() runs, yet the launcher is already finishing and has started the editor, so
        // the forwarding happens in onCreate.
        MediaLauncherActivity launcher = Robolectric.buildActivity(MediaLauncherActivity.class, launch).create().get();
        assertTrue(launcher.isFinishing());
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VideoClipsActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    @Test
    public void newEditOpensTheEditorOnMediaSelection() {
        Intent editor = editorIntentFor(null);
        // The entry mode travels as a parcelable extra under "clips_entry_mode" and is compared
        // with equals.
        assertEquals(EntryMode.LOCAL_MEDIA_SELECT_ENTER, editor.getParcelableExtra("clips_entry_mode"));
    }

    @Test
    public void draftModeOpensTheDraftInTheEditor() {
        // The test treats start mode 2 as the draft mode; the draft id must reach the editor
        // unchanged.
        VideoEditorLaunchOption option = new VideoEditorLaunchOption.Builder().setStartMode(2)
            .setDraftId("draft-7").build();
        Intent editor = editorIntentFor(option);
        assertEquals(EntryMode.LOCAL_DRAFT_ENTER, editor.getParcelableExtra("clips_entry_mode"));
        // The draft id is passed under the editor's PROJECT_ID key.
        assertEquals("draft-7", editor.getStringExtra(VideoClipsActivity.PROJECT_ID));
    }
}
