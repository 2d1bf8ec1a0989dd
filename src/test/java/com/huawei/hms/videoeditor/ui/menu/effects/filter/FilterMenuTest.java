/*
 * Serves one filter package from a local material server set up in a temporary folder and opens
 * the editor menus over pictures. The test taps the first filter in the filter panel and checks
 * that it lands on its own effect lane starting at 0, not on the pictures. Setup writes the zip
 * and the column and content catalogues, starts the server on a free port and sets the base URL
 * property before opening the menus. Teardown closes the menus, stops the server and clears the
 * property, in that order.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.filter.FilterPanelFragment;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The filter menu: a filter from the cloud servers' replacement is listed under its column, downloaded and put on a
 * filter lane at the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterMenuTest {
    /**
     * Index of the main-menu tab that holds the add-filter item, as passed to menus.tab.
     */
    private static final int FILTER_TAB = 6;

    /**
     * Copied into the key field of the one downloadable entry. The test reads it nowhere else.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    @Before
    public void startServer() throws Exception {
        // The material requests go over HTTP, so the network permissions are granted before the
        // editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        // The zip holds config.json, which names main.lua as the script, and main.lua itself. Its
        // effectType is filter.
        write(data, "files/warm.zip", zip("{\"version\":1,\"effectName\":\"Warm\",\"effectType\":\"filter\","
            + "\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\"}", "function onDraw() end"));
        // A single father column of content type 3, the type both content entries carry as well.
        write(data, "materials/columns.json", utf8("[{\"columnId\":\""
            + MaterialsCutFatherColumn.FILTER_FATHER_COLUMN + "\",\"columnName\":\"Filters\",\"contentType\":3}]"));
        // warm-tones is a child column under the filter father column. Its one entry, warm-1,
        // points at the zip, and that id is the effect id checked later.
        write(data, "materials/contents.json", utf8("[{\"contentId\":\"warm-tones\",\"columnId\":\""
            + MaterialsCutFatherColumn.FILTER_FATHER_COLUMN + "\",\"contentName\":\"Warm tones\",\"type\":3},"
            + "{\"contentId\":\"warm-1\",\"columnId\":\"warm-tones\",\"contentName\":\"Warm\",\"type\":3,"
            + "\"updateTime\":\"1\",\"file\":\"files/warm.zip\",\"key\":\"" + KEY + "\"}]"));
        // Port 0 lets the server choose a free port, which start returns. The property must be set
        // before the menus open.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        menus = EditorMenus.openPictures();
    }

    @After
    public void stopServer() {
        // Teardown reverses setup so the URL property does not stay set for later test classes.
        menus.close();
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Creates parent folders such as files or materials before writing, and overwrites any
     * existing file of that name.
     */
    private static void write(File data, String name, byte[] content) throws IOException {
        File file = new File(data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Builds the package in memory. Closing the stream in try-with-resources finishes the zip
     * before its bytes are returned.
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
    public void aDownloadedFilterGoesOnAFilterLaneAtThePlayhead() throws Exception {
        // The tab switches the main menu before the add-filter item is looked up in it.
        menus.tab(FILTER_TAB);
        menus.item("MENU_ADD_FILTER");
        FilterPanelFragment panel = menus.panel(FilterPanelFragment.class);
        RecyclerView grid = panel.getView().findViewById(R.id.rv_materials);
        // The list fills only after the catalogue arrives, so the test waits before tapping the
        // first item.
        menus.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        menus.click(menus.itemAt(grid, 0));
        // The effect lane appears only after the download finishes and the filter is applied, so
        // the test waits for it before reading.
        menus.await(() -> !menus.editor.getTimeLine().getAllEffectLane().isEmpty());
        // The first effect of the first effect lane is the filter just added.
        HVEEffect filter = menus.editor.getTimeLine().getAllEffectLane().get(0).getEffects().get(0);
        assertEquals(HVEEffect.HVEEffectType.FILTER, filter.getEffectType());
        assertEquals("warm-1", filter.getOptions().getEffectId());
        // A start time of 0 places the filter at the beginning of the timeline.
        assertEquals(0L, filter.getStartTime());
        // the pictures on the main lane keep no filter of their own
        assertTrue(menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0)
            .getEffectsWithType(HVEEffect.HVEEffectType.FILTER).isEmpty());
    }
}
