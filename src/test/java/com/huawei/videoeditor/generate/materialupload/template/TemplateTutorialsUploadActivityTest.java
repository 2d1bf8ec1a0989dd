/*
 * Drives the tutorial upload page from a study-centre launch under Robolectric, using the
 * configured media-library shadow and a local HTTP server that answers from files in a temporary
 * folder. setUp starts the server on a free port and points "grs.base.url" at it. The test writes
 * the categories, terms versions and tag list replies, registers a video track for a small file
 * with ShadowMediaExtractor, and writes a cover picture. It then fills in the title, description
 * and category, returns the cover through a simulated activity result, ticks the terms and checks
 * that the upload dialog opens. view and find search the window by id and by text, and await polls
 * while idling the main looper.
 */
package com.huawei.videoeditor.generate.materialupload.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.creators.FileUploadDialog;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.generate.view.ContractFlowLayout;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * A tutorial uploaded from the study centre, as the material picker opens the page for the picked lesson: the
 * tutorial categories come from the server, and with a title, a description, a category and a cover the upload waits
 * until the user agrees to the upload terms; then it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class TemplateTutorialsUploadActivityTest {
    /**
     * Gives each test a fresh server-data folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Folder that the server answers from; it is assigned again in every setUp.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // Storage and network permissions are granted on the shadow application so the page's
        // checks pass without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        data = folder.newFolder("server-data");
        // Port 0 lets the server bind any free port; the property routes the page's requests there
        // until tearDown clears it.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        // Stops the server and removes the property so later tests in the same JVM do not use a
        // closed port.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void theUploadWaitsForTheLessonsDetailsAndTheTerms() throws Exception {
        File categories = new File(data, "tutorials/categories.json");
        categories.getParentFile().mkdirs();
        Files.write(categories.toPath(),
            "[{\"id\":\"cat-edit\",\"name\":\"Editing\",\"index\":1}]".getBytes(StandardCharsets.UTF_8));
        // the upload terms (525) are at version 1, not yet agreed to
        File versions = new File(data, "terms/versions.json");
        versions.getParentFile().mkdirs();
        Files.write(versions.toPath(), "[{\"agrType\":525,\"version\":1}]".getBytes(StandardCharsets.UTF_8));
        // Tag list reply, found by its request path under routes, offering the single tag "Beat".
        File tags = new File(data, "routes/v1/petalvideoeditor/client/tag/list.json");
        tags.getParentFile().mkdirs();
        Files.write(tags.toPath(), "{\"tags\":[{\"tag\":\"Beat\"}]}".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "DCIM/lesson.mp4");
        video.getParentFile().mkdirs();
        // The file holds only 16 zero bytes; what the page learns about the video comes from the
        // track registered below for the same path.
        Files.write(video.toPath(), new byte[16]);
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        // The duration is in microseconds: 6000000 µs is 6 s, matching the DURATION extra of 6000
        // ms.
        track.setLong(MediaFormat.KEY_DURATION, 6000000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // The track is keyed by the path string, so the page has to open the extractor with
        // exactly video.getPath().
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), track, new byte[16]);
        File cover = new File(app.getFilesDir(), "DCIM/cover.png");
        // A 320 by 180 solid green PNG serves as the cover that the cover page hands back.
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the material picker opens the page for a lesson picked in the study centre
        Intent intent = new Intent(app, TemplateTutorialsUploadActivity.class)
            .putExtra("FROM", "StudyCenter")
            .putExtra("video_path", video.getPath())
            .putExtra("DURATION", 6000L)
            .putExtra("course_selected", true);

        // setup() takes the page through create, start, resume and visible before any view is
        // looked up.
        TemplateTutorialsUploadActivity activity =
            Robolectric.buildActivity(TemplateTutorialsUploadActivity.class, intent).setup().get();
        // Searches start at the decor view, so they cover everything in the window.
        ViewGroup screen = (ViewGroup) activity.getWindow().getDecorView();
        // The "Editing" category appears only after the categories reply has been bound, so the
        // test waits for it before filling in the fields.
        await(() -> find(screen, "Editing") != null);
        ((TextView) view(screen, R.id.et_module_title)).setText("Beat cuts");
        ((TextView) view(screen, R.id.et_module_describe)).setText("Three ways to cut on the beat");
        find(screen, "Editing").performClick();
        // the cover picked on the cover page
        view(screen, R.id.cover_image).performClick();
        // Clicking the cover starts the cover page for a result; the test answers that recorded
        // request with RESULT_OK and a coverPath extra, as the cover page would.
        ShadowActivity.IntentForResult coverPage = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(coverPage.intent, Activity.RESULT_OK,
            new Intent().putExtra("coverPath", cover.getPath()));
        // the terms are not yet agreed to: the upload waits until they are ticked
        View upload = view(screen, R.id.card_add);
        View terms = view(screen, R.id.checkbox);
        await(() -> terms.getVisibility() == View.VISIBLE);
        assertFalse(terms.isSelected());
        // An alpha of 0.4 is how the button shows it is held back; the comparison allows 0.001 of
        // tolerance.
        assertEquals(0.4f, upload.getAlpha(), 0.001f);
        terms.performClick();
        assertTrue(terms.isSelected());
        // The alpha rises to 1.0 right after the tick, with the title, description, category and
        // cover already set.
        assertEquals(1.0f, upload.getAlpha(), 0.001f);

        // the upload starts: its progress shows
        upload.performClick();
        // Idling runs the work posted by the click, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog may return null when no dialog was shown; String.valueOf keeps that
        // readable in the failure message.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(progress), progress instanceof FileUploadDialog);
        assertTrue(progress.isShowing());
    }

    /** The page's own view of an id (the flow layouts' trailing items carry views of the same ids). */
    public static View view(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id) {
                return child;
            }
            // Skipping ContractFlowLayout's subtree is what leaves out the trailing items that
            // reuse these ids; otherwise the search is depth-first and the first match in child
            // order wins.
            if (child instanceof ViewGroup && !(child instanceof ContractFlowLayout)) {
                View found = view((ViewGroup) child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly, flow layouts included;
     * it returns null when none does.
     */
    public static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, idling the main looper each time; the final assert
        // fails the test if the condition never became true.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
