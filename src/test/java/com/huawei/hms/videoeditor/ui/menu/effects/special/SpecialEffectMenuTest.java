/*
 * Checks the effect panel against a local material server. In the first test the effect tab opens
 * the panel. The test waits for the pager's pages, lays the pager out, and taps the first effect
 * on the first page, expecting it on an effect lane at 0. The second test stops the server first
 * and expects the loading view to hide and the error view to show. Setup writes a glow package and
 * the catalogues, starts the server on a free port and sets the base URL before opening the menus.
 * Teardown reverses that order.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerItemFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.special.fragment.SpecialPanelFragment;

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
 * The effect menu: an effect from the cloud servers' replacement is listed under its column, downloaded and put on an
 * effect lane at the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialEffectMenuTest {
    /**
     * Index of the main-menu tab that opens the effect panel.
     */
    private static final int EFFECT_TAB = 5;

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
        // The zip holds config.json, which names main.lua as its script, and main.lua itself. Its
        // effectType is normal.
        write(data, "files/glow.zip", zip("{\"version\":1,\"effectName\":\"Glow\",\"effectType\":\"normal\","
            + "\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\"}", "function onDraw() end"));
        // A single father column of content type 2, the type both content entries carry as well.
        write(data, "materials/columns.json", utf8("[{\"columnId\":\""
            + MaterialsCutFatherColumn.EFFECT_FATHER_COLUMN + "\",\"columnName\":\"Effects\",\"contentType\":2}]"));
        // light is a child column under the effect father column, and glow-1, pointing at the zip,
        // is its only item.
        write(data, "materials/contents.json", utf8("[{\"contentId\":\"light\",\"columnId\":\""
            + MaterialsCutFatherColumn.EFFECT_FATHER_COLUMN + "\",\"contentName\":\"Light\",\"type\":2},"
            + "{\"contentId\":\"glow-1\",\"columnId\":\"light\",\"contentName\":\"Glow\",\"type\":2,"
            + "\"updateTime\":\"1\",\"file\":\"files/glow.zip\",\"key\":\"" + KEY + "\"}]"));
        // The server takes a free port, and the base URL must be set before the menus open so that
        // their requests go to it.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        menus = EditorMenus.openPictures();
    }

    @After
    public void stopServer() {
        // Teardown reverses setup. The stop also runs after the retry test has already stopped the
        // server.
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
    public void aDownloadedEffectGoesOnAnEffectLaneAtThePlayhead() throws Exception {
        // with no effect yet, the effect tab opens the effect panel
        menus.tab(EFFECT_TAB);
        SpecialPanelFragment panel = menus.panel(SpecialPanelFragment.class);
        ViewPager2 pages = panel.getView().findViewById(R.id.viewpager);
        // The pager has pages only after the column list arrives.
        menus.await(() -> pages.getAdapter().getItemCount() > 0);
        // A ViewPager2 creates its page fragments only once it has been laid out. So the test lays
        // out the pager and idles the main looper before it fetches the first page.
        EditorMenus.layOut(pages);
        menus.idle();
        // The panel's first child fragment is the first page, whose grid lists the light column.
        StickerItemFragment page = (StickerItemFragment) panel.getChildFragmentManager().getFragments().get(0);
        RecyclerView grid = page.getView().findViewById(R.id.pager_recycler_view);
        // The page's grid fills separately from the pager, so the test waits again before tapping.
        menus.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        menus.click(menus.itemAt(grid, 0));
        // The wait needs both the lane and at least one effect in it before get(0) is called.
        menus.await(() -> !menus.editor.getTimeLine().getAllEffectLane().isEmpty()
            && !menus.editor.getTimeLine().getAllEffectLane().get(0).getEffects().isEmpty());
        HVEEffect effect = menus.editor.getTimeLine().getAllEffectLane().get(0).getEffects().get(0);
        // The effect id equals the content id of the tapped item.
        assertEquals("glow-1", effect.getOptions().getEffectId());
        assertEquals(0L, effect.getStartTime());
    }

    @Test
    public void theEffectPanelOffersARetryWhenItsColumnsCannotBeHad() throws Exception {
        // the servers can't be reached
        CloudServer.stop();
        // With no server, the panel's request for its columns fails.
        menus.tab(EFFECT_TAB);
        View panel = menus.panel(SpecialPanelFragment.class).getView();
        View loading = panel.findViewById(R.id.loading_layout);
        // The loading view hides when the request ends. The assertions then expect the error view,
        // which holds the retry, to be visible.
        menus.await(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.error_layout).getVisibility());
    }
}
