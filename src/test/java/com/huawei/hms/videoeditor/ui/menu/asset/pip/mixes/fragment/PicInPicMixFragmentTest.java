/*
 * Adds an image taken from the main lane onto a new video lane, selects it, opens the blend mode
 * panel and picks the fifth mode. It then checks that the new image has the screen mode and that
 * the first main-lane asset keeps the normal mode.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.pip.mixes.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEBlendModeType;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The blend mode item of a selected picture-in-picture's menu: the picked mode goes on that clip alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PicInPicMixFragmentTest {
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
    public void aPickedBlendModeGoesOnTheSelectedPictureInPicture() {
        // Reuses the path of the second asset of the main video lane as the picture-in-picture,
        // appended at time 0 on a new video lane.
        String green = menus.editor.getTimeLine().getVideoLane(0).getAssets().get(1).getPath();
        HVEImageAsset pip = menus.editor.getTimeLine().appendVideoLane().appendImageAsset(green, 0);
        menus.select(pip);
        menus.item("SELECT_MENU_PIP_MIXED");
        RecyclerView modes = menus.panel(PicInPicMixFragment.class).getView().findViewById(R.id.rv_mix);
        // The fifth mode is "screen".
        menus.click(menus.itemAt(modes, 4));
        assertEquals(HVEBlendModeType.SCREEN, pip.getBlendMode());
        // The first main-lane asset keeps NORMAL, showing the mode was applied only to the
        // selected clip.
        HVEVisibleAsset main = (HVEVisibleAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        assertEquals(HVEBlendModeType.NORMAL, main.getBlendMode());
    }
}
