/*
 * Runs the materials client against a local server that serves files from a temporary folder,
 * reached through the grs.base.url property; each test writes the server's JSON listings and files
 * before it makes any call. The calls are asynchronous: the into adapter and the download listener
 * drop the first answer or exception into an AtomicReference, and await polls it while running the
 * main looper's queued work. The first test follows one filter from the column listing to a
 * content page, then the download and unpacking, and finally applies it to an image clip. The
 * second test asks for authorisation of a member material with no account signed in.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.VisitorsMaterialsAuthEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.VisitorsMaterialsAuthResp;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Materials from the cloud servers' replacement (stubs/cloudserver), reached through the address setting: a filter put
 * in the server's folder is listed under its column, downloaded encrypted, checked, decrypted, unpacked and applied to
 * a clip in the editor, through the calls the editor's panels make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialsCloudDataManagerTest {
    /**
     * The father column id the listing is asked for; columns.json names it, and contents.json puts
     * the child column under it.
     */
    private static final String FATHER_COLUMN = "110000000000000032";

    /**
     * Written into contents.json as the content's key; the listing must return it unchanged, and
     * it is passed on with the download.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    /**
     * The config.json inside warm.zip; the unpacked copy must match it byte for byte.
     */
    private static final String FILTER_CONFIG = "{\"version\":1,\"effectName\":\"Warm\",\"effectType\":\"filter\","
        + "\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    private File data;

    @Before
    public void setUp() throws Exception {
        // Order matters here: the library component and HmcBase are initialised and the API key is
        // set before any request, then the server is started on the data folder.
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // the manifest's normal permissions, granted at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        // A new folder for each test from TemporaryFolder, so listings written by one test never
        // reach another.
        data = folder.newFolder("server-data");
        // Port 0 is passed in, and the port that start returns becomes the base address the client
        // reads.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        // The server is stopped and the property cleared so that later tests do not reach it.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Writes a file under the server's folder at a relative path such as materials/columns.json,
     * creating parent folders first; the assertion fails if they cannot be made.
     */
    private void write(String name, byte[] content) throws IOException {
        File file = new File(data, name);
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        Files.write(file.toPath(), content);
    }

    /**
     * Builds a zip in memory with one entry per name; names and contents are paired by index, so
     * both arrays must have the same length.
     */
    private static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A 32x24 blue PNG in the app's files folder, used as the clip the filter is applied to.
     */
    private File writePng(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Waits up to 20 s for an answer, idling the main looper on each round so that callbacks
     * posted to it run under Robolectric. A missing answer fails assertNotNull, and an exception
     * recorded as the answer is rethrown as an AssertionError with that exception as its cause.
     */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", result.get());
        if (result.get() instanceof Exception) {
            throw new AssertionError("failed", (Exception) result.get());
        }
        return result.get();
    }

    @SuppressWarnings("rawtypes")
    private static MaterialsCallBackListener into(AtomicReference<Object> result) {
        return new MaterialsCallBackListener<Object>() {
            @Override
            public void onFinish(Object response) {
                result.compareAndSet(null, response);
            }

            @Override
            public void onUpdate(Object response) {
                result.compareAndSet(null, response);
            }

            @Override
            public void onError(Exception exception) {
                result.compareAndSet(null, exception);
            }
        };
    }

    @Test
    public void aFilterFromTheServerIsBrowsedDownloadedDecryptedAndApplied() throws Exception {
        // The zip holds config.json and main.lua, and contents.json points the content's file at
        // files/warm.zip.
        write("files/warm.zip", zip(new String[] {"config.json", "main.lua"},
            new byte[][] {utf8(FILTER_CONFIG), utf8("function onDraw() end")}));
        write("materials/columns.json", utf8("[{\"columnId\":\"" + FATHER_COLUMN + "\",\"columnName\":\"Filters\","
            + "\"contentType\":3}]"));
        // the father column's children are columns; the filter is a content of the child column
        write("materials/contents.json", utf8("[{\"contentId\":\"filter-column\",\"columnId\":\"" + FATHER_COLUMN
            + "\",\"contentName\":\"Warm tones\",\"type\":3},"
            + "{\"contentId\":\"warm-1\",\"columnId\":\"filter-column\",\"contentName\":\"Warm\",\"type\":3,"
            + "\"updateTime\":\"1\",\"file\":\"files/warm.zip\",\"key\":\"" + KEY + "\"}]"));

        // the panel's columns, as BaseItemViewModel.initColumns asks for them
        MaterialsCutColumnEvent columnEvent = new MaterialsCutColumnEvent();
        columnEvent.setMaterialsColumnId(new ArrayList<>(Collections.singletonList(FATHER_COLUMN)));
        AtomicReference<Object> columns = new AtomicReference<>();
        MaterialsCloudDataManager.getColumnsByFatherColumnId(columnEvent, into(columns));
        // The first column in the answer must be Filters, and its first content is the child
        // column listed with it, not the filter itself.
        MaterialsCutColumn column = ((MaterialsCutColumnResp) await(columns)).getMaterialsCutColumnList().get(0);
        assertEquals("Filters", column.getColumnName());
        assertEquals("filter-column", column.getContents().get(0).getContentId());

        // the child column's first page, as BaseItemViewModel.loadMaterials asks for it
        MaterialsCutContentEvent contentEvent = new MaterialsCutContentEvent();
        contentEvent.setMaterialsColumnId("filter-column");
        // The first page, offset 0 with up to 20 items; the single filter listed under
        // filter-column must come back first.
        contentEvent.setMaterialsOffset(0);
        contentEvent.setMaterialsCount(20);
        AtomicReference<Object> contents = new AtomicReference<>();
        MaterialsCloudDataManager.getMaterialsByColumnId(contentEvent, into(contents));
        MaterialsCutContent item = ((MaterialsCutContentResp) await(contents)).getContentList().get(0);
        assertEquals("warm-1", item.getContentId());
        assertEquals(KEY, item.getEncryptionKey());

        // the download, as BaseItemViewModel.downloadColumn starts it
        MaterialsDownloadResourceEvent download = new MaterialsDownloadResourceEvent();
        // Every field of the download event is copied from the listed item, so the URL, checksum
        // and key are the ones the server listed.
        download.setContentType(item.getType());
        download.setContext(app);
        download.setUrl(item.getDownloadUrl());
        download.setContentId(item.getContentId());
        download.setContentName(item.getContentName());
        download.setChecksum(item.getChecksum());
        download.setEncryptionKey(item.getEncryptionKey());
        AtomicReference<Object> unpacked = new AtomicReference<>();
        MaterialsCloudDataManager.downloadResource(download, new MaterialsDownloadListener() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadExists(File file) {
                unpacked.compareAndSet(null, file.getPath());
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                unpacked.compareAndSet(null, exception);
            }

            @Override
            public void onDownloadSuccess(File file) {
            }

            @Override
            public void onDecompressionSuccess(String path) {
                unpacked.compareAndSet(null, path);
            }
        });
        // The answer is the unpacked folder's path; if onDownloadFailed was called instead, await
        // rethrows its exception.
        File dir = new File((String) await(unpacked));
        assertEquals(FILTER_CONFIG, new String(Files.readAllBytes(new File(dir, "config.json").toPath()),
            StandardCharsets.UTF_8));
        // the encrypted download is gone once it is decrypted and unpacked
        assertFalse(new File(dir.getParentFile(), "warm-1.kwve").exists());

        // applied as the filter panel applies a downloaded filter to the selected clip
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        // The environment is set up before the timeline is used.
        editor.initEnvironment();
        // An image asset on a new video lane, made from the blue PNG.
        HVEImageAsset asset = editor.getTimeLine().appendVideoLane().appendImageAsset(writePng("clip.png").getPath());
        // The options carry the item's name, its id and the unpacked folder, which holds the
        // config.json the effect factory looks for.
        HVEEffect effect = asset.appendEffectUniqueOfType(
            new HVEEffect.Options(item.getContentName(), item.getContentId(), dir.getPath()),
            HVEEffect.HVEEffectType.FILTER);
        assertNotNull(effect);
        assertEquals(HVEEffect.HVEEffectType.FILTER, effect.getEffectType());
        // Exactly one filter must be on the asset after the call.
        assertEquals(1, asset.getEffectsWithType(HVEEffect.HVEEffectType.FILTER).size());
        editor.stopEditor();
    }

    @Test
    public void aMemberMaterialIsNotAuthorisedForAVisitor() throws Exception {
        // as the menu's panel asks before a member material is downloaded, with no account signed in
        VisitorsMaterialsAuthEvent event = new VisitorsMaterialsAuthEvent();
        // A member material id with a member strategy tag and type 3, as the panel sends for it.
        event.setVisitorsMaterialId("member-1");
        event.setVisitorsStrategyTag("member");
        event.setVisitorsType(3);
        AtomicReference<Object> answer = new AtomicReference<>();
        MaterialsCloudDataManager.getVisitorMaterialsAuthById(event, into(answer));
        VisitorsMaterialsAuthResp auth = (VisitorsMaterialsAuthResp) await(answer);
        // "1": unpaid, not the success the panel downloads on
        assertEquals("1", auth.getVisitorsAuthResult());
        assertNotEquals(MaterialsCloudDataManager.MATERIAL_CLOUD_AUTH_RESULT_SUCCESS, auth.getVisitorsAuthResult());
        // The answer's code echoes the id of the material asked about.
        assertEquals("member-1", auth.getCode());
    }
}
