/*
 * Robolectric tests that add the template home fragment to a bare AppCompatActivity and run it
 * against a local CloudServer, which serves JSON files written into a temporary folder. setUp
 * writes the server's data tree, starts the server with port 0, and points the "grs.base.url"
 * system property at the port the server returns; tearDown stops the server and clears the
 * property. Each test polls the main looper until the views that load asynchronously appear or 20
 * s pass, then asserts on them. The shown and listed helpers read the tab labels and the visible
 * category page's template names from the view tree.
 */
package com.huawei.hms.videoeditor.ui.template.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.banner.HiBanner;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;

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
 * categories (the children of the templates' parent column) and shows one tab for each after its "hot" tab, whose
 * page lists the category's templates; its
 * banner shows the server's banners (an ad banner's slot gets no ad from the ads stand-in) and a tap on one opens
 * the template it links to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateHomeFragmentTest {
    /**
     * Each test gets a fresh folder, deleted after it, so the server data is only what setUp and
     * that test write.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept as a field so a test can add more server files, such as the banner list, before it
     * opens the page.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The runner's Application is a plain one (see @Config), so the library's startup
        // component is started here by hand, with AppInitializer.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        HmcBase.init(app);
        // Robolectric grants no runtime permission unless told to, so the network permissions are
        // granted before any request is made.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        data = folder.newFolder("server-data");
        File materials = new File(data, "materials");
        materials.mkdirs();
        // One column; its columnId is the parentage that the contents below refer to.
        Files.write(new File(materials, "columns.json").toPath(),
            "[{\"columnId\":\"110000000000000020\",\"columnName\":\"Templates\"}]".getBytes(StandardCharsets.UTF_8));
        // Travel and Party have the column as their parent, so they become tabs; Beach's columnId
        // is "travel", so it is a template inside the Travel tab and not a tab of its own.
        Files.write(new File(materials, "contents.json").toPath(),
            ("[{\"contentId\":\"travel\",\"columnId\":\"110000000000000020\",\"contentName\":\"Travel\"},"
                + "{\"contentId\":\"party\",\"columnId\":\"110000000000000020\",\"contentName\":\"Party\"},"
                + "{\"contentId\":\"beach\",\"code\":\"beach\",\"columnId\":\"travel\",\"contentName\":\"Beach\","
                + "\"type\":13,\"updateTime\":\"1\"}]")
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
        // Set only after every file is written, so the page's first request finds all its data.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        // Stopped and cleared so the next test's setUp starts its own server on its own folder.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /** The tabs' words as the strip shows them. */
    private static List<String> shown(TabTopLayout tabs) {
        List<String> names = new ArrayList<>();
        // The tab strip is the layout's first child, and each of its children is cast to TextView,
        // so a tab of any other view type would throw here.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static TemplateHomeFragment open(AppCompatActivity activity) {
        // Set before the fragment is added, because the fragment's views inflate with the
        // activity's theme.
        activity.setTheme(R.style.AppTheme);
        TemplateHomeFragment home = new TemplateHomeFragment();
        // commitNow runs the transaction at once, so the fragment's view exists when the caller
        // reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    @Test
    public void theHomePageListsTheServersCategories() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateHomeFragment home = open(activity);

        TabTopLayout tabs = home.getView().findViewById(R.id.tab_top_layout);
        // Idling runs the callbacks posted from the server's answers, and sleeping 20 ms gives the
        // background threads time. The loop ends at three tabs ("hot" plus two categories) or
        // after 20 s, and the assertion then reports whatever the strip shows.
        long deadline = System.currentTimeMillis() + 20000;
        while (shown(tabs).size() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The order is fixed: the "hot" tab first, then the categories in contents.json order.
        assertEquals(Arrays.asList(activity.getString(R.string.hot), "Travel", "Party"), shown(tabs));

        // a category's tab shows its page, which lists the category's templates
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the strip is Travel, so its page should list Beach, the only content whose
        // columnId is "travel".
        deadline = System.currentTimeMillis() + 20000;
        while (listed(home).isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("Beach"), listed(home));
    }

    /** The names of the templates the category page shown lists. */
    private static List<String> listed(TemplateHomeFragment home) {
        List<String> names = new ArrayList<>();
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // The child fragment manager can hold more than one page, so only the resumed page
            // with a view is read.
            if (page instanceof TemplatePagerFragment && page.isResumed() && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.pager_recycler_view);
                // getChildCount counts the rows laid out, not the adapter's items, so the loop
                // waits until rows are actually drawn.
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                    // Rows without a tv_name view are skipped.
                    if (name != null) {
                        names.add(name.getText().toString());
                    }
                }
            }
        }
        return names;
    }

    @Test
    public void theBannerShowsTheServersBannerAndOpensItsTemplate() throws Exception {
        // a template banner, and an ad banner whose slot the ads stand-in leaves empty
        File banners = new File(data, "routes/v1/petalvideoeditor/client/banner/tourist");
        // Written before the page opens, so the banner request finds this file.
        banners.mkdirs();
        Files.write(new File(banners, "list.json").toPath(),
            ("{\"hasMore\":false,\"total\":2,\"banners\":[{\"id\":\"b1\",\"order\":1,\"showType\":1,"
                + "\"title\":\"Summer\",\"url\":\"petalclip://videoeditor.example/templateDetail?code=holiday\"},"
                + "{\"id\":\"b2\",\"order\":2,\"showType\":3,\"adExhibitionId\":\"slot-1\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateHomeFragment home = open(activity);

        HiBanner banner = home.getView().findViewById(R.id.home_template_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        long deadline = System.currentTimeMillis() + 20000;
        // The adapter is set and the pages are laid out at different times, so the loop waits for
        // both.
        while ((pages.getAdapter() == null || pages.getChildCount() == 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Of the two entries served, only b1, the template banner, is counted.
        assertEquals(1, ((HiBannerAdapter) pages.getAdapter()).getRealCount());

        pages.getChildAt(0).performClick();
        // The code parameter of b1's url, "holiday", must come through as the templateId extra of
        // the detail screen's intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateNewDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("holiday", opened.getStringExtra("templateId"));
    }
}
