/*
 * Exercises four text features of the editor against a local CloudServer. Setup serves a template
 * zipped from the app's text_template_tail1 asset folder as title-1. For fonts, bubbles and word
 * art it builds a father column each, with a child column holding two entries: <name>-0 on
 * gone.zip and <name>-1 on style.zip. The style tests open a new text on one panel tab, pass the
 * data folder and the material list to menus.tapGoneThenSecond, then wait for the -1 material and
 * check its downloaded file. The template test picks the first template and checks the resulting
 * word asset.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;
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
 * downloaded and added as a text at the playhead. The text panel's font page, bubbles and word art: a material whose
 * file is gone from the replacement is told as failed at each tap, and the next material is downloaded and given to
 * the new text.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTemplateMenuTest {
    /**
     * Key carried by every content entry that has a file.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    /**
     * Index of the text tab passed to menus.tab.
     */
    private static final int TEXT_TAB = 3;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    /**
     * Kept as a field so the style tests can pass the server folder to tapGoneThenSecond.
     */
    private File data;

    @Before
    public void startServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        data = folder.newFolder("server-data");
        // a template of the shape the app ships for its own texts
        write(data, "files/title.zip", zip(Paths.get("src/main/assets/text_template/text_template_tail1")));
        // Content type and father column shared by the template column and its two entries.
        int type = MaterialsCutContentType.TEXT_TEMPLATE;
        String father = MaterialsCutFatherColumn.TEXT_TEMPLATE_FATHER_COLUMN;
        // the text panel's fonts, bubbles and word art: two materials each (the first one's file is taken away), under a
        // child column of their father column
        write(data, "files/style.zip", zipOf("config.json", "{}"));
        write(data, "files/gone.zip", zipOf("config.json", "{}"));
        StringBuilder columns = new StringBuilder("[{\"columnId\":\"" + father
            + "\",\"columnName\":\"Text templates\",\"contentType\":" + type + "}");
        StringBuilder contents = new StringBuilder("[{\"contentId\":\"titles\",\"columnId\":\"" + father
            + "\",\"contentName\":\"Titles\",\"type\":" + type + "},"
            + "{\"contentId\":\"title-1\",\"columnId\":\"titles\",\"contentName\":\"Title\",\"type\":" + type
            + ",\"updateTime\":\"1\",\"file\":\"files/title.zip\",\"key\":\"" + KEY + "\"}");
        // Each row holds a father column, a name and a content type: font 6, bubble 8, flower 7.
        String[][] styles = {{MaterialsCutFatherColumn.TEXT_FONT_FATHER_COLUMN, "font", "6"},
            {MaterialsCutFatherColumn.TEXT_BUBBLE_FATHER_COLUMN, "bubble", "8"},
            {MaterialsCutFatherColumn.TEXT_FLOWER_FATHER_COLUMN, "flower", "7"}};
        for (String[] style : styles) {
            // Adds the style's father column to the column list, with its name and content type.
            columns.append(",{\"columnId\":\"").append(style[0]).append("\",\"columnName\":\"").append(style[1])
                .append("\",\"contentType\":").append(style[2]).append('}');
            // Adds three entries per style: a child column <name>s (type 101) under the father
            // column, then <name>-0 on files/gone.zip and <name>-1 on files/style.zip under that
            // child. For bubble, this gives bubbles, bubble-0 and bubble-1.
            contents.append(",{\"contentId\":\"").append(style[1]).append("s\",\"columnId\":\"").append(style[0])
                .append("\",\"contentName\":\"").append(style[1]).append("s\",\"type\":101},{\"contentId\":\"")
                .append(style[1]).append("-0\",\"columnId\":\"").append(style[1]).append("s\",\"contentName\":\"")
                .append(style[1]).append("\",\"type\":").append(style[2])
                .append(",\"updateTime\":\"1\",\"file\":\"files/gone.zip\",\"key\":\"").append(KEY)
                .append("\"},{\"contentId\":\"")
                .append(style[1]).append("-1\",\"columnId\":\"").append(style[1]).append("s\",\"contentName\":\"")
                .append(style[1]).append("\",\"type\":").append(style[2])
                .append(",\"updateTime\":\"1\",\"file\":\"files/style.zip\",\"key\":\"").append(KEY).append("\"}");
        }
        // Both lists were opened with [ and joined with leading commas, so closing them with ]
        // here yields valid JSON arrays.
        write(data, "materials/columns.json", utf8(columns.append(']').toString()));
        write(data, "materials/contents.json", utf8(contents.append(']').toString()));
        // The port returned by CloudServer.start fills the base URL; the property is set before
        // the editor opens.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        menus = EditorMenus.openPictures();
    }

    @After
    public void stopServer() {
        menus.close();
        // Stopping and clearing here keeps each test's server and property separate.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Creates parent folders first, then writes or overwrites the file.
     */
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
        // Walks dir recursively and keeps only regular files. Each entry is named by its path
        // relative to dir with separators turned into /, so a file in a subfolder keeps that
        // folder inside the archive. Both resources close before toByteArray.
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            // The cast turns the stream's iterator method into an Iterable, so the loop body can
            // throw IOException from readAllBytes, which a forEach lambda could not.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Builds a one-entry archive; setup uses it for a config.json containing {} in both style
     * files.
     */
    private static byte[] zipOf(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(utf8(text));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * A new text, its panel open on the page of the text panel's tab.
     */
    private HVEWordAsset newTextOnPage(int panelTab) {
        // Opens the text tab and adds a new text, then selects the given edit panel tab; idling
        // lets that tab's page be shown. The new text is returned as the first asset of the first
        // sticker lane.
        menus.tab(TEXT_TAB);
        menus.item("MENU_NEW_TEXT");
        EditPanelFragment panel = menus.panel(EditPanelFragment.class);
        ((TabLayout) panel.getView().findViewById(R.id.tab_edit_panel)).getTabAt(panelTab).select();
        menus.idle();
        return (HVEWordAsset) menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets().get(0);
    }

    private RecyclerView panelPage(int id) {
        // Finds the style page currently in fl_edit_panel_style; that page has to be shown
        // already, which newTextOnPage arranges.
        Fragment page = menus.panel(EditPanelFragment.class).getChildFragmentManager()
            .findFragmentById(R.id.fl_edit_panel_style);
        return page.getView().findViewById(id);
    }

    @Test
    public void aFontThatFailsIsToldAndAnotherDownloadedIsGivenToTheText() throws Exception {
        HVEWordAsset text = newTextOnPage(0);
        ViewPager2 pages = menus.panel(EditPanelFragment.class).getView().findViewById(R.id.vp_text_style);
        // Shows pager item 6 without animation; laying out and idling makes its views exist. The
        // font list is then the first child of the view holder at position 6 in the pager's inner
        // RecyclerView.
        pages.setCurrentItem(6, false);
        EditorMenus.layOut(pages);
        menus.idle();
        RecyclerView page = (RecyclerView) pages.getChildAt(0);
        RecyclerView fonts = (RecyclerView) ((ViewGroup) page.findViewHolderForAdapterPosition(6).itemView)
            .getChildAt(0);
        // Passes the server folder and the font list on, then waits until the text's word style
        // carries font-1.
        menus.tapGoneThenSecond(data, fonts);
        menus.await(() -> "font-1".equals(text.getWordStyle().getCloudId()));
        assertEquals("font-1", text.getWordStyle().getCloudId());
        // The word style's font path points at a file that exists after the download.
        assertTrue(new File(text.getWordStyle().getFontPath()).exists());
    }

    @Test
    public void aBubbleThatFailsIsToldAndAnotherDownloadedIsPutAroundTheText() throws Exception {
        HVEWordAsset text = newTextOnPage(1);
        // Tab 1 is the bubble page; its material list is passed on together with the data folder.
        menus.tapGoneThenSecond(data, panelPage(R.id.rv_text_materials));
        menus.await(() -> "bubble-1".equals(text.getBubbleMaterialInfo().cloudId));
        assertEquals("bubble-1", text.getBubbleMaterialInfo().cloudId);
        // The bubble's local folder holds the config.json from style.zip, showing the archive was
        // unpacked.
        assertTrue(new File(text.getBubbleMaterialInfo().localPath, "config.json").exists());
    }

    @Test
    public void wordArtThatFailsIsToldAndOtherDownloadedIsGivenToTheText() throws Exception {
        HVEWordAsset text = newTextOnPage(2);
        // Tab 2 is the word art page, which uses the same list id as the bubble page.
        menus.tapGoneThenSecond(data, panelPage(R.id.rv_text_materials));
        menus.await(() -> "flower-1".equals(text.getFlowerMaterialInfo().cloudId));
        assertEquals("flower-1", text.getFlowerMaterialInfo().cloudId);
        assertTrue(new File(text.getFlowerMaterialInfo().localPath, "config.json").exists());
    }

    @Test
    public void aDownloadedTemplateBecomesATextAtThePlayhead() throws Exception {
        menus.tab(TEXT_TAB);
        menus.item("MENU_NEW_TEXT_TEMPLATE");
        TextTemplatePanelFragment panel = menus.panel(TextTemplatePanelFragment.class);
        RecyclerView grid = panel.getView().findViewById(R.id.rv_materials);
        menus.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        menus.click(menus.itemAt(grid, 0));
        // Text assets are read from sticker lanes, so the test waits for the first one to exist
        // and hold an asset.
        menus.await(() -> !menus.editor.getTimeLine().getAllStickerLane().isEmpty()
            && !menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets().isEmpty());
        List<HVEAsset> texts = menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets();
        assertEquals(1, texts.size());
        assertEquals("title-1", texts.get(0).getCloudId());
        // The added asset is a NORMAL_TEMPLATE word asset with title-1's cloud id, starting at 0.
        assertEquals(HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE, ((HVEWordAsset) texts.get(0)).getWordAssetType());
        assertEquals(0L, texts.get(0).getStartTime());
    }
}
