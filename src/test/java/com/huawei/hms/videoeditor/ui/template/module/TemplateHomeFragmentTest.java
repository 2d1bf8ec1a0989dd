package com.huawei.hms.videoeditor.ui.template.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The template tab as the main screen adds it: the home page asks the cloud servers' replacement for the template
 * categories (the children of the templates' parent column) and shows one tab for each after its "hot" tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateHomeFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        File materials = new File(data, "materials");
        materials.mkdirs();
        Files.write(new File(materials, "columns.json").toPath(),
            "[{\"columnId\":\"110000000000000020\",\"columnName\":\"Templates\"}]".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(materials, "contents.json").toPath(),
            ("[{\"contentId\":\"travel\",\"columnId\":\"110000000000000020\",\"contentName\":\"Travel\"},"
                + "{\"contentId\":\"party\",\"columnId\":\"110000000000000020\",\"contentName\":\"Party\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // the app's settings list, which the page waits for before it asks for its columns
        File config = new File(data, "routes/v1/petalvideoeditor/client/config");
        config.mkdirs();
        Files.write(new File(config, "list.json").toPath(),
            "[{\"key\":\"checkUpgradeInterval\",\"value\":\"7\"}]".getBytes(StandardCharsets.UTF_8));
        // the "hot" tab's list, empty
        File hot = new File(data, "routes/v1/petalvideoeditor/client/template/hot");
        hot.mkdirs();
        Files.write(new File(hot, "list.json").toPath(),
            "{\"contentList\":[],\"hasNextPage\":false}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /** The tabs' words as the strip shows them. */
    private static List<String> shown(TabTopLayout tabs) {
        List<String> names = new ArrayList<>();
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void theHomePageListsTheServersCategories() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        TemplateHomeFragment home = new TemplateHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        TabTopLayout tabs = home.getView().findViewById(R.id.tab_top_layout);
        long deadline = System.currentTimeMillis() + 20000;
        while (shown(tabs).size() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(activity.getString(R.string.hot), "Travel", "Party"), shown(tabs));
    }
}
