package com.huawei.hms.videoeditor.ui.menu.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio.AspectRatioFragment;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.CanvasBackgroundFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.adjust.AdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.object.ObjectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The canvas and effect menus of the editor: the aspect ratio of the picture, the background behind a clip or all
 * clips, a colour adjustment on a lane of its own, and the lane an effect acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasEffectsMenuTest {
    private static final int EFFECT_TAB = 5;

    private static final int FILTER_TAB = 6;

    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    @Test
    public void aPickedRatioBecomesTheCanvasRatio() {
        menus.item("MENU_ASPECT_RATIO");
        menus.panel(AspectRatioFragment.class);
        // free, full screen, 9:16, 16:9, 1:1
        menus.click(menus.itemAt(R.id.recycler, 4));
        HVERational ratio = menus.editor.getCanvasRational();
        assertEquals(ratio.num, ratio.dem);
    }

    @Test
    public void aPickedColourOrBlurGoesBehindTheClipAtThePlayheadOrAllClips() {
        HVEImageAsset first = (HVEImageAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        HVEImageAsset second = (HVEImageAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(1);
        HVECanvas before = second.getCanvas();
        menus.item("MENU_BACKGROUND");
        CanvasBackgroundFragment panel = menus.panel(CanvasBackgroundFragment.class);
        // after the three blurs come the colours: black, white, grey, red...
        menus.click(menus.itemAt(R.id.rv_background, 6));
        assertEquals(HVECanvas.Type.COLOR, first.getCanvas().getType());
        assertEquals(1f, first.getCanvas().getColor().red, 0.001f);
        assertEquals(0f, first.getCanvas().getColor().green, 0.001f);
        assertEquals(before, second.getCanvas());

        ((android.widget.CheckBox) panel.getView().findViewById(R.id.cb_apply)).setChecked(true);
        menus.click(menus.itemAt(R.id.rv_background, 1));
        assertEquals(HVECanvas.Type.FUZZ, first.getCanvas().getType());
        assertEquals(HVECanvas.Type.FUZZ, second.getCanvas().getType());
    }

    @Test
    public void anAdjustmentGoesOnAnEffectLaneAtThePlayhead() {
        menus.tab(FILTER_TAB);
        menus.item("MENU_ADJUST");
        AdjustFragment panel = menus.panel(AdjustFragment.class);
        // brightness, -100 .. 100: +50
        menus.drag(panel.getView().findViewById(R.id.sb_items), 0.75f);
        HVEEffectLane lane = menus.editor.getTimeLine().getAllEffectLane().get(0);
        HVEEffect adjust = lane.getEffects().get(0);
        assertEquals(HVEEffect.HVEEffectType.ADJUST, adjust.getEffectType());
        assertEquals(0.5f, adjust.getFloatVal(HVEEffect.ADJUST_BRIGHTNESS_KEY), 0.011f);
        assertEquals(0L, adjust.getStartTime());
    }

    @Test
    public void theSelectedEffectActsOnTheLanePickedAsItsTargetOrOnAll() {
        String green = menus.editor.getTimeLine().getVideoLane(0).getAssets().get(1).getPath();
        HVEImageAsset pip = menus.editor.getTimeLine().appendVideoLane().appendImageAsset(green, 0);
        menus.tab(FILTER_TAB);
        menus.item("MENU_ADJUST");
        menus.drag(menus.panel(AdjustFragment.class).getView().findViewById(R.id.sb_items), 0.75f);
        menus.activity.onBackPressed();
        // a tap on the effect in the tracks
        menus.viewModel(SelectedViewModel.class).setLiveSelectedData(menus.activity, firstEffect().getUuid());
        menus.idle();
        menus.tab(EFFECT_TAB);
        menus.item("MENU_EFFECT_OBJECT");
        menus.panel(ObjectFragment.class);
        // all lanes, then each lane shown at the playhead: the main lane, the picture-in-picture's
        menus.click(menus.itemAt(R.id.rv_object, 2));
        // the lane holds a changed copy of the effect in its place
        assertFalse(firstEffect().isGlobalAffect());
        assertEquals(pip.getLaneIndex(), firstEffect().getAffectIndex());
        menus.click(menus.itemAt(R.id.rv_object, 0));
        assertTrue(firstEffect().isGlobalAffect());
    }

    private HVEEffect firstEffect() {
        return menus.editor.getTimeLine().getAllEffectLane().get(0).getEffects().get(0);
    }
}
