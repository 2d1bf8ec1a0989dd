/*
 * Builds a data directory for a local material server, holding two scriptable animation packages
 * and a catalogue of columns and contents, then starts the server, points the base URL property at
 * it and opens the editor menus over pictures. Each test selects a clip or a sticker, opens its
 * animation panel, and uses pick to tap one tab and that tab's first item. It then waits until the
 * asset carries the matching enter, leave, combined or cycle animation. Setup must run in this
 * order: the data is written before CloudServer.start, and the property is set before the menus
 * open. Teardown undoes each step in reverse.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.AnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;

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
 * The animation menus: an animation from the cloud servers' replacement is listed under its kind's column (a clip's
 * enter, leave and combined tabs; a sticker's enter, leave and cycle tabs), downloaded and put on the selected clip.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationMenuTest {
    /**
     * Copied unchanged into the key field of every downloadable content entry. The test reads it
     * nowhere else.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    /**
     * Gives each test a fresh directory for the server data, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Editor screen opened in setup and closed in teardown. pick and every test drive the UI and
     * read the timeline through it.
     */
    private EditorMenus menus;

    @Before
    public void startServer() throws Exception {
        // The material requests go over HTTP, so the network permissions are granted before the
        // editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        // An API key is set on the application before the menus make any material request.
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        // Each package is a zip whose config.json names main.lua as its script. Only the name and
        // effectType differ: anim for the clip package and stickerAnim for the sticker package.
        write(data, "files/zoom.zip", zip("{\"version\":1,\"effectName\":\"Zoom\",\"effectType\":\"anim\","
            + "\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\"}", "function onDraw() end"));
        write(data, "files/spin.zip", zip("{\"version\":1,\"effectName\":\"Spin\",\"effectType\":\"stickerAnim\","
            + "\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\"}", "function onDraw() end"));
        // One father column per animation kind. Their content types, 5 and 18, are repeated in the
        // type field of every content entry of that kind below.
        write(data, "materials/columns.json", utf8("[{\"columnId\":\""
            + MaterialsCutFatherColumn.VIDEO_ANIMATION_FATHER_COLUMN + "\",\"columnName\":\"Animations\",\"contentType\":5},"
            + "{\"columnId\":\"" + MaterialsCutFatherColumn.STICKER_ANIMATION_COLUMN
            + "\",\"columnName\":\"Sticker animations\",\"contentType\":18}]"));
        StringBuilder contents = new StringBuilder("[");
        // a tab (child column) and one animation in it for each kind, in the panels' tab order
        String[][] kinds = {{MaterialsCutFatherColumn.VIDEO_ANIMATION_FATHER_COLUMN, "5", "zoom", "in", "out", "combined"},
            {MaterialsCutFatherColumn.STICKER_ANIMATION_COLUMN, "18", "spin", "sticker-in", "sticker-out", "cycle"}};
        // Within each row, kind[0] is the father column, kind[1] the content type, kind[2] the
        // package name, and kind[3] onward the tab ids.
        for (String[] kind : kinds) {
            // Each tab appends two entries: the tab as a child of the father column, and one
            // downloadable animation in that tab. For example, zoom with tab out gives child
            // column out and content zoom-out, which points at files/zoom.zip.
            for (int tab = 3; tab < kind.length; tab++) {
                contents.append("{\"contentId\":\"").append(kind[tab]).append("\",\"columnId\":\"").append(kind[0])
                    .append("\",\"contentName\":\"").append(kind[tab]).append("\",\"type\":").append(kind[1]).append("},")
                    .append("{\"contentId\":\"").append(kind[2]).append('-').append(kind[tab])
                    .append("\",\"columnId\":\"").append(kind[tab]).append("\",\"contentName\":\"").append(kind[2])
                    .append("\",\"type\":").append(kind[1]).append(",\"updateTime\":\"1\",\"file\":\"files/")
                    .append(kind[2]).append(".zip\",\"key\":\"").append(KEY).append("\"},");
            }
        }
        // Every appended entry ends in a comma, so the final comma becomes the closing bracket.
        // This needs at least one entry, and the six tabs supply them.
        contents.setCharAt(contents.length() - 1, ']');
        write(data, "materials/contents.json", utf8(contents.toString()));
        // With port 0 the server takes a free port and start returns it. The URL must be set
        // before the menus open so that the first material request goes to this server.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        // The tests read the opened pictures back as the assets of video lane 0.
        menus = EditorMenus.openPictures();
    }

    @After
    public void stopServer() {
        // Teardown reverses setup: menus, then server, then the URL property, which would
        // otherwise stay set for later test classes.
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
     * Builds the package in memory with config.json and main.lua as its two entries. The
     * try-with-resources block closes the stream and so finishes the zip before the bytes are
     * taken.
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

    /**
     * Taps the tab of the panel, then its first animation, once the tab's list has come.
     */
    private void pick(AnimationFragment panel, int tab) throws InterruptedException {
        // The first tab's list fills only after the catalogue arrives, so the test waits before
        // looking up any tab.
        RecyclerView grid = panel.getView().findViewById(R.id.rv_materials);
        menus.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Tab 0 is already showing, so only a later tab is tapped. The tab views are children of
        // the layout's first child, and their order follows the tabs after the package name in
        // kinds.
        if (tab > 0) {
            TabTopLayout tabs = panel.getView().findViewById(R.id.tab_top_layout);
            menus.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
            // After a tab switch the test waits again for that tab's list before tapping item 0,
            // its single animation.
            menus.await(() -> grid.getAdapter().getItemCount() > 0);
        }
        menus.click(menus.itemAt(grid, 0));
    }

    @Test
    public void aDownloadedEnterAnimationGoesOnTheSelectedPicture() throws Exception {
        // The first asset of the main lane is one of the pictures opened in setup.
        HVEVisibleAsset picture = (HVEVisibleAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        menus.select(picture);
        // MENU_VIDEO_ANIM opens the clip animation panel, and its tab 0 lists the enter
        // animations.
        menus.item("MENU_VIDEO_ANIM");
        pick(menus.panel(AnimationFragment.class), 0);
        menus.await(() -> picture.getEnterAnimation() != null);
        HVEEffect animation = picture.getEnterAnimation();
        // The effect id equals the content id: zoom-in, from the first tab of the clip kind.
        assertEquals("zoom-in", animation.getOptions().getEffectId());
        // half the 3 s picture at most
        assertTrue(animation.getDuration() <= 1500L);
    }

    @Test
    public void aLeaveAnimationThenACombinedOneTakingItsPlaceGoOnTheSelectedPicture() throws Exception {
        HVEVisibleAsset picture = (HVEVisibleAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        menus.select(picture);
        menus.item("MENU_VIDEO_ANIM");
        AnimationFragment panel = menus.panel(AnimationFragment.class);
        // Tab 1 is the leave tab, so its only item is zoom-out.
        pick(panel, 1);
        menus.await(() -> picture.getLeaveAnimation() != null);
        assertEquals("zoom-out", picture.getLeaveAnimation().getOptions().getEffectId());
        assertTrue(picture.getLeaveAnimation().getDuration() <= 1500L);

        // The same panel is reused, and tab 2, the combined tab, gives zoom-combined.
        pick(panel, 2);
        menus.await(() -> picture.getCombineAnimation() != null);
        assertEquals("zoom-combined", picture.getCombineAnimation().getOptions().getEffectId());
        // the combined animation spans the clip, and ends the leave animation
        assertEquals(picture.getDuration(), picture.getCombineAnimation().getDuration());
        assertNull(picture.getLeaveAnimation());
    }

    @Test
    public void aCycleAnimationGoesOnTheSelectedSticker() throws Exception {
        // A new sticker lane receives a sticker running from 0 to 3000 ms, built from an image
        // path under the app's files directory.
        HVEStickerAsset sticker = menus.editor.getTimeLine().appendStickerLane()
            .appendStickerAsset(RuntimeEnvironment.getApplication().getFilesDir() + "/menu.png", 0L, 3000L);
        menus.select(sticker);
        menus.item("MENU_ANIM");
        // In the sticker panel the tabs are sticker-in, sticker-out and cycle, so tab 2 picks
        // spin-cycle.
        pick(menus.panel(StickerAnimationFragment.class), 2);
        menus.await(() -> sticker.getCycleAnimation() != null);
        assertEquals("spin-cycle", sticker.getCycleAnimation().getOptions().getEffectId());
        // Like the combined animation on a clip, the cycle animation covers the whole sticker.
        assertEquals(sticker.getDuration(), sticker.getCycleAnimation().getDuration());
    }
}
