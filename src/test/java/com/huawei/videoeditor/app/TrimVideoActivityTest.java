/*
 * Starts TrimVideoActivity with the extras built by trimIntent, over a registered 1280x720, 5 s
 * video, and checks its answers to the editor. Tapping the confirming view finishes the activity
 * with result code 1211 and the string "1000_4000_" followed by the path. Back gives the same code
 * with "back_with_no_trim". In landscape, both bottom buttons must take the thumbnail strip's
 * laid-out height. The views are found by raw integer resource ids.
 */
package com.huawei.videoeditor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.videoeditor.editor.app.TrimVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Trimming a clip: TrimVideoActivity started as the crop panel starts it, answering the editor with the range or with
 * no trim.
 */
@RunWith(OldEditorTestRunner.class)
public class TrimVideoActivityTest {
    /**
     * A trim range of 1000 to 4000 ms, with deleting not offered.
     */
    private static Intent trimIntent(Application app, String path) {
        // as CropState's jumpToTrimVideoOperation builds it
        return new Intent(app, TrimVideoActivity.class).putExtra("video_file_uri", path)
            .putExtra("video_start_time", 1000).putExtra("video_end_time", 4000)
            .putExtra("is_support_delete", false);
    }

    @Test
    public void okAnswersTheCropRangeAndBackAnswersNoTrim() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the same AVC codecs that the editor start uses before the video is opened.
        EditActivityStartTest.addAvcCodecs();
        // The path of the file: URI is the path under which the shadow track and metadata were
        // registered, so lookups by this string find them.
        String path = EditActivityStartTest.video(app.getCacheDir(), "trim.mp4").getPath();

        TrimVideoActivity activity = Robolectric.buildActivity(TrimVideoActivity.class, trimIntent(app, path))
            .setup().get();
        // Looks the view up by a raw resource number, not an R field.
        activity.findViewById(2131820853).performClick();
        assertTrue(activity.isFinishing());
        // The same result code is expected for both the confirm and the back answer.
        assertEquals(1211, shadowOf(activity).getResultCode());
        // The result has the form start_end_path; here 1000 and 4000 come from trimIntent's
        // extras.
        assertEquals("1000_4000_" + path,
            shadowOf(activity).getResultIntent().getStringExtra("trim_video_result_flag"));

        // A fresh activity, since the first one has already finished.
        TrimVideoActivity back = Robolectric.buildActivity(TrimVideoActivity.class, trimIntent(app, path))
            .setup().get();
        back.onBackPressed();
        assertEquals(1211, shadowOf(back).getResultCode());
        assertEquals("back_with_no_trim", shadowOf(back).getResultIntent().getStringExtra("trim_video_result_flag"));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeCancelAndOkTakeTheThumbnailStripsHeight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditActivityStartTest.addAvcCodecs();
        String path = EditActivityStartTest.video(app.getCacheDir(), "trim.mp4").getPath();

        TrimVideoActivity activity = Robolectric.buildActivity(TrimVideoActivity.class, trimIntent(app, path))
            .setup().get();
        // Idled so the layout and sizing work posted at start has run before heights are read.
        ShadowLooper.idleMainLooper();

        // The strip must have a positive laid-out height for the comparison below to mean
        // anything.
        int strip = activity.findViewById(2131820784).getHeight();
        assertTrue(strip > 0);
        // Both buttons' layout-param heights must equal the strip's height.
        for (int button : new int[] {2131820852, 2131820853}) {
            assertEquals(strip, activity.findViewById(button).getLayoutParams().height);
        }
    }
}
