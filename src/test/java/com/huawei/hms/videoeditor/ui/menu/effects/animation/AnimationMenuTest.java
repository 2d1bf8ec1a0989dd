package com.huawei.hms.videoeditor.ui.menu.effects.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.AnimationFragment;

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
 * The clip animation menu: an enter animation from the cloud servers' replacement is listed under its column,
 * downloaded and put on the selected clip.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationMenuTest {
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
        write(data, "files/zoom.zip", zip("{\"version\":1,\"effectName\":\"Zoom in\",\"effectType\":\"anim\","
            + "\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\"}", "function onDraw() end"));
        write(data, "materials/columns.json", utf8("[{\"columnId\":\""
            + MaterialsCutFatherColumn.VIDEO_ANIMATION_FATHER_COLUMN + "\",\"columnName\":\"Animations\",\"contentType\":5}]"));
        write(data, "materials/contents.json", utf8("[{\"contentId\":\"in\",\"columnId\":\""
            + MaterialsCutFatherColumn.VIDEO_ANIMATION_FATHER_COLUMN + "\",\"contentName\":\"In\",\"type\":5},"
            + "{\"contentId\":\"zoom-in\",\"columnId\":\"in\",\"contentName\":\"Zoom in\",\"type\":5,"
            + "\"updateTime\":\"1\",\"file\":\"files/zoom.zip\",\"key\":\"" + KEY + "\"}]"));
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
    public void aDownloadedEnterAnimationGoesOnTheSelectedPicture() throws Exception {
        HVEVisibleAsset picture = (HVEVisibleAsset) menus.editor.getTimeLine().getVideoLane(0).getAssets().get(0);
        menus.select(picture);
        menus.item("MENU_VIDEO_ANIM");
        AnimationFragment panel = menus.panel(AnimationFragment.class);
        RecyclerView grid = panel.getView().findViewById(R.id.rv_materials);
        menus.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        menus.click(menus.itemAt(grid, 0));
        menus.await(() -> picture.getEnterAnimation() != null);
        HVEEffect animation = picture.getEnterAnimation();
        assertEquals("zoom-in", animation.getOptions().getEffectId());
        // half the 3 s picture at most
        assertTrue(animation.getDuration() <= 1500L);
    }
}
