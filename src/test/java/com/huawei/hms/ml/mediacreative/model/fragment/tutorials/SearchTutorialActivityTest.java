package com.huawei.hms.ml.mediacreative.model.fragment.tutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import java.util.List;

/**
 * The tutorials search the tutorials tab's search box opens: a query sent from the keyboard is searched on the
 * cloud servers' replacement and the matching tutorial is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTutorialActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The editor library component is started by hand because Robolectric does not run
        // androidx.startup initializers on its own, and the activity depends on it.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        File data = folder.newFolder("server-data");
        File tutorials = new File(data, "tutorials");
        tutorials.mkdirs();
        // Two tutorials share category c1 and only "Trim a clip" contains the query "Trim", so the
        // list should hold one match and leave out the other.
        Files.write(new File(tutorials, "tutorials.json").toPath(),
            ("[{\"tutorialsId\":\"t1\",\"title\":\"Trim a clip\",\"categoryId\":\"c1\",\"pictureList\":[]},"
                + "{\"tutorialsId\":\"t2\",\"title\":\"Add a filter\",\"categoryId\":\"c1\",\"pictureList\":[]}]")
                .getBytes(StandardCharsets.UTF_8));
        // The value CloudServer.start returns is used as the port, so the app's requests go to the
        // local server built from the data folder.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void aQueryFromTheKeyboardListsTheMatchingTutorial() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTutorialActivity.class);
        SearchTutorialActivity activity = Robolectric.buildActivity(SearchTutorialActivity.class, intent).setup().get();

        EditText search = activity.findViewById(R.id.search_src_ed);
        search.setText("Trim");
        // This calls onEditorAction with the search action, as the soft keyboard's search key
        // does, rather than clicking a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView results = activity.findViewById(R.id.pager_recycler_view);
        long deadline = System.currentTimeMillis() + 20000;
        // Each pass runs the posted main-thread work and then sleeps 20 ms of real time so
        // background network threads can answer. The loop stops after 20 seconds without throwing,
        // and the assertions below report the failure.
        while ((results.getVisibility() != View.VISIBLE || !texts(results).contains("Trim a clip"))
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, results.getVisibility());
        List<String> listed = texts(results);
        assertTrue(listed.toString(), listed.contains("Trim a clip"));
        // The other tutorial being absent shows that the list was filtered, not just filled with
        // everything the server has.
        assertFalse(listed.toString(), listed.contains("Add a filter"));
    }

    /**
     * Collects view text depth first, checking TextView before ViewGroup, and includes hidden
     * views.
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
}
