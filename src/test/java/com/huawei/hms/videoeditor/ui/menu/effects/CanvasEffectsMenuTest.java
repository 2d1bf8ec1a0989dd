package com.huawei.hms.videoeditor.ui.menu.effects;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio.AspectRatioFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.adjust.AdjustFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The canvas and effect menus of the editor: the aspect ratio of the picture and a colour adjustment on a lane of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasEffectsMenuTest {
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
}
