/*
 * Runs the picker as the home page opens it, on a gallery holding one video. openPicker installs
 * the gallery and opens the screen, a test taps its single grid item, and the outcome is read from
 * the intent the picker starts. The selection lives in a manager singleton that outlives each
 * activity, so the teardown clears it and the preview test reads it directly.
 */
package com.huawei.hms.videoeditor.ui.mediapick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickVideoCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The media picker as the home page's "new project" opens it: the gallery's videos, one picked, "next" opens the
 * editor on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class MediaPickActivityTest {
    /**
     * Set by openPicker; the tests read the started intents and views from it.
     */
    private MediaPickActivity activity;

    /**
     * Path of the one gallery video, compared with what reaches the editor or the selection.
     */
    private String video;

    @After
    public void clearSelection() {
        // Without this, a pick from one test would still be selected in the next.
        MediaPickManager.getInstance().destroy();
    }

    private static void idle() {
        // Advances the main looper's clock by 600 ms, running the tasks posted with delays up to
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * The picker as the home page opens it, on a gallery of one video; its first item once the list has it.
     */
    private View openPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the library's startup initializer first, as app start-up would.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        PickerScreen.installGallery();
        video = PickerScreen.addVideo(7, "clip.mp4", 6000).getPath();
        PickerScreen screen = PickerScreen.open(new Intent(app, MediaPickActivity.class));
        activity = screen.activity;
        // Waits until the video grid lists exactly one item, then takes the holder at position 0.
        return screen.grid(PickVideoCommonFragment.class, 1).findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void pickedVideoOpensInTheEditor() throws Exception {
        openPicker().performClick();
        idle();

        View next = activity.findViewById(R.id.tv_pick_next);
        assertTrue(next.isEnabled());
        next.performClick();
        // Runs the queued main-thread tasks without advancing time, so the editor's start is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoClipsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(EntryMode.LOCAL_MEDIA_SELECT_ENTER, editor.getParcelableExtra("clips_entry_mode"));
        ArrayList<MediaData> picked = editor.getParcelableArrayListExtra("select_result");
        assertEquals(1, picked.size());
        assertEquals(video, picked.get(0).getPath());
        // The picker closes itself once it hands off to the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewChecksTheVideoForThePicker() throws Exception {
        // The full-screen icon on the item opens a preview instead of selecting the item.
        openPicker().findViewById(R.id.if_full).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle();
        // Ticking the preview's check box adds the video to the shared selection.
        preview.findViewById(R.id.ll_check_box_pre_crop).performClick();
        idle();
        assertEquals(video, MediaPickManager.getInstance().getSelectItemList().get(0).getPath());
        preview.findViewById(R.id.iv_back_pre_crop).performClick();
        assertTrue(preview.isFinishing());
        // Back in the picker, the count label and the next button reflect the selection made in
        // the preview.
        assertEquals(String.format(activity.getString(R.string.media_pick_selected_count), 1),
            ((TextView) activity.findViewById(R.id.tv_pick_selected)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_pick_next).isEnabled());
    }
}
