/*
 * Drives MaterialUploadViewModel against a local CloudServer. setUp starts the server on a free
 * port, gives its address through the grs.base.url property and writes the JSON answer for the
 * upload-info route into the server's data folder. The test asks for upload info and polls until
 * the view model publishes either a result or an error. It then checks the returned FileUploadInfo
 * and the request the server recorded. tearDown stops the server and clears the property so a
 * later test cannot reach a stopped port.
 */
package com.huawei.videoeditor.generate.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.videoeditor.generate.network.response.FileUploadInfo;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The material upload page asks the business server where to upload a picked file (its size and digest): the cloud
 * replacement's answer (put in its data folder) comes back as the upload address, method and id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialUploadViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test runs under a plain Application, so the library component is initialized
        // explicitly before any view model is built.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // Robolectric reports permissions as denied until they are granted, so the network
        // permissions are granted before any request is made.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        data = folder.newFolder("server-data");
        // Port 0 lets the server pick a free port. start returns that port, and the same base
        // address is written into the canned answer's url below.
        String server = "http://127.0.0.1:" + CloudServer.start(0, data);
        System.setProperty("grs.base.url", server);
        // The answer file sits under routes/ at the path of the upload-info request, so that
        // request is answered with this JSON.
        File answer = new File(data, "routes/v1/petalvideoeditor/client/material/upload/info.json");
        // The nested route folders do not exist in a fresh temporary folder, so they are created
        // before the write.
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"fileId\":\"file-1\",\"url\":\"" + server + "/upload/file-1\","
            + "\"method\":\"PUT\",\"maxUploadNum\":1}").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void thePickedFileGetsItsUploadAddressFromTheServer() throws Exception {
        MaterialUploadViewModel model = new MaterialUploadViewModel(RuntimeEnvironment.getApplication());

        model.initFileUploadInfo("1024", "abcd", 1);
        // Polls at most 100 times, 50 ms each (about 5 s), and stops as soon as either LiveData
        // holds a value. Each pass also advances the paused main looper so that pending
        // main-thread updates are delivered.
        for (int i = 0; i < 100 && model.getFileUploadInfo().getValue() == null
            && model.getErrorMsg().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // A null here means the wait ran out or only an error arrived.
        FileUploadInfo info = model.getFileUploadInfo().getValue();
        assertNotNull(info);
        assertEquals("file-1", info.getFileId());
        assertEquals("PUT", info.getMethod());
        assertTrue(info.getUrl(), info.getUrl().endsWith("/upload/file-1"));
        // The request the server recorded shows that the size and digest passed to
        // initFileUploadInfo were sent as resourceSize and sha256.
        String sent = new String(Files.readAllBytes(new File(data, "records/sent.json").toPath()),
            StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"sha256\": \"abcd\"") && sent.contains("\"resourceSize\": \"1024\""));
    }
}
