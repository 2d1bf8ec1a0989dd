/*
 * Drives the editor-to-export flow under Robolectric. Setup writes a small green PNG and opens the
 * editor activity on it as a single picture clip, then runs the main looper so the clip loads.
 * Each test taps the top bar's save button and checks that the started intent targets
 * ExportActivity and carries the editor's uuid. It then builds that activity from the intent. One
 * test starts an export and cancels it, polling the editor's state machine because the export runs
 * off the main thread. The other test hands the activity a finished result and checks the share
 * and play intents it fires.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.render.EditorStateMachine;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportFragment;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.time.Duration;

/**
 * Export as the editor's top bar opens it: the settings page, export to a video file in the gallery folder, and the
 * result page that plays and shares it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class ExportActivityTest {
    /**
     * Set in setup and read by every helper through UIHWEditorManager, so the tests depend on
     * setup having built it.
     */
    private VideoClipsActivity editorScreen;

    @Before
    public void openEditorOnAPicture() throws Exception {
        // the device has 1 GiB free and an AVC encoder
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // Registers one AVC encoder that takes surface input and handles 1920x1080, so the export
        // finds a matching codec on the host.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                .build())
            .build());
        // Granted before any activity is built, so permission checks made while the editor loads
        // already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        Application app = RuntimeEnvironment.getApplication();
        // Runs the editor library's startup initializer directly, before any editor screen is
        // created.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // Lives in the app's files folder; the clip's MediaData points at this path.
        File image = new File(app.getFilesDir(), "export.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData picture = new MediaData();
        picture.setPath(image.getPath());
        picture.setType(MediaData.MEDIA_IMAGE);
        // The declared 500 ms duration and 64x48 size match the bitmap drawn above.
        picture.setDuration(500L);
        picture.setWidth(64);
        picture.setHeight(48);
        ArrayList<MediaData> media = new ArrayList<>();
        media.add(picture);
        Intent intent = new Intent(app, VideoClipsActivity.class);
        // The cast picks putExtra's Parcelable overload. Together with the "select_result" list,
        // the entry mode makes the editor build its timeline from the passed media.
        intent.putExtra("clips_entry_mode", (Parcelable) EntryMode.LOCAL_MEDIA_SELECT_ENTER);
        intent.putParcelableArrayListExtra("select_result", media);
        editorScreen = Robolectric.buildActivity(VideoClipsActivity.class, intent).setup().get();
        // Advances the main looper's clock by 600 ms, so delayed work posted while the editor
        // loads runs before any test taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Taps save on the top nav bar fragment and idles the looper so the click's posted work runs.
     * It then takes the intent the editor started and asserts that it names ExportActivity with an
     * "editor_uuid" equal to the editor's uuid. Finally it builds the export activity from that
     * intent through setup, which creates, starts and resumes it.
     */
    private ExportActivity openExportFromTheTopBar() {
        editorScreen.getSupportFragmentManager().findFragmentById(R.id.id_top_nav_bar_fragment).getView()
            .findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(editorScreen).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(UIHWEditorManager.getInstance().getEditor(editorScreen).getUuid(),
            intent.getStringExtra("editor_uuid"));
        return Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
    }

    /**
     * Whichever fragment the export container holds now: the settings page, or the result page
     * once a result is shown.
     */
    private static Fragment page(ExportActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_export);
    }

    @Test
    public void exportStartsWithTheSettingsAndCancelStopsIt() throws InterruptedException {
        ExportActivity activity = openExportFromTheTopBar();
        activity.findViewById(R.id.tv_export_start).performClick();
        // Gives the click's posted work 300 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the export starts on a thread of its own
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorScreen);
        // Polls up to 100 times at 100 ms each, about 10 s in all. Sleeping the test thread lets
        // the export thread advance, and idling the looper runs callbacks it posts to the main
        // thread. The loop ends early once the state is EXPORTING; if it never gets there, the
        // assertions below fail.
        for (int i = 0; i < 100 && editor.getStateMachine().getState() != EditorStateMachine.EXPORTING; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The progress layout is visible while the editor is exporting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_exporting).getVisibility());
        assertEquals(EditorStateMachine.EXPORTING,
            UIHWEditorManager.getInstance().getEditor(editorScreen).getStateMachine().getState());

        // Cancel hides the progress layout and leaves ExportFragment, the settings page, in the
        // container.
        activity.findViewById(R.id.tv_export_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_exporting).getVisibility());
        assertTrue(page(activity) instanceof ExportFragment);
    }

    @Test
    public void theResultPageSharesTheVideo() {
        ExportActivity activity = openExportFromTheTopBar();
        Uri uri = Uri.parse("content://media/external/video/media/9");
        // Calls showExportSuccess directly instead of waiting for an export to finish; the uri
        // given here must come back in both intents.
        activity.showExportSuccess(new com.huawei.hms.videoeditor.ui.mediaexport.model.ExportResult(uri,
            "/sdcard/Pictures/VideoEditor/petal_1.mp4", true));
        shadowOf(Looper.getMainLooper()).idle();
        View page = page(activity).getView();
        page.findViewById(R.id.tv_export_share_more).performClick();
        // Share fires a chooser that wraps an ACTION_SEND whose EXTRA_STREAM is the result's uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Play fires ACTION_VIEW with the same uri as its data.
        page.findViewById(R.id.tv_export_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(uri, play.getData());
    }
}
