package com.huawei.hms.videoeditor.ui.menu.asset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import android.widget.EditText;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The overlay menus of the editor: a text typed in the new-text panel lands on a sticker lane at the playhead, a
 * picked picture on a picture-in-picture lane, and a picture-in-picture's replace item swaps in the picked picture.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayMenuTest {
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
        menus.idle();
        List<HVEAsset> texts = menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets();
        assertEquals(1, texts.size());
        assertEquals("Hello", ((HVEWordAsset) texts.get(0)).getText());
        assertEquals(0L, texts.get(0).getStartTime());
    }

    @Test
    public void aPickedPictureGoesOnAPictureInPictureLaneAtThePlayhead() throws InterruptedException {
        menus.tab(PIP_TAB);
        Intent picker = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
        MediaData picked = new MediaData();
        picked.setPath(menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0).getPath());
        picked.setType(MediaData.MEDIA_IMAGE);
        picked.setDuration(2000L);
        picked.setWidth(64);
        picked.setHeight(48);
        // the picker answers 200 with its pick
        shadowOf(menus.activity).receiveResult(picker, 200, new Intent().putExtra("select_result", picked));
        menus.idle();
        List<HVEAsset> pips = menus.editor.getTimeLine().getVideoLane(1).getAssets();
        assertEquals(1, pips.size());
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
        HVEAsset pip = menus.editor.getTimeLine().appendVideoLane().appendImageAsset(green, 0);
        menus.select(pip);
        menus.item("SELECT_MENU_PIP_REPLACE");
        Intent picker = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3000L, picker.getLongExtra("duration", 0L));
        // a second picture, as the picker hands it back
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File red = new File(menus.activity.getFilesDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(red)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData picked = new MediaData();
        picked.setPath(red.getPath());
        picked.setType(MediaData.MEDIA_IMAGE);
        picked.setDuration(3000L);
        picked.setWidth(32);
        picked.setHeight(32);
        shadowOf(menus.activity).receiveResult(picker, 200, new Intent().putExtra("select_result", picked));
        menus.idle();
        List<HVEAsset> pips = menus.editor.getTimeLine().getVideoLane(1).getAssets();
        assertEquals(1, pips.size());
        assertEquals(red.getPath(), pips.get(0).getPath());
        assertEquals(0L, pips.get(0).getStartTime());
    }
}
