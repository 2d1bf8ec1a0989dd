/*
 * Opens HncActivity with a video path after pointing the gateway base URL at a local CloudServer,
 * which answers the user authentication route from a JSON file. The test waits until
 * HncViewModel's user info list has arrived, then taps the name layout to open the search
 * fragment. It checks that the fragment's list shows the sources of both providers, three in all.
 * Tapping the third source must show its name on the page and remove the fragment. setUp and
 * tearDown start and stop the server and set and clear the grs.base.url property around each test.
 */
package com.huawei.videoeditor.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.videoeditor.generate.hnc.HncViewModel;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Choosing the source of a video published to the HNC gateway: the user's content providers and their sources come
 * from the gateway (the cloud replacement); the source list lists every provider's sources, and the one tapped is
 * shown on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HncActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Server data folder, made in setUp and filled by the test with the answers the server
     * returns.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // Network permissions are granted before any gateway request is made.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        data = folder.newFolder("server-data");
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        // Clearing the property keeps the local URL from leaking into later tests in the same JVM.
        System.clearProperty("grs.base.url");
    }

    @Test
    public void theTappedSourceOfTheUsersProvidersIsShown() throws Exception {
        // The file's path under routes mirrors the gateway route hncgateway/v1/userauthentication,
        // with .json added.
        File answer = new File(data, "routes/hncgateway/v1/userauthentication.json");
        answer.getParentFile().mkdirs();
        // Two providers: News with one source, Daily, and Travel with two, Coast and Hills. The
        // flattened source list therefore counts 1 + 2 = 3.
        Files.write(answer.toPath(), ("{\"code\":\"0\",\"cpInfos\":["
            + "{\"cpName\":\"News\",\"cpId\":\"cp-1\",\"sourceInfos\":[{\"sourceId\":\"s-1\",\"sourceName\":\"Daily\"}]},"
            + "{\"cpName\":\"Travel\",\"cpId\":\"cp-2\",\"sourceInfos\":[{\"sourceId\":\"s-2\",\"sourceName\":\"Coast\"},"
            + "{\"sourceId\":\"s-3\",\"sourceName\":\"Hills\"}]}]}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HncActivity.class)
            .putExtra("video_path", new File(app.getFilesDir(), "lesson.mp4").getPath());

        HncActivity activity = Robolectric.buildActivity(HncActivity.class, intent).setup().get();
        View name = activity.findViewById(R.id.name_layout);
        // the providers arrive from the gateway
        HncViewModel model = new ViewModelProvider(activity).get(HncViewModel.class);
        await(() -> model.getUserInfoList().getValue() != null);
        // The name layout opens the fragment tagged searchFragment; idling lets the fragment
        // transaction run.
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment search = activity.getSupportFragmentManager().findFragmentByTag("searchFragment");
        RecyclerView sources = search.requireView().findViewById(R.id.source_recyclerview);
        assertEquals(3, sources.getAdapter().getItemCount());

        // Measures and lays the list out at 1080 by 1200 pixels so that view holders exist for
        // findViewHolderForAdapterPosition.
        sources.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        sources.layout(0, 0, 1080, 1200);
        // Adapter position 2 is the third source in provider order, Hills.
        sources.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hills", ((TextView) activity.findViewById(R.id.source_name)).getText().toString());
        // After the pick, the fragment is no longer in the manager.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("searchFragment") == null);
    }

    /**
     * Polls every 20 ms for up to 15 s, draining the main looper each time so that values posted
     * to LiveData are delivered. The final assert fails the test if the deadline passed first.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
