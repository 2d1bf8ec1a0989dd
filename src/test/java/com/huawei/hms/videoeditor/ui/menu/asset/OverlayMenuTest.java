/*
 * Opens the editor on pictures and drives its text and picture-in-picture menus under Robolectric.
 * The text test types into the new-text panel. The picture tests catch the MediaPickActivity
 * intent the menu starts, let PickerScreen answer it with a picture from a gallery it builds, and
 * then read the timeline's lanes. Video lane 0 holds the opening pictures and lane 1 holds the
 * picture-in-picture.
 */
package com.huawei.hms.videoeditor.ui.menu.asset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import android.widget.EditText;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PickerScreen;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The overlay menus of the editor: a text typed in the new-text panel lands on a sticker lane at the playhead, a
 * picked picture on a picture-in-picture lane, and a picture-in-picture's replace item swaps in the picked picture.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayMenuTest {
    /**
     * Index given to menus.tab for the text tab; PIP_TAB is the tab that starts the picker.
     */
    private static final int TEXT_TAB = 3;

    private static final int PIP_TAB = 4;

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
    public void aTypedTextLandsOnAStickerLane() {
        menus.tab(TEXT_TAB);
        menus.item("MENU_NEW_TEXT");
        EditPanelFragment panel = menus.panel(EditPanelFragment.class);
        ((EditText) panel.getView().findViewById(R.id.et_edit_panel_input)).setText("Hello");
        // Idling lets the typed text reach the timeline, with no confirm pressed.
        menus.idle();
        List<HVEAsset> texts = menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets();
        assertEquals(1, texts.size());
        assertEquals("Hello", ((HVEWordAsset) texts.get(0)).getText());
        // The text starts at 0 ms because the playhead has not moved since the editor opened.
        assertEquals(0L, texts.get(0).getStartTime());
    }

    @Test
    public void aPickedPictureGoesOnAPictureInPictureLaneAtThePlayhead() throws Exception {
        menus.tab(PIP_TAB);
        // The tab itself starts the picker for a result, with no item tapped first.
        Intent picker = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
        PickerScreen.installGallery();
        // Its path is what the new picture-in-picture must carry.
        MediaData blue = PickerScreen.addPicture(1, "blue.png", 64, 48, Color.BLUE);
        PickerScreen screen = PickerScreen.open(picker);
        screen.tapPicture(0);
        // The picker's result is delivered back to the editor activity for the intent it was
        // started with.
        screen.answer(menus.activity, picker);
        menus.idle();
        List<HVEAsset> pips = menus.editor.getTimeLine().getVideoLane(1).getAssets();
        assertEquals(1, pips.size());
        assertEquals(blue.getPath(), pips.get(0).getPath());
        assertEquals(0L, pips.get(0).getStartTime());
        // once the preview has moved there, the new clip is selected, with the picture-in-picture menu in place of
        // the tabs
        View operateMenu = menus.menu().getView().findViewById(R.id.operate_layout);
        menus.await(() -> operateMenu.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menus.menu().getView().findViewById(R.id.operate_layout).getVisibility());
    }

    @Test
    public void aPictureInPictureIsReplacedByThePickedPicture() throws Exception {
        String green = menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0).getPath();
        // A picture-in-picture made from the main lane's first picture at 0 ms, so that only its
        // path changes on replace.
        HVEAsset pip = menus.editor.getTimeLine().appendVideoLane().appendImageAsset(green, 0);
        menus.select(pip);
        menus.item("SELECT_MENU_PIP_REPLACE");
        Intent picker = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
        // getLongExtra returns 0 when the extra is absent, so this checks that the request passes
        // a duration of 3000.
        assertEquals(3000L, picker.getLongExtra("duration", 0L));
        PickerScreen.installGallery();
        MediaData red = PickerScreen.addPicture(1, "red.png", 32, 32, Color.RED);
        PickerScreen screen = PickerScreen.open(picker);
        screen.tapPicture(0);
        screen.answer(menus.activity, picker);
        menus.idle();
        List<HVEAsset> pips = menus.editor.getTimeLine().getVideoLane(1).getAssets();
        assertEquals(1, pips.size());
        assertEquals(red.getPath(), pips.get(0).getPath());
        // The replaced clip stays the single asset of lane 1, starting at 0.
        assertEquals(0L, pips.get(0).getStartTime());
    }
}
