/*
 * Robolectric tests of MaterialShopActivity against a local CloudServer, which serves a materials
 * list and files from a temporary folder; the grs.base.url property points the app at it. Setup
 * initializes the library, grants network permissions, sets an API key and writes the server's
 * data. Each test builds the shop, polls the main looper until the first material is bound, and
 * taps it. It then polls again for either a local path recorded by MaterialsLocalDataManager or
 * the refusal toast. The second test rewrites contents.json before the shop opens, so the same
 * file is listed as paid.
 */
package com.huawei.hms.videoeditor.ui.materialshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.R;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The material shop as the mine page opens it: its pictures' page lists the shop's materials from the cloud servers'
 * replacement, and a tap on one not yet downloaded fetches it into the app's materials; a paid one is refused by the
 * purchase check (unpaid) and stays out of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialShopActivityTest {
    /**
     * JUnit deletes this folder after each test, along with everything the server kept in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Root of the server's data, kept so a test can rewrite the listing or check which files
     * exist.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        // Granted in the shadow application so the app's network permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        // Any non-empty key; the test does not depend on its value.
        HVEApplication.getInstance().setApiKey("api-key");
        data = folder.newFolder("server-data");
        new File(data, "materials").mkdirs();
        new File(data, "files").mkdirs();
        Files.write(new File(data, "files/sunset.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // the shop lists the server's pictures (type 15), each with its maker
        Files.write(new File(data, "materials/contents.json").toPath(),
            ("[{\"contentId\":\"sunset\",\"code\":\"sunset\",\"columnId\":\"shop\",\"contentName\":\"Sunset\","
                + "\"type\":15,\"aspectRatio\":\"1*1\",\"updateTime\":\"1\",\"file\":\"files/sunset.png\",\"key\":\"k\","
                + "\"userInfo\":{\"userId\":\"u1\",\"displayName\":\"Ann\"}}]")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; the returned value becomes part of the base URL
        // read through grs.base.url.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        // Stops the server and clears the property so later tests neither reach it nor inherit its
        // address.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each wait gives up after 20 seconds.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Runs UI work posted by background network threads, then sleeps briefly so those
            // threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last check after the loop, so a condition met right at the deadline still counts;
        // false lets the caller's assertion fail with its message.
        return done.getAsBoolean();
    }

    /** The shop as the mine page opens it, once its pictures' page lists its first material. */
    private static RecyclerView.ViewHolder firstListed() throws InterruptedException {
        MaterialShopActivity shop = Robolectric.buildActivity(MaterialShopActivity.class).setup().get();
        // A one-slot array lets the lambda hand the found list back, because it can only capture
        // effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("no material listed", waitFor(() -> {
            list[0] = shop.findViewById(R.id.recycler);
            // The holder at position 0 exists only once the list has received data and bound it.
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        }));
        return list[0].findViewHolderForAdapterPosition(0);
    }

    @Test
    public void theShopListsAMaterialAndDownloadsIt() throws Exception {
        RecyclerView.ViewHolder item = firstListed();
        // each material shows its maker
        assertEquals("By Ann", ((TextView) item.itemView.findViewById(R.id.name)).getText().toString());

        // a tap on a material not yet downloaded downloads it
        item.itemView.performClick();
        MaterialsLocalDataManager local = new MaterialsLocalDataManager();
        // A local path appears only after the download has finished and been stored.
        assertTrue("not downloaded", waitFor(() -> local.queryMaterialsCutContentById("sunset").getLocalPath() != null));
        // The recorded path must point to a file that actually exists.
        assertTrue(new File(local.queryMaterialsCutContentById("sunset").getLocalPath()).exists());
    }

    @Test
    public void aPaidMaterialIsRefusedByThePurchaseCheck() throws Exception {
        // Written before the shop opens, so the server lists the paid entry from its very first
        // request; the file matches the first test's.
        Files.write(new File(data, "materials/contents.json").toPath(),
            ("[{\"contentId\":\"dawn\",\"code\":\"dawn\",\"columnId\":\"shop\",\"contentName\":\"Dawn\",\"type\":15,"
                + "\"aspectRatio\":\"1*1\",\"updateTime\":\"1\",\"file\":\"files/sunset.png\",\"key\":\"k\",\"paid\":true,"
                + "\"userInfo\":{\"userId\":\"u1\",\"displayName\":\"Ann\"}}]").getBytes(StandardCharsets.UTF_8));
        RecyclerView.ViewHolder item = firstListed();

        item.itemView.performClick();
        // The refusal is expected as a toast with this text.
        String refused = RuntimeEnvironment.getApplication().getString(R.string.result_illegal);
        assertTrue("not refused", waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        MaterialsCutContent local = new MaterialsLocalDataManager().queryMaterialsCutContentById("dawn");
        // Either no record exists, or the record has no local path.
        assertTrue(local == null || local.getLocalPath() == null);
        // no address was handed out, so the file was never encrypted for a download
        assertFalse(new File(data, "encrypted/files/sunset.png").exists());
    }
}
