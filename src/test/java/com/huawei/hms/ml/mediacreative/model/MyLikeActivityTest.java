/*
 * Runs MyLikeActivity against a local CloudServer fed from a temporary folder, and checks that
 * only the signed-in user's liked templates are listed, named from the materials data. setUp
 * writes the materials and favorites files, starts the server on a free port, points the base-url
 * property at it and signs in u1. tearDown undoes each of these steps and removes the favourites
 * data-bus channel, so no state reaches the next test. The test runs the main looper until the
 * list fills, then lays the list out to read its first row.
 */
package com.huawei.hms.ml.mediacreative.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The mine page's likes: MyLikeActivity lists the signed-in user's liked templates as the server keeps them, with
 * each template's details from the materials server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLikeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        // The server data has two parts: materials/contents.json holds the two template entries,
        // and records/favorites.json holds the likes, each keyed by userId.
        File data = folder.newFolder("server-data");
        new File(data, "materials").mkdirs();
        new File(data, "records").mkdirs();
        Files.write(new File(data, "materials/contents.json").toPath(),
            ("[{\"contentId\":\"holiday\",\"code\":\"holiday\",\"columnId\":\"recommended\",\"contentName\":\"Holiday\","
                + "\"type\":13,\"kind\":\"template\",\"segments\":2},"
                + "{\"contentId\":\"party\",\"code\":\"party\",\"columnId\":\"recommended\",\"contentName\":\"Party\","
                + "\"type\":13,\"kind\":\"template\",\"segments\":1}]").getBytes(StandardCharsets.UTF_8));
        // u1 likes the holiday template and a tutorial; u2 likes the party template
        Files.write(new File(data, "records/favorites.json").toPath(),
            ("[{\"resourceId\":\"holiday\",\"resourceType\":13,\"userId\":\"u1\"},"
                + "{\"resourceId\":\"t1\",\"resourceType\":1000,\"userId\":\"u1\"},"
                + "{\"resourceId\":\"party\",\"resourceType\":13,\"userId\":\"u2\"}]").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port; the port it returns goes into the
        // grs.base.url property, so the app's requests reach this server.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountUserId("u1");
        // The token is set equal to the user id; u1 is the user whose likes are expected.
        MemberSPUtils.getInstance().setAccountTokenValue("u1");
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
        MemberSPUtils.getInstance().setAccountLogin(false);
        MemberSPUtils.getInstance().setAccountUserId("");
        MemberSPUtils.getInstance().setAccountTokenValue(null);
        // The bus is the singleton INSTANCE, so this channel is removed to keep one test's likes
        // from reaching the next.
        HiDataBusUtils.INSTANCE.with("FAVOR_TEMPLATE_LIST").remove();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20-second budget; on timeout the loop just ends, and the caller's assertion reports
        // the failure.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Advances the main looper by 100 ms and runs what is due by then, then sleeps briefly
            // so work on other threads can make progress between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void theSignedInUsersLikedTemplatesAreListed() throws Exception {
        MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class,
            new Intent(app, MyLikeActivity.class)).setup().get();
        RecyclerView list = likes.findViewById(R.id.pager_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Of u1's two likes only the holiday template is listed; the tutorial like and u2's party
        // template are both left out.
        assertEquals(1, list.getAdapter().getItemCount());
        // Measured and laid out by hand so that the RecyclerView binds a holder for position 0;
        // without a layout, findViewHolderForAdapterPosition would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("Holiday", name.getText().toString());
    }
}
