/*
 * Drives the material upload page end to end under Robolectric, against a local HTTP server that
 * answers from files written into a temporary folder. setUp starts the server on a free port,
 * points the "grs.base.url" system property at it and seeds the picture column and category
 * replies. Each test writes any further replies, builds the picked picture (and tags) into the
 * launching intent, and then works the page through its views. Results that appear asynchronously
 * are checked through await, which keeps idling the main looper until its condition holds. entry
 * reads files out of the zip that the server recorded from an upload body, and tearDown stops the
 * server and clears the property.
 */
package com.huawei.videoeditor.generate.materialupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.CreatorCenterActivity;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.generate.network.response.TagInfo;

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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A picture uploaded as a material, as the material picker opens the upload page for it: the user agrees to the
 * upload terms and picks a tag; the picture is packed with its cover and its tag, the server gives the upload
 * address, the package goes there, the result is reported and the creator centre opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialUploadActivityTest {
    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards, so server
     * replies and records never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Root folder that the server answers from and records into; it is assigned again in every
     * setUp.
     */
    private File data;

    private String server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test runs under a plain Application, so the library's startup component and HmcBase
        // are initialized by hand before any activity is built.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // Network and storage permissions are granted on the shadow application so the page's
        // permission checks pass without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        data = folder.newFolder("server-data");
        // Port 0 lets the server bind any free port, and start returns the port it actually used.
        server = "http://127.0.0.1:" + CloudServer.start(0, data);
        // Setting this before any activity is created is what makes the page's requests reach the
        // local server; tearDown removes it again.
        System.setProperty("grs.base.url", server);
        // the picture materials' column and its one category, which the page asks for as it opens
        File materials = new File(data, "materials");
        materials.mkdirs();
        // The category's columnId must equal the column's id for it to be listed under that
        // column.
        Files.write(new File(materials, "columns.json").toPath(),
            "[{\"columnId\":\"110000000000000011\",\"columnName\":\"Pictures\"}]".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(materials, "contents.json").toPath(), ("[{\"contentId\":\"cat-sea\","
            + "\"columnId\":\"110000000000000011\",\"contentName\":\"Sea\"}]").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp and clears the property so later tests in the same JVM
        // do not aim at a closed port.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void aTaggedPictureIsPackedAndUploaded() throws Exception {
        // Reply to the upload-info request, found by its request path under routes; it sends the
        // upload to server + "/upload/file-1" by POST, which the later check on sent.json expects.
        File answer = new File(data, "routes/v1/petalvideoeditor/client/material/upload/info.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"fileId\":\"file-1\",\"url\":\"" + server + "/upload/file-1\","
            + "\"method\":\"POST\",\"headers\":{},\"maxUploadNum\":1}").getBytes(StandardCharsets.UTF_8));
        // the upload terms (525) are at version 1, not yet agreed to
        File versions = new File(data, "terms/versions.json");
        versions.getParentFile().mkdirs();
        Files.write(versions.toPath(), "[{\"agrType\":525,\"version\":1}]".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // A 640 by 480 solid blue PNG gives the page a real decodable picture; its size matches
        // the width and height set on the MediaData below.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The picture goes under the app's files directory, so no external storage is involved.
        File picture = new File(app.getFilesDir(), "DCIM/sea.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData picked = new MediaData();
        picked.setPath(picture.getPath());
        picked.setName("sea.png");
        picked.setMimeType("image/png");
        picked.setType(MediaData.MEDIA_IMAGE);
        picked.setWidth(640);
        picked.setHeight(480);
        TagInfo tag = new TagInfo();
        tag.setTag("Coast");
        ArrayList<TagInfo> tags = new ArrayList<>();
        tags.add(tag);
        ArrayList<MediaData> selected = new ArrayList<>();
        selected.add(picked);
        // as the material picker opens the upload page for a picture material (type 15)
        Intent intent = new Intent(app, MaterialUploadActivity.class)
            .putParcelableArrayListExtra("select_result", selected)
            .putExtra("select_cut_result", false)
            .putParcelableArrayListExtra("EXTRA_TAG_MATERIAL_RESULT", tags)
            .putExtra("TYPE", 15);

        // setup() runs create, start, resume and visible, so the page is laid out before views are
        // looked up.
        MaterialUploadActivity activity = Robolectric.buildActivity(MaterialUploadActivity.class, intent)
            .setup().get();
        View terms = activity.findViewById(R.id.checkbox);
        // The terms checkbox is checked only after it has become visible; the test waits for that
        // instead of checking straight away.
        await(() -> terms.getVisibility() == View.VISIBLE);
        assertFalse(terms.isSelected());
        View upload = activity.findViewById(R.id.upload);
        assertFalse(upload.isSelected());
        terms.performClick();
        // Ticking the terms must select the upload button at once, with no network wait in
        // between.
        assertTrue(upload.isSelected());
        // Tag chips show the tag name with a "#" prefix and are found by that text anywhere in the
        // window.
        chip((ViewGroup) activity.getWindow().getDecorView(), "#Coast").performClick();
        upload.performClick();

        // The page finishing marks the end of the upload flow; every check below depends on this
        // wait.
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatorCenterActivity.class.getName(), next.getComponent().getClassName());
        // sent.json is the server's record of requested paths: both the info request and the
        // upload to the returned address must appear in it.
        String sent = new String(Files.readAllBytes(new File(data, "records/sent.json").toPath()),
            StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("/client/material/upload/info") && sent.contains("/upload/file-1"));
        // listFiles returns null when the uploads folder was never created, meaning no body was
        // recorded, and assertNotNull reports that plainly.
        File[] uploads = new File(data, "records/uploads").listFiles();
        assertNotNull(uploads);
        // The first recorded body must contain a package whose info.json carries the tag "Coast"
        // and whose poster.png is not empty.
        String info = entry(Files.readAllBytes(uploads[0].toPath()), "info.json");
        assertTrue(info, info.contains("\"tags\":\"Coast\""));
        assertFalse(entry(Files.readAllBytes(uploads[0].toPath()), "poster.png").isEmpty());
    }

    @Test
    public void doneOnTheKeyboardInTheTagFieldKeepsThePageOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "DCIM/sea.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 64 by 48 bitmap is enough here, since only a readable picture path is
            // needed.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData picked = new MediaData();
        picked.setPath(picture.getPath());
        picked.setMimeType("image/png");
        picked.setType(MediaData.MEDIA_IMAGE);
        ArrayList<MediaData> selected = new ArrayList<>();
        selected.add(picked);
        // No tags or select_cut_result extra are passed, so the page opens with its own defaults.
        Intent intent = new Intent(app, MaterialUploadActivity.class)
            .putParcelableArrayListExtra("select_result", selected).putExtra("TYPE", 15);
        MaterialUploadActivity activity = Robolectric.buildActivity(MaterialUploadActivity.class, intent)
            .setup().get();

        // the screen's own tag field (each media page holds one too); the soft keyboard's Done key
        // reaches its listener without a key event
        ViewGroup screen = activity.findViewById(R.id.materiallayout);
        // Only the direct children of materiallayout are scanned, so the field found is the
        // screen's own and not one inside a media page; if several match, the last one wins.
        TextView tagField = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.edit_tag) {
                tagField = (TextView) screen.getChildAt(i);
            }
        }
        tagField.setText("Coast");
        // onEditorAction calls the field's editor-action listener directly with IME_ACTION_DONE,
        // the same as the soft keyboard's Done key.
        tagField.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The test passes only if the listener takes Done without finishing the activity.
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; it
     * returns null when nothing matches. contentEquals compares by characters, so styled text
     * still matches.
     */
    private static View chip(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = chip((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of a named entry of the zip carried in a form upload's body. */
    private static String entry(byte[] body, String name) throws Exception {
        // A zip's local file header starts with 'P', 'K', 3, 4; scanning forward to it skips the
        // form's part headers in front of the zip. With no signature, start stops at length minus
        // 3, the stream finds no entry and "" is returned.
        int start = 0;
        while (start + 3 < body.length
            && !(body[start] == 'P' && body[start + 1] == 'K' && body[start + 2] == 3 && body[start + 3] == 4)) {
            start++;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // endsWith matches the name at any folder depth inside the package, for example
                // "pkg/info.json"; reading stops at the zip's central directory, so form bytes
                // after the zip are never parsed.
                if (entry.getName().endsWith(name)) {
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // An empty string means the entry was not found, and that is what the isEmpty check on
        // poster.png catches.
        return "";
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, idling the main looper on each pass so posted
        // callbacks run; the final assert fails the test if the deadline passed with the condition
        // still false.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
