/*
 * Runs the material shop's "more" page in Robolectric against a local CloudServer that serves a
 * temporary folder. setUp starts the library on the test Application, writes a one-entry catalogue
 * and its picture, and points grs.base.url at the server; tearDown stops the server and clears the
 * property. The first test reaches the page through the shop, so it gets the shop's own intent,
 * then taps the item and polls the local materials store. The second test feeds a downloaded copy
 * straight into the page's view model. Each wait runs through waitFor.
 */
package com.huawei.hms.videoeditor.ui.materialshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsMediaFragment;
import com.huawei.hms.videoeditor.ui.materialshop.viewmodel.PopularMoreViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The shop's "more" page as the shop's pictures page opens it: it lists the server's pictures with their makers,
 * and a tap on one not yet downloaded downloads it into the app's materials.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopularMoreActivityTest {
    /**
     * A fresh directory per test, deleted after it, so neither the server's data nor the second
     * test's package folder outlives its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // @Config sets the plain Application, so the library's startup component is initialized
        // here by hand before any screen needs it.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        new File(data, "materials").mkdirs();
        new File(data, "files").mkdirs();
        // The four bytes begin a PNG signature, enough for a real file to be downloaded.
        Files.write(new File(data, "files/harbour.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // contentId "harbour" is the id the download is later queried by. Type 15 matches the
        // second test's TYPE extra, "file" names the picture written above, and displayName
        // becomes the "By Bo" the list shows.
        Files.write(new File(data, "materials/contents.json").toPath(),
            ("[{\"contentId\":\"harbour\",\"code\":\"harbour\",\"contentName\":\"Harbour\",\"type\":15,"
                + "\"aspectRatio\":\"1*1\",\"updateTime\":\"1\",\"file\":\"files/harbour.png\",\"key\":\"k\","
                + "\"userInfo\":{\"userId\":\"u2\",\"displayName\":\"Bo\"}}]").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port; the port it returns makes the base URL that
        // requests go to.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Polls for up to 20 s: each round runs the main looper's queued tasks, where LiveData and
     * adapter updates land, then sleeps 20 ms so background downloads can move on. It returns the
     * last check rather than throwing, so each assertTrue message names the step that timed out.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void theMorePageListsThePicturesAndDownloadsOne() throws Exception {
        // the picker's shared manager without the pages that earlier tests' screens left in it
        MediaPickManager.getInstance().sOnSelectItemChangeListenerList.clear();
        // The controller is kept so the shop can be paused, stopped and destroyed at the end;
        // setup() takes it to resumed.
        ActivityController<MaterialShopActivity> shopController = Robolectric.buildActivity(MaterialShopActivity.class);
        MaterialShopActivity shop = shopController.setup().get();
        // the shop page with its answer, its request settled
        assertTrue("shop page not shown", waitFor(() -> shop.findViewById(R.id.recycler) != null
            && ((RecyclerView) shop.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0) != null));
        shop.findViewById(R.id.materials_media_layout).performClick();
        // Robolectric records the started activity rather than launching it, so the intent the
        // shop built, extras included, is read back here and reused below.
        Intent intent = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(PopularMoreActivity.class.getName(), intent.getComponent().getClassName());

        PopularMoreActivity more = Robolectric.buildActivity(PopularMoreActivity.class, intent).setup().get();
        RecyclerView list = more.findViewById(R.id.recycler);
        assertTrue("no picture listed", waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("By Bo", ((TextView) item.findViewById(R.id.name)).getText().toString());

        item.performClick();
        MaterialsLocalDataManager local = new MaterialsLocalDataManager();
        // The query gives null until the record exists, so that check comes before its local path
        // is read.
        assertTrue("not downloaded", waitFor(() -> local.queryMaterialsCutContentById("harbour") != null
            && local.queryMaterialsCutContentById("harbour").getLocalPath() != null));
        assertTrue(new File(local.queryMaterialsCutContentById("harbour").getLocalPath()).exists());
        // the item shows the downloaded picture, no longer its progress
        assertTrue("still downloading", waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list
            .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_progress).getVisibility()
            == View.GONE));
        // once the shop is gone, the picker's shared manager no longer calls its pictures page
        shopController.pause().stop().destroy();
        assertTrue(MediaPickManager.getInstance().sOnSelectItemChangeListenerList.stream()
            .noneMatch(listener -> listener instanceof MaterialsMediaFragment));
    }

    @Test
    public void aPackageDownloadIsStoredWithTheAssetPathTheListShows() throws Exception {
        // Opened without the shop, with only the TYPE extra, 15 like the catalogue entry.
        PopularMoreActivity more = Robolectric.buildActivity(PopularMoreActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), PopularMoreActivity.class).putExtra("TYPE", 15)).setup().get();
        RecyclerView list = more.findViewById(R.id.recycler);
        assertTrue("no picture listed", waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        // A package folder named after the content id, holding the picture and a config.json whose
        // one image resource points at it.
        File pack = folder.newFolder("harbour");
        Files.write(new File(pack, "harbour.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Files.write(new File(pack, "config.json").toPath(),
            "{\"resourceConfigs\":[{\"type\":\"image\",\"path\":\"harbour.png\"}]}".getBytes(StandardCharsets.UTF_8));
        // the listed picture's download finishes in a copy of its content, as after a refresh of the list
        MaterialsCutContent downloaded = new MaterialsCutContent();
        downloaded.setContentId("harbour");
        downloaded.setLocalPath(pack.getPath());
        // setValue delivers to the resumed page's observer at once, so the store is read without
        // waiting. The expected path is the image inside the folder, pack/harbour.png, not the
        // folder itself.
        new ViewModelProvider(more).get(PopularMoreViewModel.class).getCutContentData().setValue(downloaded);
        assertEquals(new File(pack, "harbour.png").getPath(),
            new MaterialsLocalDataManager().queryMaterialsCutContentById("harbour").getLocalPath());
    }
}
