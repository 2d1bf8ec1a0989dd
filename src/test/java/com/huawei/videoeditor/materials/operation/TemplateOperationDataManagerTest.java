/*
 * Runs two uploads of TemplateOperationDataManager against a local CloudServer whose address is
 * given through grs.base.url. Each test builds its request event and passes a
 * TemplateOperationListener whose success and failure callbacks both complete one
 * CompletableFuture. It then waits up to 20 seconds and checks that a success response arrived and
 * what request path the server recorded. The crash test also expects the response to list the
 * crash file's path. The feedback test reads the stored upload body for the description, the
 * user's name and the picture bytes. setUp and tearDown start and stop the server and set and
 * clear the property around each test.
 */
package com.huawei.videoeditor.materials.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.videoeditor.materials.operation.request.CrashLogEvent;
import com.huawei.videoeditor.materials.operation.request.TemplateFeedbackEvent;
import com.huawei.videoeditor.materials.operation.response.CrashLogUploadResp;
import com.huawei.videoeditor.materials.operation.response.TemplateBaseResp;
import com.huawei.videoeditor.materials.operation.response.UploadProgressResp;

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
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The crash-log upload as the app's crash uploader fills it in, against the cloud replacement: the crash file goes to the
 * business server's crash address as a form upload, and the listener gets the uploaded files back to delete; a
 * template's feedback goes to the feedback address with its user and picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateOperationDataManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // Robolectric reports permissions as denied until granted, so the network permissions are
        // granted before the uploads.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        data = folder.newFolder("server-data");
        // Port 0 lets the server pick a free port, and the returned port forms the base address.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void aCrashLogIsUploadedToTheCrashAddress() throws Exception {
        // The crash file lives in the temporary folder, so it is removed after the test whatever
        // the upload does with it.
        File crash = folder.newFile("crash-1.log");
        Files.write(crash.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        CrashLogEvent event = new CrashLogEvent();
        event.setTerminalType("Android");
        event.setAppVersion("12.0.1.331");
        event.setSdkVersion("1.0.1.330");
        event.setDeviceId("device-1");
        event.setOsType("brand");
        event.setOsVersion("15");
        // A one-element path list; the response's file list is later expected to equal it exactly.
        event.setCrashFilePath(List.of(crash.getPath()));
        // An Object-typed future lets either the response or the MaterialsException complete it. A
        // failure then shows up in the assertion message instead of as a timeout.
        CompletableFuture<Object> result = new CompletableFuture<>();

        // onStart and onProgress are left empty because only the final outcome is checked.
        TemplateOperationDataManager.crashLog(event, new TemplateOperationListener<CrashLogUploadResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(UploadProgressResp resp) {
            }

            @Override
            public void onSuccess(CrashLogUploadResp resp) {
                result.complete(resp);
            }

            @Override
            public void onFailed(MaterialsException exception) {
                result.complete(exception);
            }
        });

        // get throws a TimeoutException after 20 seconds if neither onSuccess nor onFailed has
        // run.
        Object answer = result.get(20, TimeUnit.SECONDS);
        // String.valueOf(answer) puts the exception's text in the failure message when the upload
        // failed.
        assertTrue(String.valueOf(answer), answer instanceof CrashLogUploadResp);
        assertEquals(List.of(crash.getPath()), ((CrashLogUploadResp) answer).getFiles());
        String sent = new String(Files.readAllBytes(new File(data, "records/sent.json").toPath()),
            StandardCharsets.UTF_8);
        // The server's record of the request shows that the upload went to the crash path.
        assertTrue(sent, sent.contains("/v1/mlkit/videostudio/crash"));
    }

    @Test
    public void templateFeedbackIsUploadedWithItsUserAndPicture() throws Exception {
        File picture = folder.newFile("shot.png");
        Files.write(picture.toPath(), "PICTURE-BYTES".getBytes(StandardCharsets.UTF_8));
        TemplateFeedbackEvent event = new TemplateFeedbackEvent();
        event.setType(2);
        event.setDescription("The second clip is black");
        event.setContactDetail("ann@example.com");
        event.setClientId("client-1");
        TemplateFeedbackEvent.UserInfo user = new TemplateFeedbackEvent.UserInfo();
        user.setId(42L);
        user.setName("Ann");
        event.setUserInfo(user);
        // The picture's bytes are expected to appear in the stored upload body.
        event.setPicturePath(List.of(picture.getPath()));
        CompletableFuture<Object> result = new CompletableFuture<>();

        TemplateOperationDataManager.uploadFeedback(event, new TemplateOperationListener<TemplateBaseResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(UploadProgressResp resp) {
            }

            @Override
            public void onSuccess(TemplateBaseResp resp) {
                result.complete(resp);
            }

            @Override
            public void onFailed(MaterialsException exception) {
                result.complete(exception);
            }
        });

        Object answer = result.get(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer instanceof TemplateBaseResp);
        String sent = new String(Files.readAllBytes(new File(data, "records/sent.json").toPath()),
            StandardCharsets.UTF_8);
        // The server's record of the request shows that the upload went to the feedback path.
        assertTrue(sent, sent.contains("/v1/mlkit/videostudio/feedback"));
        // Only the first listed file is read, so the feedback must be the only stored upload in
        // this test's fresh data folder.
        File[] uploads = new File(data, "records/uploads").listFiles();
        String body = new String(Files.readAllBytes(uploads[0].toPath()), StandardCharsets.UTF_8);
        // The name is matched as a compact JSON pair, so the user info is expected serialized
        // without spaces inside the body.
        assertTrue(body, body.contains("The second clip is black") && body.contains("\"name\":\"Ann\"")
            && body.contains("PICTURE-BYTES"));
    }
}
