/*
 * Robolectric tests that start SearchTemplateActivity against a local CloudServer serving two
 * templates from a temporary folder's contents.json. One test searches through the search field's
 * editor action, the other by tapping a saved history term. Both then use awaitResults, which
 * polls the main looper until the result list is visible with at least one item, or 20 s pass.
 * setUp points "grs.base.url" at the server's port, and tearDown stops the server and clears the
 * property, so each test has a server of its own.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The template search as the home page's search bar opens it: a query sent from the keyboard is searched on the
 * cloud servers' replacement and the matching template is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTemplateActivityTest {
    /**
     * Each test gets a fresh folder for the server's files, deleted after it.
     */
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
        // Only "Holiday trip" contains the query "Holiday" and "Party night" does not, so a result
        // count of 1 shows the query narrowed the list.
        Files.write(new File(materials, "contents.json").toPath(),
            ("[{\"contentId\":\"holiday\",\"columnId\":\"travel\",\"contentName\":\"Holiday trip\",\"type\":13,"
                + "\"kind\":\"template\",\"updateTime\":\"1\","
                + "\"pictureList\":[{\"url\":\"files/cover.png\",\"aspectRatio\":\"9*16\"}]},"
                + "{\"contentId\":\"party\",\"columnId\":\"travel\",\"contentName\":\"Party night\",\"type\":13,"
                + "\"kind\":\"template\",\"updateTime\":\"1\","
                + "\"pictureList\":[{\"url\":\"files/cover.png\",\"aspectRatio\":\"9*16\"}]}]").getBytes(StandardCharsets.UTF_8));
        // Set after the data is written, so the first search finds it.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        // Stopped and cleared so no later test reaches this server.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void aQueryFromTheKeyboardListsTheMatchingTemplate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTemplateActivity.class);
        intent.putExtra("search_hint", "holiday");
        SearchTemplateActivity activity = Robolectric.buildActivity(SearchTemplateActivity.class, intent).setup().get();

        EditText search = activity.findViewById(R.id.search_src_ed);
        search.setText("Holiday");
        // Raises the search editor action as the keyboard's search key does, so the activity's own
        // listener runs the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView results = awaitResults(activity);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
    }

    /**
     * The result list once the search's answer is shown (20 s at most).
     */
    private static RecyclerView awaitResults(SearchTemplateActivity activity) throws InterruptedException {
        RecyclerView results = activity.findViewById(R.id.pager_recycler_view);
        long deadline = System.currentTimeMillis() + 20000;
        // A list that is visible but still empty keeps the loop waiting, as does an item count
        // above zero while the list is hidden.
        while ((results.getVisibility() != View.VISIBLE || results.getAdapter().getItemCount() == 0)
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results;
    }

    @Test
    public void aTappedHistoryTermIsSearchedAfterAnEmptyOne() throws Exception {
        // an earlier Enter on the empty field, with no hint, saved an empty term before "Holiday"
        SharedPreferenceUtil.get(SearchTemplateActivity.SP_NAME)
            .put("history_data_list_template_sp", "[\"\",\"Holiday\"]");
        // No search_hint extra, matching the earlier state in which the empty term was saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTemplateActivity.class);
        SearchTemplateActivity activity = Robolectric.buildActivity(SearchTemplateActivity.class, intent).setup().get();

        // The stored list puts the empty term first, so this requires the empty term to get no
        // chip of its own.
        TextView chip = (TextView) ((ViewGroup) activity.findViewById(R.id.fl_history)).getChildAt(0);
        assertEquals("Holiday", chip.getText().toString());
        chip.performClick();

        EditText search = activity.findViewById(R.id.search_src_ed);
        // The tap copies the term into the field before the search runs.
        assertEquals("Holiday", search.getText().toString());
        assertEquals(1, awaitResults(activity).getAdapter().getItemCount());
    }
}
