/*
 * Tests the sticker flow against a local CloudServer. Setup writes a zipped sticker holding
 * config.json and star.png, and lists it as star-1 under a child column, cute, of the sticker
 * father column. It then points grs.base.url at the server and opens the editor. Both tests share
 * pickFirstSticker, which waits for the panel's pager, lays it out, takes the first page's grid
 * and clicks its first item. One test checks a single downloaded sticker, and the other confirms
 * the panel, reopens it through the add item and expects two stickers.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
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
 * The sticker menu: a sticker from the cloud servers' replacement is listed under its column, downloaded and put on a
 * sticker lane at the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerMenuTest {
    /**
     * Index of the sticker tab passed to menus.tab.
     */
    private static final int STICKER_TAB = 2;

    /**
     * Key carried by star-1's content entry in contents.json.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    @Before
    public void startServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        // The downloaded sticker is a zip with config.json holding a version and name, and
        // star.png whose bytes are the text star.
        write(data, "files/star.zip", zip("{\"version\":1,\"name\":\"Star\"}", "star"));
        // Content type 4 marks the sticker column and both of its content entries.
        write(data, "materials/columns.json", utf8("[{\"columnId\":\""
            + MaterialsCutFatherColumn.STICKER_FATHER_COLUMN + "\",\"columnName\":\"Stickers\",\"contentType\":4}]"));
        write(data, "materials/contents.json", utf8("[{\"contentId\":\"cute\",\"columnId\":\""
            + MaterialsCutFatherColumn.STICKER_FATHER_COLUMN + "\",\"contentName\":\"Cute\",\"type\":4},"
            + "{\"contentId\":\"star-1\",\"columnId\":\"cute\",\"contentName\":\"Star\",\"type\":4,"
            + "\"updateTime\":\"1\",\"file\":\"files/star.zip\",\"key\":\"" + KEY + "\"}]"));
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
     * Creates parent folders, which the files/ and materials/ subpaths need, then writes or
     * overwrites the file.
     */
    private static void write(File data, String name, byte[] content) throws IOException {
        File file = new File(data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(String config, String picture) throws IOException {
        // Builds the archive in memory, closing each entry before the next. The stream closes
        // before toByteArray, so the archive's trailing central directory is included.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(utf8(config));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("star.png"));
            zip.write(utf8(picture));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void aDownloadedStickerGoesOnAStickerLaneAtThePlayhead() throws Exception {
        // with no sticker yet, the sticker tab opens the sticker panel
        menus.tab(STICKER_TAB);
        pickFirstSticker();
        // The sticker is added after its download, so the test waits for the first sticker lane.
        menus.await(() -> !menus.editor.getTimeLine().getAllStickerLane().isEmpty());
        List<HVEAsset> stickers = menus.editor.getTimeLine().getAllStickerLane().get(0).getAssets();
        assertEquals(1, stickers.size());
        // The asset keeps the cloud id of the content entry it came from, and starts at 0.
        assertEquals("star-1", ((HVEStickerAsset) stickers.get(0)).getCloudId());
        assertEquals(0L, stickers.get(0).getStartTime());
    }

    @Test
    public void addStickerOpensThePanelAgainOnceAStickerIsThere() throws Exception {
        menus.tab(STICKER_TAB);
        pickFirstSticker();
        menus.await(() -> stickerCount() == 1);
        // The first sticker is confirmed with iv_certain, after which the test reaches the panel
        // again through the MENU_ADD_STICKER item.
        menus.click(menus.panel().getView().findViewById(R.id.iv_certain));
        menus.item("MENU_ADD_STICKER");
        pickFirstSticker();
        // The second pick adds another sticker, bringing the total across all sticker lanes to 2.
        menus.await(() -> stickerCount() == 2);
        assertEquals(2, stickerCount());
    }

    private int stickerCount() {
        // Sums assets over every sticker lane, so the count holds whether the second sticker
        // shares a lane or gets a new one.
        int count = 0;
        for (com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane lane : menus.editor.getTimeLine().getAllStickerLane()) {
            count += lane.getAssets().size();
        }
        return count;
    }

    private void pickFirstSticker() throws InterruptedException {
        StickerPanelFragment panel = menus.panel(StickerPanelFragment.class);
        ViewPager2 pages = panel.getView().findViewById(R.id.viewpager);
        // The pager's pages come from the server's column list, so the test waits for at least one
        // before laying it out.
        menus.await(() -> pages.getAdapter().getItemCount() > 0);
        // Laying out and idling makes the pager create its first page fragment, which is then read
        // from the panel's child fragment manager.
        EditorMenus.layOut(pages);
        menus.idle();
        // The first child fragment is taken as the first page; its grid is clicked at item 0 once
        // it holds items.
        StickerItemFragment page = (StickerItemFragment) panel.getChildFragmentManager().getFragments().get(0);
        RecyclerView grid = page.getView().findViewById(R.id.pager_recycler_view);
        menus.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        menus.click(menus.itemAt(grid, 0));
    }
}
