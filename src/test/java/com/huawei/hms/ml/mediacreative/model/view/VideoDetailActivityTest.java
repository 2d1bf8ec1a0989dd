/*
 * Opens the full-screen tutorial player with the extras the tutorials list passes. A local server
 * holds the tutorial's entry and a small video file for it. The test polls the main looper until
 * the title and description line appears, then checks the study count. The server is started
 * inside the test and stopped in tearDown.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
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
 * The full-screen tutorial player opened with the extras the tutorials list hands it: the tutorial's video is
 * asked for by its id, and once the player starts the title, description and study count from the intent show.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The server and base URL property come from inside the test, so tearDown stops the server and
     * clears the property either way.
     */
    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void theIntentsTitleDescriptionAndCountShowOnceThePlayerStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        File data = folder.newFolder("server-data");
        new File(data, "tutorials").mkdirs();
        new File(data, "files").mkdirs();
        // The video is 64 zero bytes, served at the path that the tutorial entry's videoFile
        // names.
        Files.write(new File(data, "files/trim.mp4").toPath(), new byte[64]);
        // The tutorial entry's id matches the TUTORIALSID extra, which the page is expected to use
        // when asking for the video.
        Files.write(new File(data, "tutorials/tutorials.json").toPath(),
            "[{\"tutorialsId\":\"t1\",\"title\":\"Trim a clip\",\"videoFile\":\"files/trim.mp4\"}]"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));

        // The title, description and use count come only from these extras. The server entry holds
        // no description or count.
        Intent intent = new Intent(app, VideoDetailActivity.class).putExtra("TUTORIALSID", "t1")
            .putExtra("TITLE", "Trim a clip").putExtra("DESCRIPTION", "Cut the ends off").putExtra("USE_COUNT", 7)
            .putExtra("HVETemplateCategoryId", "c1");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds, advancing fake looper time 100 ms per pass and sleeping 20
        // ms of real time. It stops early once the joined line shows.
        while (!texts(root).contains("Trim a clip | Cut the ends off") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Title and description are expected on one line, joined by " | ".
        assertTrue(texts(root).toString(), texts(root).contains("Trim a clip | Cut the ends off"));
        // A USE_COUNT of 7 is expected to show as "7 studies".
        assertTrue(texts(root).toString(), texts(root).contains("7 studies"));
    }

    /**
     * Collects view text depth first, including hidden views, with TextView checked before
     * ViewGroup.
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
