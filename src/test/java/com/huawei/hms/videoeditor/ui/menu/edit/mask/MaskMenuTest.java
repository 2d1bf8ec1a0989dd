/*
 * Runs the mask menu end to end against a local CloudServer. Setup writes the server's data folder
 * with one column, one child column and one mask whose zip holds a config and a script. It then
 * points grs.base.url at the server and only after that opens the editor. The test selects the
 * first picture, opens the mask panel, waits for the list to fill and for the mask to arrive, and
 * checks that it went on that picture alone. Teardown closes the editor, stops the server and
 * clears the property, in that order.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;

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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The mask item of the clip menu: a mask from the cloud servers' replacement is listed under its column, downloaded
 * and put on the selected clip.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskMenuTest {
    /**
     * Sent as the key field of the mask content.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    @Before
    public void startServer() throws Exception {
        // Granted to the test application before the server is started or the editor opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        write(data, "files/rect.zip", zip("{\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\","
            + "\"effectType\":\"mask\",\"effectName\":\"RectangleMask\"}",
            "function render(time) return getEntityById('InputTexture') end"));
        int type = MaterialsCutContentType.MASKING;
        // The column's id is the mask father column; its content type, MASKING, is reused for each
        // entry below.
        write(data, "materials/columns.json", utf8("[{\"columnId\":\"" + MaterialsCutFatherColumn.MASK_FATHER_COLUMN
            + "\",\"columnName\":\"Masks\",\"contentType\":" + type + "}]"));
        // Two entries: "shapes" is a child column under the father column, and "rect" is the mask
        // itself inside "shapes", with its zip path, update time and key.
        write(data, "materials/contents.json", utf8("[{\"contentId\":\"shapes\",\"columnId\":\""
            + MaterialsCutFatherColumn.MASK_FATHER_COLUMN + "\",\"contentName\":\"Shapes\",\"type\":" + type + "},"
            + "{\"contentId\":\"rect\",\"code\":\"rect\",\"columnId\":\"shapes\",\"contentName\":\"Rectangle\","
            + "\"type\":" + type + ",\"updateTime\":\"1\",\"file\":\"files/rect.zip\",\"key\":\"" + KEY + "\"}]"));
        // Starts the server on port 0 and builds the base URL from the port it returns; the
        // property is set before openPictures runs.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        menus = EditorMenus.openPictures();
    }

    @After
    public void stopServer() {
        menus.close();
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    private static void write(File data, String name, byte[] content) throws IOException {
        File file = new File(data, name);
        // The result of mkdirs is ignored, so a parent that already exists, such as materials for
        // the second list, does no harm.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Builds the zip in memory with config.json and main.lua at its root, the same two files the
     * view-model test writes to a folder.
     */
    private static byte[] zip(String config, String script) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(utf8(config));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("main.lua"));
            zip.write(utf8(script));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void aDownloadedMaskGoesOnTheSelectedClip() throws Exception {
        menus.sizePreview();
        HVEVisibleAsset picture = (HVEVisibleAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        menus.select(picture);
        menus.tab(0);
        menus.item("MENU_MASK");
        RecyclerView list = menus.panel(MaskEffectFragment.class).getView().findViewById(R.id.recycler_view_mask_effect);
        // The list fills only once the server has answered, so the test waits for an adapter with
        // at least one item.
        menus.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        menus.click(menus.itemAt(list, 0));
        // The tap starts the download; the test waits until a mask is on the picture.
        menus.await(() -> !picture.getEffectsWithType(HVEEffect.HVEEffectType.MASK).isEmpty());
        List<HVEEffect> masks = picture.getEffectsWithType(HVEEffect.HVEEffectType.MASK);
        assertEquals(1, masks.size());
        // "rect" is both the content id and the code of the served mask.
        assertEquals("rect", masks.get(0).getOptions().getEffectId());
        HVEVisibleAsset other = (HVEVisibleAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(1);
        // The second picture of lane 0 gets no mask.
        assertTrue(other.getEffectsWithType(HVEEffect.HVEEffectType.MASK).isEmpty());
    }
}
