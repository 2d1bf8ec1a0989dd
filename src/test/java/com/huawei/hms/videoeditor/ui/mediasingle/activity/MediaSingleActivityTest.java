/*
 * Opens the single-video edit screen from the editor screen that EditorMenus.open provides,
 * handing it the first clip of the editor's first video lane. The tests drive its crop, trim,
 * mirror, resolution and save controls with clicks and touch events. After each step, idle
 * advances the main looper so posted UI work runs before the checks read the SingleEditViewModel
 * or the clip asset. The gallery case instead checks the intent the screen sends to
 * VideoClipsActivity.
 */
package com.huawei.hms.videoeditor.ui.mediasingle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.render.EditorStateMachine;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediasingle.viewmodel.SingleEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The quick single-video edit as the editor opens it for its clip: the crop panel turns the clip, back asks before
 * the change is dropped; the handle trims, the mirror and the resolution chosen go into the save; opened for the
 * gallery, it hands the video over to the full editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class MediaSingleActivityTest {
    /**
     * Editor screen opened before each test and closed after it; its activity launches the single
     * edit, and its editor's first video lane supplies the clip.
     */
    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        menus = EditorMenus.open();
    }

    @After
    public void closeEditor() {
        // JUnit runs this even when a test fails, so an open editor never carries over into the
        // next test.
        menus.close();
    }

    /**
     * Advances the main looper by 600 ms, so posted work and timed UI updates run before a check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * isFromSelf true opens the screen as the editor's own tool, false as if from the gallery. The
     * editor's first video lane must hold at least one asset, or get(0) throws.
     */
    private MediaSingleActivity openSingle(boolean isFromSelf) {
        MediaSingleActivity.gotoSingleVideoActivity(menus.activity, isFromSelf);
        // gotoSingleVideoActivity only starts an intent, which Robolectric records instead of
        // launching, so the test builds the activity from that intent itself.
        Intent intent = shadowOf(menus.activity).getNextStartedActivity();
        assertEquals(MediaSingleActivity.class.getName(), intent.getComponent().getClassName());
        MediaData clip = intent.getParcelableExtra("media_data");
        // The clip handed over must be the editor's first asset, compared by path.
        assertEquals(menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0).getPath(), clip.getPath());
        MediaSingleActivity single = Robolectric.buildActivity(MediaSingleActivity.class, intent).setup().get();
        idle();
        return single;
    }

    @Test
    public void cropPanelTurnsTheClipAndBackAsksBeforeDroppingIt() {
        MediaSingleActivity single = openSingle(true);
        // Opens the crop panel; the idle lets it appear before its buttons are pressed.
        single.findViewById(R.id.crop_view).performClick();
        idle();
        single.findViewById(R.id.single_crop_rotate).performClick();
        // One rotate, then confirm: a quarter turn, read back as 90 degrees.
        single.findViewById(R.id.single_crop_confirm).performClick();
        idle();
        // what the save exports: the clip turned a quarter, kept as a change to ask about
        SingleEditViewModel edit = new ViewModelProvider(single).get(SingleEditViewModel.class);
        assertEquals(90, edit.getMediaData().getRotation());
        // hasAction marks the pending change that back is expected to ask about.
        assertTrue(edit.isHasAction());

        // With a change pending, back only shows the dialog and the screen stays open.
        single.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(single.isFinishing());
        // tv_allow is the dialog button that drops the change and closes the screen.
        dialog.findViewById(R.id.tv_allow).performClick();
        assertTrue(single.isFinishing());
    }

    /**
     * Sends a single touch at x, halfway down the view; down, move and up are sent as separate
     * calls. The event is recycled after dispatch because MotionEvent.obtain takes it from a
     * shared pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void trimMirrorAndResolutionGoIntoTheSave() {
        // the device has 1 GiB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        // registerStats takes the block count, free blocks and available blocks; 262144 blocks at
        // Robolectric's 4096-byte block size give 1 GiB, for both the data and the external
        // storage directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        MediaSingleActivity single = openSingle(true);
        SingleEditViewModel edit = new ViewModelProvider(single).get(SingleEditViewModel.class);
        HVEVideoAsset clip = edit.getHveAsset();
        // the left handle dragged a third of the track along: 2 s of the 6 s trimmed off the start
        View trim = single.findViewById(R.id.crop_video_view);
        // Each trim handle is 16 dp wide; multiplying by density turns that into pixels, so the
        // touch lands in the same place at any screen density.
        float handle = 16 * single.getResources().getDisplayMetrics().density;
        // The usable track is the view width minus both handles. For example, on a 1000 px view at
        // density 2, handle is 32 px and track is 936 px, so the drag ends at 32 + 312 = 344 px.
        float track = trim.getWidth() - 2 * handle;
        touch(trim, MotionEvent.ACTION_DOWN, handle);
        touch(trim, MotionEvent.ACTION_MOVE, handle + track / 3);
        touch(trim, MotionEvent.ACTION_UP, handle + track / 3);
        idle();
        // A third of the 6000 ms clip is 2000 ms trimmed in, leaving 4000 ms; the 40 ms tolerance
        // absorbs pixel rounding.
        assertEquals(2000L, clip.getTrimIn(), 40L);
        assertEquals(4000L, clip.getDuration(), 40L);

        single.findViewById(R.id.crop_view).performClick();
        idle();
        single.findViewById(R.id.single_crop_mirror_h).performClick();
        single.findViewById(R.id.single_crop_confirm).performClick();
        idle();
        // The mirror must reach both the asset being shown and the media data the save uses.
        assertTrue(clip.getHorizontalMirrorState());
        assertTrue(edit.getMediaData().isMirrorStatus());

        single.findViewById(R.id.resolution_view).performClick();
        Dialog resolution = ShadowDialog.getLatestDialog();
        // Medium quality, then confirm; afterwards the view model holds 856 by 480 as the export
        // size.
        resolution.findViewById(R.id.medium_picture_quality).performClick();
        resolution.findViewById(R.id.iv_certain).performClick();
        assertEquals(856, edit.getWidth());
        assertEquals(480, edit.getHeight());

        single.findViewById(R.id.tv_save).performClick();
        idle();
        // Save starts an export on the editor, which shows up as its state machine being in
        // EXPORTING.
        assertEquals(EditorStateMachine.EXPORTING, edit.getEditor().getStateMachine().getState());
        // Interrupts the export that the save started before teardown closes the editor.
        edit.interruptVideoExport(true);
    }

    @Test
    public void fromTheGalleryItHandsTheVideoToTheEditor() {
        // false opens the screen as if from the gallery, where the experience button offers the
        // full editor.
        MediaSingleActivity single = openSingle(false);
        single.findViewById(R.id.tv_experience).performClick();
        idle();
        // Confirms the dialog that the experience button shows before the hand-over.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_allow).performClick();
        idle();
        Intent editor = shadowOf(single).getNextStartedActivity();
        assertEquals(VideoClipsActivity.class.getName(), editor.getComponent().getClassName());
        // The full editor is told how it was entered and which source sent it.
        assertEquals(EntryMode.IMAGE_SIMPLE_ENTER, editor.getParcelableExtra("clips_entry_mode"));
        assertEquals("SingleVideoEditor", editor.getStringExtra("source"));
        ArrayList<MediaData> media = editor.getParcelableArrayListExtra("select_result");
        // The handed-over list starts with the same clip path the single edit was opened with.
        assertEquals(menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0).getPath(), media.get(0).getPath());
        // The single edit closes once it has handed the video on.
        assertTrue(single.isFinishing());
    }
}
