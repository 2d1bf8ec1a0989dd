/*
 * Opens the transition panel for the boundary between the first two pictures of the main lane, as
 * a tap on their mark does, against a local material server. The first test picks the one
 * downloadable transition and checks that it lands on lane 0 with from set to 0. It then reopens
 * the panel and drags the duration bar to its end. The second test rewrites the catalogue to 21
 * entries so the column comes in two pages, scrolls to the end, and checks that the second page
 * appears once. Setup and teardown mirror the other menu tests.
 */
package com.huawei.hms.videoeditor.ui.menu.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;
import com.huawei.hms.videoeditor.ui.track.TrackFragment;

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
 * The transition menu between two clips of the main lane: a transition from the cloud servers' replacement is listed
 * under its column, downloaded and put on the boundary, and its duration changed when the panel is opened again; a
 * column's later page is listed once.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionMenuTest {
    /**
     * Copied into the key field of the one downloadable entry. The test reads it nowhere else.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    /**
     * Kept after setup so aLaterPageOfTheColumnShowsOnce can replace contents.json before the
     * panel first asks for it.
     */
    private File data;

    @Before
    public void startServer() throws Exception {
        // The material requests go over HTTP, so the network permissions are granted before the
        // editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        data = folder.newFolder("server-data");
        // The zip holds config.json, which names main.lua as its script, and main.lua itself. Its
        // effectType is transition.
        write(data, "files/fade.zip", zip("{\"version\":1,\"effectName\":\"Fade\",\"effectType\":\"transition\","
            + "\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\"}", "function onDraw() end"));
        write(data, "materials/columns.json", utf8("[{\"columnId\":\""
            + MaterialsCutFatherColumn.TRANSITION_FATHER_COLUMN + "\",\"columnName\":\"Transitions\",\"contentType\":16}]"));
        // basic is a child column under the transition father column, and fade-1, pointing at the
        // zip, is its only item.
        write(data, "materials/contents.json", utf8("[{\"contentId\":\"basic\",\"columnId\":\""
            + MaterialsCutFatherColumn.TRANSITION_FATHER_COLUMN + "\",\"contentName\":\"Basic\",\"type\":16},"
            + "{\"contentId\":\"fade-1\",\"columnId\":\"basic\",\"contentName\":\"Fade\",\"type\":16,"
            + "\"updateTime\":\"1\",\"file\":\"files/fade.zip\",\"key\":\"" + KEY + "\"}]"));
        // The server takes a free port, and the base URL must be set before the menus open.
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
     * Creates parent folders before writing and overwrites an existing file, which the paging test
     * relies on.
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

    /**
     * What a tap on the transition mark between the first two clips does: the panel it opens.
     */
    private TransitionFragment openPanel() {
        // The track fragment is found by its id in the activity and asked to show a new panel
        // built with index 0.
        TrackFragment track = (TrackFragment) menus.activity.getSupportFragmentManager()
            .findFragmentById(R.id.id_track_fragment);
        track.showFragment(TransitionFragment.newInstance(0));
        // Idling the main looper lets the shown fragment be added before the fragment list is
        // searched.
        menus.idle();
        TransitionFragment panel = null;
        // The loop keeps the last TransitionFragment in the list. If none is found, the assertion
        // fails the test.
        for (androidx.fragment.app.Fragment fragment : menus.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TransitionFragment) {
                panel = (TransitionFragment) fragment;
            }
        }
        assertNotNull(panel);
        return panel;
    }

    @Test
    public void aDownloadedTransitionGoesOnTheBoundaryBetweenTheClips() throws Exception {
        TransitionFragment panel = openPanel();
        RecyclerView list = panel.getView().findViewById(R.id.rv_transition);
        // "none", then the column's first page
        menus.await(() -> list.getAdapter().getItemCount() > 1);
        // the cached page and its refresh from the server show once
        Thread.sleep(500);
        menus.idle();
        // Two items means "none" plus fade-1. If both the cached page and its refresh had been
        // appended, the count would be 3.
        assertEquals(2, list.getAdapter().getItemCount());
        // Item 1 is fade-1, since "none" takes position 0.
        menus.click(menus.itemAt(list, 1));
        HVEVideoLane lane = menus.editor.getTimeLine().getVideoLane(0);
        menus.await(() -> !lane.getTransitionEffects().isEmpty());
        HVEEffect transition = lane.getTransitionEffects().get(0);
        assertEquals(HVEEffect.HVEEffectType.TRANSITION, transition.getEffectType());
        // The from value is 0, the same index the panel was opened with.
        assertEquals(0, transition.getIntVal("from"));
        // opened again on that boundary, the duration bar alone lengthens the transition to its most
        menus.drag(openPanel().getView().findViewById(R.id.sb_transition_duration), 1f);
        // The transition already on the lane reads 1500 ms after the drag, with no new item
        // tapped.
        assertEquals(1500L, lane.getTransitionEffects().get(0).getDuration());
    }

    @Test
    public void aLaterPageOfTheColumnShowsOnce() throws Exception {
        // The catalogue is rewritten with one child column holding 21 entries, fade-0 to fade-20,
        // none with a file. That is one more than a 20-entry first page, so a second page of one
        // entry exists.
        StringBuilder contents = new StringBuilder("[{\"contentId\":\"basic\",\"columnId\":\""
            + MaterialsCutFatherColumn.TRANSITION_FATHER_COLUMN + "\",\"contentName\":\"Basic\",\"type\":16}");
        for (int i = 0; i < 21; i++) {
            contents.append(",{\"contentId\":\"fade-").append(i)
                .append("\",\"columnId\":\"basic\",\"contentName\":\"Fade\",\"type\":16}");
        }
        write(data, "materials/contents.json", utf8(contents.append("]").toString()));
        // The panel is opened only after the rewrite, so its first request already sees the 21
        // entries.
        RecyclerView list = openPanel().getView().findViewById(R.id.rv_transition);
        menus.await(() -> list.getAdapter().getItemCount() > 1);
        Thread.sleep(500);
        menus.idle();
        // scrolled to the end of the first page ("none" and 20): the second page (1) follows, its refresh once
        EditorMenus.layOut(list);
        // The list is laid out first so the scroll has children to move. 2000 px takes it to the
        // end of the list.
        list.scrollBy(0, 2000);
        menus.await(() -> list.getAdapter().getItemCount() > 21);
        Thread.sleep(500);
        menus.idle();
        // 22 counts "none", the 20 entries of the first page and the 1 of the second, each shown
        // once even after the refresh.
        assertEquals(22, list.getAdapter().getItemCount());
    }
}
