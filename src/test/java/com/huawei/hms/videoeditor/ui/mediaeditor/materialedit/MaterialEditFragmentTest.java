package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The edit frame over the editor's preview: a sticker tapped there is selected and framed; the frame moves it, and
 * its corner icons copy, delete, edit and scale it. A text is edited through its frame's edit icon and the text menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class MaterialEditFragmentTest {
    private static final int WIDTH = 640;

    private static final int HEIGHT = 480;

    private EditorMenus menus;

    @After
    public void closeEditor() {
        if (menus != null) {
            menus.close();
        }
    }

    private ViewGroup overlay() {
        ViewGroup overlay = (ViewGroup) ((ViewGroup) menus.activity.findViewById(R.id.id_material_edit_fragment))
            .getChildAt(0);
        overlay.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, WIDTH, HEIGHT);
        return overlay;
    }

    private void touch(View view, HVEPosition2D from, float dx) {
        long time = SystemClock.uptimeMillis();
        float x = from.xPos;
        float y = HEIGHT - from.yPos;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        menus.idle();
    }

    private int stickers() {
        return menus.editor.getTimeLine().getAllStickerLane().stream().mapToInt(lane -> lane.getAssets().size()).sum();
    }

    private static HVEPosition2D centre(HVEVisibleAsset sticker) {
        List<HVEPosition2D> rect = sticker.getRect();
        return new HVEPosition2D((rect.get(0).xPos + rect.get(2).xPos) / 2, (rect.get(0).yPos + rect.get(2).yPos) / 2);
    }

    @Test
    public void aStickerTappedOnThePreviewIsMovedCopiedDeletedEditedAndScaledThroughItsFrame() throws Exception {
        menus = EditorMenus.openPictures();
        menus.sizePreview();
        HVEStickerLane lane = menus.editor.getTimeLine().appendStickerLane();
        HVEStickerAsset sticker =
            lane.appendStickerAsset(RuntimeEnvironment.getApplication().getFilesDir() + "/menu.png", 0L, 3000L);
        HVEPosition2D centre = centre(sticker);

        // the preview draws it, as after the sticker panel adds one
        menus.editor.seekTimeLine(0L);
        menus.await(() -> sticker.applyPosition(centre));
        touch(overlay(), centre, 0);
        assertEquals(sticker.getUuid(), UIHWEditorManager.getInstance().getSelectedUuid(menus.activity.hashCode()));
        View frame = overlay().getChildAt(0);
        assertTrue(frame instanceof TransformView);

        float x = sticker.getPosition().xPos;
        touch(frame, centre, 60f);
        assertEquals(x + 60f, sticker.getPosition().xPos, 1f);

        // the copy icon on the second corner; the copy is selected, and its delete icon on the first corner
        touch(overlay().getChildAt(0), sticker.getRect().get(1), 0);
        menus.await(() -> stickers() == 2);
        assertEquals(2, stickers());
        HVEPosition2D corner = ((HVEStickerAsset) UIHWEditorManager.getInstance()
            .getSelectedAsset(menus.activity.hashCode())).getRect().get(0);
        touch(overlay().getChildAt(0), corner, 0);
        menus.await(() -> stickers() == 1);
        assertEquals(1, stickers());
        assertEquals(sticker.getUuid(), lane.getAssets().get(0).getUuid());

        // tapped again: its edit icon on the fourth corner opens its animations, its scale icon on the third corner
        // is dragged outwards
        touch(overlay(), centre(sticker), 0);
        touch(overlay().getChildAt(0), sticker.getRect().get(3), 0);
        assertTrue(menus.panel() instanceof StickerAnimationFragment);
        float width = sticker.getSize().width;
        touch(overlay().getChildAt(0), sticker.getRect().get(2), 40f);
        assertTrue(sticker.getSize().width > width);
    }

    /**
     * Types the words into the text panel that is open and closes it with its tick.
     */
    private void type(String words) {
        View panel = menus.panel(EditPanelFragment.class).getView();
        ((EditText) panel.findViewById(R.id.et_edit_panel_input)).setText(words);
        menus.idle();
        menus.click(panel.findViewById(R.id.iv_edit_panel_confirm));
    }

    @Test
    public void aTextSelectedOnThePreviewIsEditedThroughItsFrameAndTheTextMenu() throws Exception {
        menus = EditorMenus.openPictures();
        menus.sizePreview();
        menus.tab(3);
        menus.item("MENU_NEW_TEXT");
        type("Low tide, 7 am");
        HVEWordAsset text = (HVEWordAsset) menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets().get(0);
        menus.editor.seekTimeLine(0L);
        menus.await(() -> text.applyPosition(centre(text)));

        // selected on the preview, its frame's edit icon on the fourth corner opens the panel on its words
        touch(overlay(), centre(text), 0);
        touch(overlay().getChildAt(0), text.getRect().get(3), 0);
        EditText input = menus.panel(EditPanelFragment.class).getView().findViewById(R.id.et_edit_panel_input);
        assertEquals("Low tide, 7 am", input.getText().toString());
        type("Low tide, 8 am");
        assertEquals("Low tide, 8 am", text.getText());

        // selected again, the text menu's Edit
        touch(overlay(), centre(text), 0);
        menus.item("SELECT_MENU_EDIT");
        type("Low tide, 9 am");
        assertEquals("Low tide, 9 am", text.getText());
        assertEquals(1, stickers());
        assertEquals("Low tide, 9 am",
            ((HVEWordAsset) menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets().get(0)).getText());
    }
}
