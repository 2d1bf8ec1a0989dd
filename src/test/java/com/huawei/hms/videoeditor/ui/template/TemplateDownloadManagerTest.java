/*
 * Runs the template download path end to end under Robolectric, against a CloudServer started on a
 * free local port whose address reaches the app through the grs.base.url system property. Each
 * test first writes a zipped template and a one-entry contents.json into the server's data folder.
 * It then asks for the listing and the download address, and downloads, decrypts and unpacks the
 * template through TemplateDownloadManager, the two template view models or the preload manager.
 * Callbacks put their first answer into an AtomicReference, and await pumps the main looper until
 * that answer arrives or 20 seconds pass, so work posted to the main thread gets delivered. The
 * paid case instead expects every address route to answer with a MaterialsException, and the last
 * test checks that a preload asked again mid-download still ends with the whole file.
 */
package com.huawei.hms.videoeditor.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.videoeditor.common.network.download.DownloadInfo;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.DownloadTemplateEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.ui.mediatemplate.viewmodel.TemplateBySViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.TemplateDownloadViewModel;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.utils.PreloadDownloadUtil;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A template from the cloud servers' replacement (stubs/cloudserver), reached through the address setting: put in the
 * server's folder, it is listed, passes the purchase check as a free template, is downloaded encrypted, checked,
 * decrypted, unpacked and opened in the editor with its own clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateDownloadManagerTest {
    /**
     * Written into the listing's key field; no assertion compares against it, the tests only pass
     * on the encryption key that the address answer returns.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    /**
     * A fresh directory for each test, deleted afterwards, so the server data of one test never
     * reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Root of the server's data; putTemplate writes files/ and materials/ under it, and the last
     * test writes clip.bin straight into it.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        // Initializes the editor library component by hand through AppInitializer, then HmcBase,
        // before any SDK call in setUp or the tests.
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // the manifest's normal permissions, granted at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        data = folder.newFolder("server-data");
        // Port 0 lets the server take any free port; the port it returns builds the base URL, and
        // grs.base.url hands that URL to the app so each request in the test goes to this server.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property lets the next setUp start a new server, on
        // a new port, over its own data folder.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Polls every 20 ms for up to 20 s, idling the main looper on each round so callbacks posted
     * there actually run. It fails with "no answer" on timeout. An Exception answer is rethrown as
     * an AssertionError with that exception as cause, so onError and onAuthError fail the test
     * where they happen and not at a later cast. Otherwise the first answer is returned.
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

    /**
     * Routes all five callbacks into one reference; compareAndSet(null, …) keeps only the first
     * answer, so an onFinish arriving after onAuthFinish, or a second onUpdate, cannot overwrite
     * it.
     */
    private static IMaterialsAuthCallBackListener<Object> into(AtomicReference<Object> result) {
        return new IMaterialsAuthCallBackListener<Object>() {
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

            @Override
            public void onAuthFinish(Object response) {
                result.compareAndSet(null, response);
            }

            @Override
            public void onAuthError(Exception exception) {
                result.compareAndSet(null, exception);
            }
        };
    }

    /** Each case its own column: a listing may be answered from the app's cache of an earlier one. */
    private static String column(boolean paid) {
        return paid ? "paid-templates" : "templates";
    }

    /** The template's zip: template.json, the project made in the editor, its clip as a file of the template. */
    private void putTemplate(Application app, boolean paid) throws Exception {
        // A 32×24 blue PNG in the app's files dir; the same file becomes both the project's clip
        // and the zip's assets/cover.png, and the first test checks its width of 32.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File cover = new File(app.getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Builds a real project in the editor, one video lane holding one image asset, saves it
        // and reads it back as HVEDataProject before the editor is stopped.
        HuaweiVideoEditor author = HuaweiVideoEditor.create(app);
        author.initEnvironment();
        author.getTimeLine().appendVideoLane().appendImageAsset(cover.getPath());
        author.saveProject();
        HVEDataProject made = HVEProjectManager.getProjectData(author.getProjectId());
        author.stopEditor();
        // Points the saved asset at the zip-relative path, so the packed project refers to the
        // copy inside the zip and not to the app's files dir.
        made.getTimeline().getAssetLaneList().get(0).getAssetList().get(0).setUri("assets/cover.png");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // template.json gives type 0 and names project.json through jsonUrl, which the first
            // test follows to find the project.
            zip.putNextEntry(new ZipEntry("template.json"));
            zip.write("{\"type\":0,\"jsonUrl\":\"project.json\"}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("project.json"));
            zip.write(GsonUtils.toJson(made).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/cover.png"));
            zip.write(Files.readAllBytes(cover.toPath()));
        }
        // mkdirs returns false when a directory already exists, so putTemplate runs only once per
        // data folder; each test calls it once, right after setUp has made a new folder.
        File files = new File(data, "files");
        File materials = new File(data, "materials");
        assertTrue(files.mkdirs() && materials.mkdirs());
        // The zip is stored unencrypted; the listing's file field names it by its path under data.
        Files.write(new File(files, "holiday.zip").toPath(), bytes.toByteArray());
        // One entry whose contentId and code are both "holiday", type 13. For example, paid=false
        // gives columnId "templates" and "paid":false, while paid=true gives "paid-templates" and
        // "paid":true.
        String contents = "[{\"contentId\":\"holiday\",\"code\":\"holiday\",\"columnId\":\"" + column(paid) + "\","
            + "\"contentName\":\"Holiday\",\"type\":13,\"kind\":\"template\",\"updateTime\":\"1\","
            + "\"paid\":" + paid + ",\"file\":\"files/holiday.zip\",\"key\":\"" + KEY + "\"}]";
        Files.write(new File(materials, "contents.json").toPath(), contents.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aTemplateFromTheServerIsDownloadedDecryptedAndOpenedInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        putTemplate(app, false);

        // the templates' column, as the template home lists it
        MaterialsCutContentEvent contentEvent = new MaterialsCutContentEvent();
        // Asks for the first page, up to 20 entries, of the column putTemplate wrote; the listing
        // holds a single entry, read as index 0.
        contentEvent.setMaterialsColumnId(column(false));
        contentEvent.setMaterialsOffset(0);
        contentEvent.setMaterialsCount(20);
        AtomicReference<Object> contents = new AtomicReference<>();
        MaterialsCloudDataManager.getMaterialsByColumnId(contentEvent, into(contents));
        MaterialsCutContent template = ((MaterialsCutContentResp) await(contents)).getContentList().get(0);
        assertEquals("Holiday", template.getContentName());

        // its address after the purchase check (unpaid: a free template still gets one), then the download as
        // TemplateBySViewModel makes it
        AtomicReference<Object> address = new AtomicReference<>();
        // The answer is a MaterialsDownLoadUrlResp carrying the download URL, the checksum and the
        // encryption key, which are copied into the download event below.
        MaterialsCloudDataManager.getDowLoadUrlByCouldSign(template, false, into(address));
        MaterialsDownLoadUrlResp url = (MaterialsDownLoadUrlResp) await(address);
        DownloadTemplateEvent event = new DownloadTemplateEvent();
        event.setDownloadUrl(url.getDownloadUrl());
        event.setChecksum(url.getChecksum());
        event.setContext(app);
        event.setDownloadResources(false);
        event.setTemplateId(template.getContentId());
        event.setEncryptionKey(url.getEncryptionKey());
        AtomicReference<Object> unpacked = new AtomicReference<>();
        // Only the failure and the unpack callbacks store anything: onDecompressionSuccess hands
        // over the directory the zip was unpacked into, and a failure reaches await as an
        // exception.
        TemplateDownloadManager.downloadTemplate(event, new TemplateDownloadListener<Object>() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onDownloadExists(Object file) {
            }

            @Override
            public void onDownloadSuccess(Object file) {
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(MaterialsException exception) {
                unpacked.compareAndSet(null, exception);
            }

            @Override
            public void onDecompressionSuccess(String path) {
                unpacked.compareAndSet(null, path);
            }
        }, true);
        // Waits for the unpack path; a MaterialsException stored by onDownloadFailed is rethrown
        // here.
        File dir = new File((String) await(unpacked));

        // read and opened as the template screen does
        HVEDataTemplateProperty property = GsonUtils.fromJson(
            new String(Files.readAllBytes(new File(dir, "template.json").toPath()), StandardCharsets.UTF_8),
            HVEDataTemplateProperty.class);
        HVEDataProject project = GsonUtils.fromJson(new String(
            Files.readAllBytes(new File(dir, property.getJsonUrl()).toPath()), StandardCharsets.UTF_8),
            HVEDataProject.class);
        // Called with the unpack directory; the clip path asserted below is expected to lie under
        // that directory.
        TemplateCloudDataUtils.updateDataProject(project, dir.getPath());
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app, project);
        editor.initEnvironment();
        // restoreProject must succeed. The first asset of the first video lane must be the
        // unpacked cover, decoded at its width of 32, and the timeline must last 3000 ms with that
        // one image clip.
        assertTrue(editor.restoreProject(project));
        HVEAsset clip = editor.getTimeLine().getAllVideoLane().get(0).getAssets().get(0);
        assertEquals(new File(dir, "assets/cover.png").getPath(), clip.getPath());
        assertEquals(32, ((HVEImageAsset) clip).getWidth());
        assertEquals(3000L, editor.getTimeLine().getDuration());
        editor.stopEditor();
    }

    @Test
    public void aPaidTemplateIsListedWithoutItsFileAndRefusedItsAddress() throws Exception {
        putTemplate(RuntimeEnvironment.getApplication(), true);
        // No offset is set here, unlike the first test.
        MaterialsCutContentEvent contentEvent = new MaterialsCutContentEvent();
        contentEvent.setMaterialsColumnId(column(true));
        contentEvent.setMaterialsCount(20);
        AtomicReference<Object> contents = new AtomicReference<>();
        MaterialsCloudDataManager.getMaterialsByColumnId(contentEvent, into(contents));
        MaterialsCutContent template = ((MaterialsCutContentResp) await(contents)).getContentList().get(0);
        // The paid entry is listed with neither a download URL nor an encryption key.
        assertNull(template.getDownloadUrl());
        assertNull(template.getEncryptionKey());

        // the purchase check answers unpaid, so the address request is refused; so is one that claims a purchase
        // ("0") of its own, and the maker's address route
        AtomicReference<Object> address = new AtomicReference<>();
        // Each of the three routes must answer with a MaterialsException; assertRefused fails on
        // any other answer or on none.
        MaterialsCloudDataManager.getDowLoadUrlByCouldSign(template, false, into(address));
        assertRefused(address);
        MaterialsDownLoadEvent claimed = new MaterialsDownLoadEvent();
        claimed.setCode("holiday");
        claimed.setMaterialsId("holiday");
        claimed.setAuthResult("0");
        AtomicReference<Object> claimedAddress = new AtomicReference<>();
        MaterialsCloudDataManager.getDownLoadUrlBySign(claimed, into(claimedAddress));
        assertRefused(claimedAddress);
        AtomicReference<Object> makersAddress = new AtomicReference<>();
        MaterialsCloudDataManager.getDownLoadDesignerById(claimed, into(makersAddress));
        assertRefused(makersAddress);
    }

    /** The template as the app keeps it once it has its address (stored so after an address request), under id. */
    private static MaterialsCutContent withItsAddress(String id) throws Exception {
        // Only the code matches the listing, so the address is asked for the listed template while
        // the returned content keeps the fresh id; for example, withItsAddress("moment") fetches
        // "holiday"'s address into a content with id "moment".
        MaterialsCutContent template = new MaterialsCutContent();
        template.setContentId(id);
        template.setCode("holiday");
        template.setType(13);
        AtomicReference<Object> address = new AtomicReference<>();
        MaterialsCloudDataManager.getDowLoadUrlByCouldSign(template, false, into(address));
        MaterialsDownLoadUrlResp url = (MaterialsDownLoadUrlResp) await(address);
        // URL, key and checksum are copied onto the content so the screens can download it without
        // asking for the address again.
        template.setDownloadUrl(url.getDownloadUrl());
        template.setEncryptionKey(url.getEncryptionKey());
        template.setChecksum(url.getChecksum());
        return template;
    }

    @Test
    public void aTemplateThatAlreadyCarriesItsAddressIsDownloadedByTheTemplateScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        putTemplate(app, false);
        AtomicReference<Object> moment = new AtomicReference<>();
        TemplateDownloadViewModel download = new TemplateDownloadViewModel(app);
        // observeForever needs no lifecycle owner; set keeps the latest value, and await returns
        // once any value is there.
        download.getTemplateResources().observeForever(moment::set);
        download.initTemplateResourceData(withItsAddress("moment"), false);
        // The resource data carries the id given to withItsAddress, showing the download was made
        // for that content.
        assertEquals("moment", ((TemplateResourceData) await(moment)).getTemplateId());
        MaterialsCutContent template = withItsAddress("segments");
        AtomicReference<Object> segments = new AtomicReference<>();
        TemplateBySViewModel bySegments = new TemplateBySViewModel(app);
        bySegments.getTemplateResources().observeForever(segments::set);
        // The cover callback is built on the same content object passed as the template.
        bySegments.initTemplateResourceLiveData(template, new TemplateDownloadViewModel.MyDownloadCoverCallback(template), false);
        assertEquals("segments", ((TemplateResourceData) await(segments)).getTemplateId());
    }

    @Test
    public void aPreloadedTemplateThatAlreadyCarriesItsAddressIsDownloaded() throws Exception {
        putTemplate(RuntimeEnvironment.getApplication(), false);
        // The list starts with an empty MaterialsCutContent ahead of the one that carries its
        // address; only "preload" is checked afterwards.
        PreloadTemplateDownloadManager.getInstance().preparePreloadTask(0,
            Arrays.asList(new MaterialsCutContent(), withItsAddress("preload")));
        PreloadTemplateDownloadManager.getInstance().startPreloadTask();
        String path = null;
        // Polls the local materials store every 20 ms for up to 20 s until "preload" has a stored
        // local path; TextUtils.isEmpty treats both null and "" as not yet stored.
        for (long deadline = System.currentTimeMillis() + 20000; TextUtils.isEmpty(path)
            && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            path = new MaterialsLocalDataManager().queryMaterialsCutContentById("preload").getLocalPath();
        }
        // The stored path must be a directory holding template.json, which shows the preload was
        // unpacked there.
        assertTrue("stored path " + path, path != null && new File(path, "template.json").isFile());
    }

    @Test
    public void aPreloadAskedAgainWhileItsFileIsStillWrittenIsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 512 KiB of zero bytes at the data root. The server serves data under /files/, so this
        // URL names data/clip.bin, just as "/files/files/holiday.zip" would name
        // data/files/holiday.zip.
        Files.write(new File(data, "clip.bin").toPath(), new byte[512 * 1024]);
        String url = System.getProperty("grs.base.url") + "/files/clip.bin";
        String dir = folder.newFolder("preload").getPath();
        AtomicReference<Object> result = new AtomicReference<>();
        // The same listener object serves both requests, so whichever callback fires first decides
        // the result.
        PreloadDownloadUtil.download(app, url, dir, "clip.bin", new DownLoadEventListener() {
            private boolean askedAgain;

            @Override
            public void onProgressUpdate(int progress) {
                // part of the file is written: the same target asked again
                if (!askedAgain) {
                    askedAgain = true;
                    PreloadDownloadUtil.download(app, url, dir, "clip.bin", this);
                }
            }

            @Override
            public void onDownloadExists(File file) {
                // An exists report stores a String, so it fails the final assertEquals even when
                // it gives the file's length.
                result.compareAndSet(null, "reported as there at " + file.length() + " bytes");
            }

            @Override
            public void onCompleted(DownloadInfo info) {
                result.compareAndSet(null, info.getFile().length());
            }

            @Override
            public void onError(Exception e) {
                result.compareAndSet(null, e);
            }

            @Override
            public void onInterrupted(int code) {
                result.compareAndSet(null, new Exception("interrupted " + code));
            }
        });
        // Passes only if the first answer is a completed download of 524288 bytes, written as 512
        // * 1024L because File.length returns a long.
        assertEquals(512 * 1024L, await(result));
    }

    /**
     * Polls the same way as await, but expects a MaterialsException and does not rethrow it; any
     * other answer, or none within 20 s, fails with the answer in the message.
     */
    private static void assertRefused(AtomicReference<Object> address) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (address.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("answered " + address.get(), address.get() instanceof MaterialsException);
    }
}
