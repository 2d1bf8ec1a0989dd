/*
 * Drives the editor's clip menu in Robolectric through EditorMenus. Each test opens the editor,
 * selects a clip, taps a menu item by its name, then checks the timeline, the undo history or a
 * view model. Every test runs under the media library shadow set in @Config. open reports a 640 ×
 * 480 preview surface before any edit, and closeEditor closes the editor and clears the separation
 * name store after each test. The replace and picture-in-picture tests answer the editor's picker
 * request through PickerScreen with a gallery they fill themselves. The reverse test places a
 * ready reversed file where the lane's cache looks for it.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.engine.rendering.EditorPreview;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.DirectAssetViewModel;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The editor's direct edits, each a tap on an item of the selected clip's menu row, and the change it makes on the
 * timeline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class DirectEditTest {
    /**
     * Index of the editor tab whose tap, in the last test, starts the picker for a clip that then
     * lands on video lane 1.
     */
    private static final int PIP_TAB = 4;

    /**
     * Set by open and closed after each test; it stays null when a test fails before opening,
     * which closeEditor checks.
     */
    private EditorMenus menus;

    @After
    public void closeEditor() {
        if (menus != null) {
            menus.close();
        }
        // the detached sound's lane name counter
        SharedPreferenceUtil.get("original_separation_name").clear();
    }

    /**
     * The main lane is video lane 0; the list is fetched again after each edit instead of being
     * kept.
     */
    private List<HVEAsset> mainLane() {
        return menus.editor.getTimeLine().getVideoLane(0).getAssets();
    }

    /**
     * The editor with a video (or a picture) and a picture; the preview's surface reports its size, as a device's
     * does once the screen is laid out (the clips are sized to it, and a step recorded for undo saves the project).
     */
    private void open(boolean withVideo) throws Exception {
        // false gives the pictures-only editor, with two clips on the main lane, as the delete and
        // mirror tests use.
        menus = withVideo ? EditorMenus.open() : EditorMenus.openPictures();
        ViewGroup content = menus.activity.findViewById(R.id.video_content_layout);
        // Every EditorPreview among the content layout's children gets the size a laid-out screen
        // would report; idle() then runs what that size change posted.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EditorPreview) {
                EditorPreview preview = (EditorPreview) content.getChildAt(i);
                preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 640, 480);
            }
        }
        menus.idle();
    }

    @Test
    public void deleteRemovesTheClipButKeepsTheLastOne() throws Exception {
        // With two pictures, deleting the first moves the second to start 0; a delete on the one
        // left keeps it, so the lane keeps its last clip.
        open(false);
        String second = mainLane().get(1).getUuid();
        menus.select(mainLane().get(0));
        menus.item("MENU_DELETE");
        assertEquals(1, mainLane().size());
        assertEquals(second, mainLane().get(0).getUuid());
        assertEquals(0L, mainLane().get(0).getStartTime());

        menus.select(mainLane().get(0));
        menus.item("MENU_DELETE");
        assertEquals(1, mainLane().size());
    }

    @Test
    public void mirrorTurnsTheSelectedClipOver() throws Exception {
        open(false);
        // Only clip 1 is selected, so clip 0's unchanged flag shows the mirror reaches the
        // selected clip alone.
        menus.select(mainLane().get(1));
        menus.item("MENU_MIRROR");
        assertTrue(((HVEVisibleAsset) mainLane().get(1)).getHorizontalMirrorState());
        assertFalse(((HVEVisibleAsset) mainLane().get(0)).getHorizontalMirrorState());
    }

    @Test
    public void reverseTakesTheClipsReversedFile() throws Exception {
        open(true);
        HVEAsset clip = mainLane().get(0);
        // the reversed file made before for the same source, found by its content's hash
        File reversed = new File(HVEVideoLane.getReverseCacheDir(),
            Sha256Utils.getBytesSha256(new File(clip.getPath()), true) + ".mp4");
        reversed.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(reversed)) {
            out.write(new byte[16]);
        }
        // The extractor shadow gives the 16-byte file a 640 × 480 AVC track of 6000000 µs, that is
        // 6 s, at 25 fps, so it reads back as a video.
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        track.setLong(MediaFormat.KEY_DURATION, 6000000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(reversed.getPath()), track, new byte[16]);
        try {
            menus.select(clip);
            menus.item("MENU_UPSIDE_DOWN");
            DirectAssetViewModel direct = menus.viewModel(DirectAssetViewModel.class);
            // The wait ends once the callback holds a value other than null and
            // PROCESS_RESOURCE_START, and that value must then be success.
            menus.await(() -> direct.getLiveReverseCallback().getValue() != null
                && direct.getLiveReverseCallback().getValue() != DirectAssetViewModel.PROCESS_RESOURCE_START);
            assertEquals(DirectAssetViewModel.PROCESS_RESOURCE_SUCCESS,
                (int) direct.getLiveReverseCallback().getValue());
            assertEquals(reversed.getPath(), mainLane().get(0).getPath());
            assertTrue(((HVEVideoAsset) mainLane().get(0)).isVideoReverse());
            // Idled so the track view model's posted list update has run.
            menus.idle();
            // the track marks the clip as reversed
            assertTrue(menus.viewModel(TrackViewModel.class).getLiveMainLaneDataList().getValue().get(0).isReversed);
        } finally {
            // Deleted even when an assertion fails, so no later test finds a reversed file already
            // in the cache.
            reversed.delete();
        }
    }

    @Test
    public void replacePutsThePickedPictureInPlaceOfTheClipUnderThePlayhead() throws Exception {
        open(true);
        menus.select(mainLane().get(0));
        menus.item("MENU_REPLACE");
        // The replace item starts MediaPickActivity for result, with action_type
        // ACTION_REPLACE_MAIN; the recorded intent is then opened as the picker itself.
        Intent picker = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(MediaPickActivity.ACTION_REPLACE_MAIN, picker.getIntExtra("action_type", 0));
        PickerScreen.installGallery();
        PickerScreen.addVideo(1, "short.mp4", 2000L);
        // A 2000 ms video and a 64 × 48 blue picture, the gallery's only items, tapped by their
        // index below.
        MediaData picture = PickerScreen.addPicture(2, "blue.png", 64, 48, Color.BLUE);
        PickerScreen screen = PickerScreen.open(picker);
        // a video shorter than the 6 s clip is refused: no answer, the picker stays open
        screen.tapVideo(0);
        assertFalse(screen.activity.isFinishing());
        screen.tapPicture(0);
        // Hands the picker's result back to the editor as the answer to that request.
        screen.answer(menus.activity, picker);
        menus.idle();
        assertTrue(mainLane().get(0) instanceof HVEImageAsset);
        assertEquals(picture.getPath(), mainLane().get(0).getPath());
        // Still two clips: the picture took the video's place instead of being added.
        assertEquals(2, mainLane().size());
    }

    @Test
    public void aMainLaneClipsSoundIsDetachedFromItsMenu() throws Exception {
        open(true);
        HVEVideoAsset clip = (HVEVideoAsset) mainLane().get(0);
        menus.select(clip);
        menus.item("MENU_ORIGINAL_SEPARATION");
        // The clip is flagged as separated, and the first audio lane's first asset plays the same
        // file.
        assertTrue(clip.isSeparatedAudio());
        assertEquals(clip.getPath(), menus.editor.getTimeLine().getAllAudioLane().get(0).getAssets().get(0).getPath());
    }

    /**
     * The frame itself comes from the engine's GL surface, which a device has and Robolectric has not: the test goes
     * as far as the request, with its undo step.
     */
    @Test
    public void freezeFrameAsksTheEngineForTheFrameAtThePlayhead() throws Exception {
        open(true);
        menus.editor.seekTimeLine(1000L);
        menus.await(() -> menus.editor.getTimeLine().getCurrentTime() == 1000L);
        menus.select(mainLane().get(0));
        menus.item("MENU_FREEZE");
        // undo() returns the last recorded step, which the freeze item must have recorded as
        // FREEZE_ANIM.
        assertEquals(HistoryActionType.FREEZE_ANIM, HistoryRecorder.getInstance(menus.editor).undo().getActionId());
    }

    @Test
    public void detachedSoundGoesOnAnAudioLaneAndIsRestored() throws Exception {
        open(true);
        // The play head is moved to 1000 ms and awaited, since the picked clip is placed at it.
        menus.editor.seekTimeLine(1000L);
        menus.await(() -> menus.editor.getTimeLine().getCurrentTime() == 1000L);
        menus.tab(PIP_TAB);
        Intent picker = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        PickerScreen.installGallery();
        MediaData video = PickerScreen.addVideo(1, "pip.mp4", 4000L);
        PickerScreen screen = PickerScreen.open(picker);
        screen.tapVideo(0);
        screen.answer(menus.activity, picker);
        menus.idle();
        View operateMenu = menus.menu().getView().findViewById(R.id.operate_layout);
        // Items are tapped only once the menu's operate row is visible.
        menus.await(() -> operateMenu.getVisibility() == View.VISIBLE);
        // the picked video, at the play head, at its length
        HVEVideoAsset pip = (HVEVideoAsset) menus.editor.getTimeLine().getVideoLane(1).getAssets().get(0);
        assertEquals(video.getPath(), pip.getPath());
        assertEquals(1000L, pip.getStartTime());
        assertEquals(4000L, pip.getDuration());

        // With the picture-in-picture clip still selected, its sound goes to the first audio lane
        // at the clip's own start.
        menus.item("MENU_ORIGINAL_SEPARATION");
        assertTrue(pip.isSeparatedAudio());
        HVEAsset sound = menus.editor.getTimeLine().getAllAudioLane().get(0).getAssets().get(0);
        assertEquals(pip.getPath(), sound.getPath());
        assertEquals(pip.getStartTime(), sound.getStartTime());

        // MENU_ORIGINAL_VAT clears the flag that separation set.
        menus.item("MENU_ORIGINAL_VAT");
        assertFalse(pip.isSeparatedAudio());
    }
}
