/*
 * Works the aspect ratio, background, adjust and effect-object panels through EditorMenus on an
 * editor of pictures, with a local CloudServer serving background pictures. Setup writes two
 * background zips and the column and content lists, starts the server, sets grs.base.url to it and
 * then opens the editor. Teardown undoes these steps in reverse. Panel items are picked by their
 * index in a RecyclerView. Each test reads the result back from the canvas ratio, from a clip's
 * canvas or from the first effect of the first effect lane.
 */
package com.huawei.hms.videoeditor.ui.menu.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;


import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio.AspectRatioFragment;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.CanvasBackgroundFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.adjust.AdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.object.ObjectFragment;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The canvas and effect menus of the editor: the aspect ratio of the picture, the background behind a clip or all
 * clips (a picture background from the cloud servers' replacement among them, after one whose file is gone), a colour
 * adjustment on a lane of its own, and the lane an effect acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasEffectsMenuTest {
    /**
     * Indices passed to menus.tab to reach the effect and filter tabs.
     */
    private static final int EFFECT_TAB = 5;

    private static final int FILTER_TAB = 6;

    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    /**
     * Kept as a field because tapGoneThenSecond is handed the same data folder.
     */
    private File data;

    @Before
    public void openEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        // two background pictures (the first one's file is taken away), in a column of the canvas father column
        data = folder.newFolder("server-data");
        String father = MaterialsCutFatherColumn.CANVAS_FATHER_COLUMN;
        write(new File(data, "files/sky.zip"), backgroundZip());
        write(new File(data, "files/gone.zip"), backgroundZip());
        // Only the father column is listed, with content type 10; the "skies" column below hangs
        // from it.
        write(new File(data, "materials/columns.json"), ("[{\"columnId\":\"" + father
            + "\",\"columnName\":\"Backgrounds\",\"contentType\":10}]").getBytes(StandardCharsets.UTF_8));
        // Three entries in this order: the child column "skies", then "sky-0" named Gone over
        // gone.zip, then "sky-1" named Sky over sky.zip, all of type 10.
        write(new File(data, "materials/contents.json"), ("[{\"contentId\":\"skies\",\"columnId\":\"" + father
            + "\",\"contentName\":\"Skies\",\"type\":10},{\"contentId\":\"sky-0\",\"columnId\":\"skies\","
            + "\"contentName\":\"Gone\",\"type\":10,\"updateTime\":\"1\",\"file\":\"files/gone.zip\",\"key\":\"" + KEY
            + "\"},{\"contentId\":\"sky-1\",\"columnId\":\"skies\","
            + "\"contentName\":\"Sky\",\"type\":10,\"updateTime\":\"1\",\"file\":\"files/sky.zip\",\"key\":\"" + KEY
            + "\"}]").getBytes(StandardCharsets.UTF_8));
        // Starts the server on port 0 and builds the base URL from the port it returns, before the
        // editor opens.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    private static void write(File file, byte[] content) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /**
     * Both zips get this same content: a config.json whose resourceConfigs names one image,
     * sky.png, and that image itself, an 8x8 bitmap compressed as PNG straight into the zip entry.
     */
    private static byte[] backgroundZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write("{\"resourceConfigs\":[{\"name\":\"sky\",\"type\":\"image\",\"path\":\"sky.png\"}]}"
                .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("sky.png"));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void aPickedRatioBecomesTheCanvasRatio() {
        menus.item("MENU_ASPECT_RATIO");
        menus.panel(AspectRatioFragment.class);
        // free, full screen, 9:16, 16:9, 1:1
        menus.click(menus.itemAt(R.id.recycler, 4));
        // Index 4 is 1:1, so the canvas ratio has equal numerator and denominator.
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
        // With the three blurs at indices 0 to 2 and black, white and grey at 3 to 5, index 6 is
        // red: red channel 1, green 0.
        assertEquals(HVECanvas.Type.COLOR, first.getCanvas().getType());
        assertEquals(1f, first.getCanvas().getColor().red, 0.001f);
        assertEquals(0f, first.getCanvas().getColor().green, 0.001f);
        // With apply-to-all unchecked, only the clip at the playhead changes; the second keeps the
        // canvas it had.
        assertEquals(before, second.getCanvas());

        ((android.widget.CheckBox) panel.getView().findViewById(R.id.cb_apply)).setChecked(true);
        // With apply checked, index 1, one of the blurs, goes onto both clips.
        menus.click(menus.itemAt(R.id.rv_background, 1));
        assertEquals(HVECanvas.Type.FUZZ, first.getCanvas().getType());
        assertEquals(HVECanvas.Type.FUZZ, second.getCanvas().getType());
    }

    @Test
    public void aPictureThatFailsIsToldAndAnotherDownloadedGoesBehindTheClipAtThePlayhead() throws Exception {
        HVEImageAsset first = (HVEImageAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        menus.item("MENU_BACKGROUND");
        CanvasBackgroundFragment panel = menus.panel(CanvasBackgroundFragment.class);
        androidx.recyclerview.widget.RecyclerView pictures = panel.getView().findViewById(R.id.rv_background_pictures);
        // each tap on the first is told as failed; then the second is downloaded
        menus.tapGoneThenSecond(data, pictures);
        // The picture only lands once downloaded, so the test waits until the first clip's canvas
        // is an image.
        menus.await(() -> first.getCanvas() != null && first.getCanvas().getType() == HVECanvas.Type.IMAGE);
        assertEquals(HVECanvas.Type.IMAGE, first.getCanvas().getType());
        assertEquals("sky-1", first.getCanvas().getCloudId());
        // The canvas points at the extracted sky.png, which exists on disk.
        assertTrue(first.getCanvas().getImagePath().endsWith("sky.png"));
        assertTrue(new File(first.getCanvas().getImagePath()).exists());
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
        // Dragging to 0.75 along -100..100 gives -100 + 0.75 × 200 = +50, read back as 0.5; the
        // 0.011 slack allows one step of rounding.
        assertEquals(0.5f, adjust.getFloatVal(HVEEffect.ADJUST_BRIGHTNESS_KEY), 0.011f);
        // The playhead is at 0, so the adjustment starts there, on an effect lane rather than on a
        // clip.
        assertEquals(0L, adjust.getStartTime());
    }

    @Test
    public void theSelectedEffectActsOnTheLanePickedAsItsTargetOrOnAll() {
        String green = menus.editor.getTimeLine().getVideoLane(0).getAssets().get(1).getPath();
        // A picture-in-picture on a new video lane at 0, reusing the second main-lane picture's
        // path, so two lanes are shown at the playhead.
        HVEImageAsset pip = menus.editor.getTimeLine().appendVideoLane().appendImageAsset(green, 0);
        menus.tab(FILTER_TAB);
        menus.item("MENU_ADJUST");
        menus.drag(menus.panel(AdjustFragment.class).getView().findViewById(R.id.sb_items), 0.75f);
        // Closes the adjust panel so the effect tab can be reached.
        menus.activity.onBackPressed();
        // a tap on the effect in the tracks
        menus.viewModel(SelectedViewModel.class).setLiveSelectedData(menus.activity, firstEffect().getUuid());
        // Lets the observers of the selection run before the effect tab opens.
        menus.idle();
        menus.tab(EFFECT_TAB);
        menus.item("MENU_EFFECT_OBJECT");
        menus.panel(ObjectFragment.class);
        // all lanes, then each lane shown at the playhead: the main lane, the picture-in-picture's
        menus.click(menus.itemAt(R.id.rv_object, 2));
        // the lane holds a changed copy of the effect in its place
        assertFalse(firstEffect().isGlobalAffect());
        // Index 2 is the picture-in-picture's lane, so the effect now acts on that lane's index
        // only.
        assertEquals(pip.getLaneIndex(), firstEffect().getAffectIndex());
        // Index 0, all lanes, makes the effect global again.
        menus.click(menus.itemAt(R.id.rv_object, 0));
        assertTrue(firstEffect().isGlobalAffect());
    }

    /**
     * Re-read on every call, so each assertion sees the effect the lane holds after the latest
     * pick.
     */
    private HVEEffect firstEffect() {
        return menus.editor.getTimeLine().getAllEffectLane().get(0).getEffects().get(0);
    }
}
