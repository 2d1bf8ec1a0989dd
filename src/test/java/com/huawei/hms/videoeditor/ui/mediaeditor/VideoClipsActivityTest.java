/*
 * Starts the editor for a project begun from the app's media picker, with no media passed in. Once
 * the activity is set up, the test checks that each of its four fragment containers holds its
 * panel: the top bar, the player, the track and the menu.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.TopNavBarFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;
import com.huawei.hms.videoeditor.ui.track.TrackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoClipsActivityTest {
    @Test
    public void editorOpensWithItsPanels() {
        // what the manifest's androidx-startup provider runs before the app starts
        AppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .initializeComponent(HVEEditorLibraryApplication.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClipsActivity.class);
        // The cast picks the Parcelable overload of putExtra; no media list is sent.
        intent.putExtra("clips_entry_mode", (Parcelable) EntryMode.LOCAL_MEDIA_SELECT_ENTER);
        // setup() runs the activity from create to resume, so the layout's fragments are attached
        // when they are looked up below.
        VideoClipsActivity activity = Robolectric.buildActivity(VideoClipsActivity.class, intent).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.id_top_nav_bar_fragment) instanceof TopNavBarFragment);
        assertTrue(fragments.findFragmentById(R.id.id_edit_play_fragment) instanceof VideoClipsPlayFragment);
        assertTrue(fragments.findFragmentById(R.id.id_track_fragment) instanceof TrackFragment);
        assertTrue(fragments.findFragmentById(R.id.id_menu_fragment) instanceof MenuFragment);
    }
}
