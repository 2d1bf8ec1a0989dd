/*
 * Runs MainActivity on the tab at index 2 against a local file-backed server that lists two
 * categories and three tutorials, one of them in the second category. setUp writes the JSON files
 * and points grs.base.url at the server, and tearDown stops it and clears the property. waitFor
 * polls with looper runs, shown reads the tab strip's labels, firstPageList finds the first page's
 * list and texts gathers every text below a view. The tests cover the fetched tab strip, a later
 * page of categories appended to it, and a sign-out broadcast after the fragment's view has been
 * rebuilt.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategory;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETutorialsHomeModel;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.videoeditor.R;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tutorials tab of MainActivity: the categories the server lists become the tab strip, and the first
 * category's page lists its tutorials.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTabTest {
    /**
     * Holds the server's data files; JUnit deletes the folder after each test, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        File data = folder.newFolder("server-data");
        File tutorials = new File(data, "tutorials");
        tutorials.mkdirs();
        // Each category carries an index, and the two are expected as Basics then Effects.
        Files.write(new File(tutorials, "categories.json").toPath(),
            "[{\"id\":\"c1\",\"name\":\"Basics\",\"index\":0},{\"id\":\"c2\",\"name\":\"Effects\",\"index\":1}]"
                .getBytes(StandardCharsets.UTF_8));
        // Two tutorials belong to c1 and one to c2, so the first page can be checked both for what
        // it includes and for what it leaves out.
        Files.write(new File(tutorials, "tutorials.json").toPath(),
            ("[{\"tutorialsId\":\"t1\",\"title\":\"Trim a clip\",\"categoryId\":\"c1\"},"
                + "{\"tutorialsId\":\"t2\",\"title\":\"Split a clip\",\"categoryId\":\"c1\"},"
                + "{\"tutorialsId\":\"t3\",\"title\":\"Add a filter\",\"categoryId\":\"c2\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // The port that start returns goes into the base URL the app reads, so its requests reach
        // this server.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Runs queued main-looper tasks and sleeps 20 ms between checks until the condition holds or
     * 20 seconds pass. On timeout it returns quietly, and the assertions that follow report the
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Treats the layout's first child as the strip and casts each of its children to TextView. An
     * empty layout gives an empty list, so waitFor can poll before any tab exists.
     */
    private static List<String> shown(TabTopLayout tabs) {
        List<String> names = new ArrayList<>();
        if (tabs.getChildCount() == 0) {
            return names;
        }
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void theServersCategoriesAndTheirTutorialsAreListed() throws Exception {
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra(MainActivity.MAIN_TAB_INDEX, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TutorialsHomeFragment home = (TutorialsHomeFragment) main.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof TutorialsHomeFragment).findFirst().get();

        TabTopLayout tabs = home.getView().findViewById(R.id.tab_top_layout);
        // Waiting on the count avoids reading a strip that is only half built.
        waitFor(() -> shown(tabs).size() == 2);
        assertEquals(Arrays.asList("Basics", "Effects"), shown(tabs));

        // The second c1 title is waited for because rows can arrive after the page's view exists.
        waitFor(() -> firstPageList(home) != null && texts(firstPageList(home)).contains("Split a clip"));
        List<String> listed = texts(firstPageList(home));
        assertTrue(listed.toString(), listed.contains("Trim a clip") && listed.contains("Split a clip"));
        assertFalse(listed.toString(), listed.contains("Add a filter"));
    }

    /**
     * With the second tab current, a further category set on the model's LiveData must be appended
     * after the existing tabs, and the pager must stay on the same item.
     */
    @Test
    public void aFurtherPageOfCategoriesIsAddedAfterTheShownOnes() throws Exception {
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra(MainActivity.MAIN_TAB_INDEX, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TutorialsHomeFragment home = (TutorialsHomeFragment) main.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof TutorialsHomeFragment).findFirst().get();
        TabTopLayout tabs = home.getView().findViewById(R.id.tab_top_layout);
        waitFor(() -> shown(tabs).size() == 2);
        ViewPager2 pager = home.getView().findViewById(R.id.view_pager2);
        // Passing false skips the smooth scroll, so the current item changes at once.
        pager.setCurrentItem(1, false);

        // the next page of categories, as the model delivers it once the last one is reached
        TutorialsCategory music = new TutorialsCategory();
        music.setId("c3");
        music.setName("Music");
        // The model is fetched with the fragment as owner. setValue is allowed because the test
        // body runs on Robolectric's main thread.
        new ViewModelProvider(home).get(HVETutorialsHomeModel.class).getTutorialsCategoryList()
            .setValue(Arrays.asList(music));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Basics", "Effects", "Music"), shown(tabs));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Detaching and reattaching destroys the fragment's view and creates a new one, so the
     * broadcast must reach the new view's icon.
     */
    @Test
    public void signOutReachesTheStudyCenterIconOfARebuiltView() throws Exception {
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra(MainActivity.MAIN_TAB_INDEX, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TutorialsHomeFragment home = (TutorialsHomeFragment) main.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof TutorialsHomeFragment).findFirst().get();
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();

        ImageView icon = home.getView().findViewById(R.id.iv_study_center);
        // The drawable is cleared first, so a non-null one afterwards can only come from handling
        // the broadcast.
        icon.setImageDrawable(null);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.huawei.videoEditor.ACTION_SIGN_OUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(icon.getDrawable());
    }

    /**
     * Collects every TextView's text below a view, depth first and in child order; views of other
     * kinds add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * ViewPager2's fragment adapter tags each page "f" plus its item id, so "f0" is the first page
     * when ids equal positions. Only fragments that already have a view count, so the result is
     * null until that page exists.
     */
    private static RecyclerView firstPageList(TutorialsHomeFragment home) {
        return home.getChildFragmentManager().getFragments().stream()
            .filter(f -> f.getView() != null && "f0".equals(f.getTag()))
            .map(f -> (RecyclerView) f.getView().findViewById(R.id.pager_recycler_view))
            .findFirst().orElse(null);
    }
}
