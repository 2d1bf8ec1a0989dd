/*
 * Sends one ContentInfo through HncViewModel.initSubmit to a local CloudServer, which answers the
 * submit route with code 0. It then checks that the code arrives in getSubmitResults with no
 * error, and that the recorded request names the route, the file id and the upload code. setUp
 * initializes the editor library, grants network permissions and points grs.base.url at the
 * server; tearDown undoes both.
 */
package com.huawei.videoeditor.generate.hnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.videoeditor.generate.hnc.submit.ContentInfo;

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
import java.util.Collections;

/**
 * Publishing an uploaded video to the HNC gateway: the content (its file id and upload code) goes to the gateway's
 * submit route (the cloud replacement), and the gateway's code reaches the page's observer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HncViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        data = folder.newFolder("server-data");
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void submittedContentReachesTheGatewayAndItsCodeComesBack() throws Exception {
        // The answer's code is the string 0; the view model is expected to publish it as the
        // Integer 0.
        File answer = new File(data, "routes/hncgateway/v1/submitcontent.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"code\":\"0\"}".getBytes(StandardCharsets.UTF_8));
        HncViewModel model = new HncViewModel(RuntimeEnvironment.getApplication());
        Head head = new Head();
        head.setSeq("seq-1");
        ContentInfo content = new ContentInfo();
        content.setCpId("cp-1");
        content.setFileId("file-9");
        content.setUploadAuthCode("auth-9");
        content.setTitle("My lesson");

        // The outcome comes back asynchronously through two LiveData values, one for the code and
        // one for an error string.
        model.initSubmit(head, Collections.singletonList(content));
        // Stops as soon as either value appears, or after 100 rounds of 50 ms, about 5 s. idleFor
        // also advances the looper's clock by 50 ms each round, so delayed posts come due.
        for (int i = 0; i < 100 && model.getSubmitResults().getValue() == null
            && model.getSubmitErrorString().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // Checked first so that a failure shows the error string rather than only a missing code.
        assertNull(model.getSubmitErrorString().getValue());
        assertEquals(Integer.valueOf(0), model.getSubmitResults().getValue());
        // records/sent.json under the data folder holds what the server received; the request is
        // matched by substrings rather than parsed.
        String sent = new String(Files.readAllBytes(new File(data, "records/sent.json").toPath()),
            StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("/hncgateway/v1/submitcontent") && sent.contains("file-9")
            && sent.contains("auth-9"));
    }
}
