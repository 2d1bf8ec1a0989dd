/*
 * Drives the clip menu through EditorMenus. Each test opens an editor of videos or of pictures,
 * selects a clip of video lane 0 and taps a menu item by its name. It then works the panel that
 * opens, either by dragging its seek bar to a fraction of its length or by clicking its views, and
 * reads the timeline back. The assertions check what the panel wrote onto the clip and onto the
 * clips after it.
 */
package com.huawei.hms.videoeditor.ui.menu.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.edit.alpha.AlphaAdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.image.ImageDurationFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.VolumeFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.activity.CropNewActivity;
import com.huawei.hms.videoeditor.ui.menu.edit.speedchange.fragment.SpeedFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The clip menu of the editor: each item opens its panel on the selected clip of the main lane, and what the panel
 * sets lands on that clip of the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipMenuTest {
    /**
     * Set inside each test, so it is still null if a test fails before opening the editor;
     * closeEditor checks for that.
     */
    private EditorMenus menus;

    @After
    public void closeEditor() {
        if (menus != null) {
            menus.close();
        }
    }

    /**
     * Reads lane 0 afresh on each call, so after a split or a copy an index names the clip now in
     * that place.
     */
    private HVEAsset mainClip(int index) {
        return menus.editor.getTimeLine().getVideoLane(0).getAssets().get(index);
    }

    @Test
    public void speedDoublesTheSelectedVideo() throws Exception {
        menus = EditorMenus.open();
        menus.select(mainClip(0));
        menus.tab(0);
        menus.item("MENU_SPEED");
        SpeedFragment panel = menus.panel(SpeedFragment.class);
        // 0.1x .. 10x in steps of 0.1: 2x
        menus.drag(panel.getView().findViewById(R.id.sb_items), 19f / 99f);
        // Step 19 of 99 is 0.1 + 19 × 0.1 = 2x, so the clip plays in half its time; the 200 ms of
        // slack covers rounding.
        assertEquals(3000L, mainClip(0).getDuration(), 200L);
        // The next clip moves up to where the faster clip now ends, leaving no gap.
        assertEquals(mainClip(0).getEndTime(), mainClip(1).getStartTime());
    }

    @Test
    public void volumeHalvesTheSelectedVideo() throws Exception {
        menus = EditorMenus.open();
        menus.select(mainClip(0));
        menus.item("MENU_VOLUME");
        VolumeFragment panel = menus.panel(VolumeFragment.class);
        // 0 .. 200 %
        menus.drag(panel.getView().findViewById(R.id.sb_items), 0.25f);
        // A quarter of 0..200 % is 50 %, a volume of 0.5; the 0.011 slack allows one percent step
        // of rounding.
        assertEquals(0.5f, ((HVEVideoAsset) mainClip(0)).getVolume(), 0.011f);
    }

    @Test
    public void aSquareCropComesBackOnTheSelectedPicture() throws Exception {
        menus = EditorMenus.openPictures();
        menus.sizePreview();
        menus.select(mainClip(1));
        menus.item("MENU_CROP");
        // The crop item starts CropNewActivity for a result. Robolectric only records that intent,
        // so the test builds the activity from it itself.
        Intent started = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        CropNewActivity crop = Robolectric.buildActivity(CropNewActivity.class, started).setup().visible().get();
        menus.idle();
        crop.findViewById(R.id.tv_scale_1_1).performClick();
        crop.findViewById(R.id.iv_certain).performClick();
        assertTrue(crop.isFinishing());
        // the 64x48 picture keeps its middle 48x48
        MediaData cut = shadowOf(crop).getResultIntent().getParcelableExtra("hvecut");
        // The square keeps the full height of 48, so (64 - 48) / 2 = 8 pixels go off each side: 8
        // / 64 = 0.125 on the left and 56 / 64 = 0.875 on the right.
        assertEquals(0.125f, cut.getGlLeftBottomX(), 0.01f);
        assertEquals(0.875f, cut.getGlRightTopX(), 0.01f);
        assertEquals(0f, cut.getGlLeftBottomY(), 0.01f);
        assertEquals(1f, cut.getGlRightTopY(), 0.01f);
        // Hands the crop screen's result back to the editor activity, then idles so the result is
        // applied.
        shadowOf(menus.activity).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        menus.idle();
        // the cut itself goes on once the preview has sized the clip (GL rendering, not here); the ratio goes on now
        assertEquals("1:1", mainClip(1).getPropertiesVal("AspectScale"));
    }

    @Test
    public void splitCopyAndRotateEditTheSelectedPicture() throws Exception {
        menus = EditorMenus.openPictures();
        menus.sizePreview();
        menus.select(mainClip(1));
        // Puts the playhead inside the selected picture, so the split falls at 4000 ms.
        menus.editor.getTimeLine().setCurrentTime(4000L);
        menus.item("MENU_SPLIT");
        assertEquals(3, menus.editor.getTimeLine().getVideoLane(0).getAssets().size());
        assertEquals(4000L, mainClip(1).getEndTime());
        assertEquals(4000L, mainClip(2).getStartTime());
        // After the split the selection is the second part, looked up under the activity's hash
        // code.
        assertEquals(mainClip(2), UIHWEditorManager.getInstance().getSelectedAsset(menus.activity.hashCode()));

        // a copy of the selected part follows it
        menus.item("MENU_COPY");
        assertEquals(4, menus.editor.getTimeLine().getVideoLane(0).getAssets().size());
        // The copy is as long as the part it copies (4000..6000 ms) and sits right after it,
        // ending at 8000 ms.
        assertEquals(6000L, mainClip(2).getEndTime());
        assertEquals(8000L, mainClip(3).getEndTime());

        menus.item("SELECT_MENU_EDIT_ROTATE");
        // the turn itself goes on once the preview has sized the clip (GL rendering, not here)
        assertEquals("Rotated 90°", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureLastsTheDurationPicked() throws Exception {
        menus = EditorMenus.openPictures();
        menus.select(mainClip(0));
        menus.item("MENU_IMP_DURATION");
        ImageDurationFragment panel = menus.panel(ImageDurationFragment.class);
        // 0.1 s .. 10 s in steps of 0.1 s: 5 s
        menus.drag(panel.getView().findViewById(R.id.sb_time), 49f / 99f);
        // Step 49 of 99 is 0.1 + 49 × 0.1 = 5 s.
        assertEquals(5000L, mainClip(0).getDuration());
        // The first picture starts at 0, so the next one begins where its 5000 ms end.
        assertEquals(5000L, mainClip(1).getStartTime());
    }

    @Test
    public void opacityFadesTheMainLanePictureAtThePlayhead() throws Exception {
        menus = EditorMenus.openPictures();
        menus.select(mainClip(0));
        menus.item("MENU_ALPHA");
        AlphaAdjustFragment panel = menus.panel(AlphaAdjustFragment.class);
        // 0 .. 100 %
        menus.drag(panel.getView().findViewById(R.id.sb_items), 0.4f);
        // Only the selected picture takes opacity 0.4 (40 % of 0..100 %); the next one keeps full
        // opacity.
        assertEquals(0.4f, ((HVEVisibleAsset) mainClip(0)).getOpacityValue(), 0.011f);
        assertEquals(1f, ((HVEVisibleAsset) mainClip(1)).getOpacityValue(), 0.001f);
    }
}
