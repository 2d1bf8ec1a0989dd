/*
 * Adds a TutorialsPagerFragment for category c1 to a plain AppCompatActivity and serves it a
 * tutorials file with one c1 entry and one c2 entry. It then checks the listed rows and the intent
 * a tap starts. tearDown stops the server and clears grs.base.url after each test.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.model.view.VideoDetailActivity;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.videoeditor.R;

import cloudserver.CloudServer;

import org.junit.After;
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
import java.util.ArrayList;
import java.util.List;

/**
 * A tutorials page made for one category: it lists that category's tutorials from the server and a tap opens the
 * tutorial's player with its title, description and count.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsPagerFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void theCategorysTutorialsAreListedAndATapOpensThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        File data = folder.newFolder("server-data");
        new File(data, "tutorials").mkdirs();
        // Only the c1 entry has a description and visits, so each player extra can be traced to
        // it: visits 7 becomes USE_COUNT 7.
        Files.write(new File(data, "tutorials/tutorials.json").toPath(),
            ("[{\"tutorialsId\":\"t1\",\"title\":\"Trim a clip\",\"description\":\"Cut the ends off\","
                + "\"categoryId\":\"c1\",\"visits\":7},"
                + "{\"tutorialsId\":\"t2\",\"title\":\"Add a filter\",\"categoryId\":\"c2\"}]")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TutorialsPagerFragment page = TutorialsPagerFragment.newInstance("c1");
        // commitNow runs the transaction at once, so the page's view exists before it is looked
        // up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.pager_recycler_view);
        // Polls for up to 20 seconds until the adapter has a row, moving the main looper's clock
        // on by 100 ms each round so delayed posts run too.
        long deadline = System.currentTimeMillis() + 20000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Measuring and laying out at 1080 by 1920 binds the rows into child views, which both
        // texts and findViewHolderForAdapterPosition read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).toString(), texts(list).contains("Trim a clip"));
        assertFalse(texts(list).toString(), texts(list).contains("Add a filter"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("t1", player.getStringExtra("TUTORIALSID"));
        assertEquals("Cut the ends off", player.getStringExtra("DESCRIPTION"));
        // The extra is read with default -1, so a missing count is told apart from zero.
        assertEquals(7, player.getIntExtra("USE_COUNT", -1));
    }

    /**
     * Collects every TextView's text below a view, depth first and in child order; other views add
     * nothing.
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
