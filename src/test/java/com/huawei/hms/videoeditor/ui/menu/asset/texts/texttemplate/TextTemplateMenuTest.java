package com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.TextTemplatePanelFragment;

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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The text template item of the text tab: a template from the cloud servers' replacement is listed under its column,
 * downloaded and added as a text at the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTemplateMenuTest {
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    private static final int TEXT_TAB = 3;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    @Before
    public void startServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        // a template of the shape the app ships for its own texts
        write(data, "files/title.zip", zip(Paths.get("src/main/assets/text_template/text_template_tail1")));
        int type = MaterialsCutContentType.TEXT_TEMPLATE;
        String father = MaterialsCutFatherColumn.TEXT_TEMPLATE_FATHER_COLUMN;
        write(data, "materials/columns.json", utf8("[{\"columnId\":\"" + father
            + "\",\"columnName\":\"Text templates\",\"contentType\":" + type + "}]"));
        write(data, "materials/contents.json", utf8("[{\"contentId\":\"titles\",\"columnId\":\"" + father
            + "\",\"contentName\":\"Titles\",\"type\":" + type + "},"
            + "{\"contentId\":\"title-1\",\"columnId\":\"titles\",\"contentName\":\"Title\",\"type\":" + type
            + ",\"updateTime\":\"1\",\"file\":\"files/title.zip\",\"key\":\"" + KEY + "\"}]"));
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
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void aDownloadedTemplateBecomesATextAtThePlayhead() throws Exception {
        menus.tab(TEXT_TAB);
        menus.item("MENU_NEW_TEXT_TEMPLATE");
        TextTemplatePanelFragment panel = menus.panel(TextTemplatePanelFragment.class);
        RecyclerView grid = panel.getView().findViewById(R.id.rv_materials);
        menus.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        menus.click(menus.itemAt(grid, 0));
        menus.await(() -> !menus.editor.getTimeLine().getAllStickerLane().isEmpty()
            && !menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets().isEmpty());
        List<HVEAsset> texts = menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets();
        assertEquals(1, texts.size());
        assertEquals("title-1", texts.get(0).getCloudId());
        assertEquals(HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE, ((HVEWordAsset) texts.get(0)).getWordAssetType());
        assertEquals(0L, texts.get(0).getStartTime());
    }
}
