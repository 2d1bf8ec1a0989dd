/*
 * Runs MemberViewModel against the local CloudServer, started on a free port in a fresh temporary
 * data folder and reached through the grs.base.url system property, which is cleared again with
 * the server stopped after each test. Answers arrive asynchronously, so each test polls: it sleeps
 * and advances the Robolectric main looper until the expected LiveData value or the error string
 * is set, for at most 100 rounds. What the app sent is checked by reading records/sent.json from
 * the data folder.
 */
package com.huawei.videoeditor.member.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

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
 * The settings page's "stop service" once the password check passed: the signed-in user's id goes to the business
 * server's account deletion (the cloud replacement), and its answer reaches the page's observer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The configured Application is the plain framework class, so the library application's
        // startup initializer is run by hand here.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // Grants the network permissions on the shadow application so that checks for them succeed
        // during the requests.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        data = folder.newFolder("server-data");
        // Port 0 lets the server take any free port, and start returns it; the property then
        // carries the loopback base URL that the address lookup hands to the app.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        // Runs before the TemporaryFolder rule deletes the folder; clearing the property keeps
        // later tests from reaching a stopped port.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void stoppingTheServiceAsksTheServerToDeleteTheAccount() throws Exception {
        MemberViewModel model = new MemberViewModel(RuntimeEnvironment.getApplication());

        model.stopService("user-1");
        // Each round sleeps 50 ms for the server thread and advances the main looper 50 ms so
        // posted LiveData updates are delivered; it ends early on a result or an error, after
        // about 5 s at most.
        for (int i = 0; i < 100 && model.getAccountDeleteInfo().getValue() == null
            && model.getErrorString().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertNull(model.getErrorString().getValue());
        assertNotNull(model.getAccountDeleteInfo().getValue());
        String sent = new String(Files.readAllBytes(new File(data, "records/sent.json").toPath()),
            StandardCharsets.UTF_8);
        // The whole recorded file is the failure message, so a failing run shows exactly what was
        // sent.
        assertTrue(sent, sent.contains("/user/identity/delete") && sent.contains("\"userId\": \"user-1\""));
    }

    /**
     * The mine tab's profile refresh: the base profile the server holds for the account's token reaches the tab; with
     * no token nothing is asked.
     */
    @Test
    public void theProfileOfTheSignedAccountComesBack() throws Exception {
        // The test expects the server to answer the base-profile request with the JSON written to
        // this file.
        File answer = new File(data, "routes/v1/petalvideoeditor/user/base-profile.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"displayName\":\"Ann\",\"userId\":\"user-1\"}".getBytes(StandardCharsets.UTF_8));
        MemberViewModel model = new MemberViewModel(RuntimeEnvironment.getApplication());

        // With an empty token nothing may be sent, so records/sent.json must not exist yet.
        model.refreshAccountInfo("");
        assertFalse(new File(data, "records/sent.json").exists());
        model.refreshAccountInfo("token-1");
        for (int i = 0; i < 100 && model.getRefreshAccountInfo().getValue() == null
            && model.getErrorString().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertNull(model.getErrorString().getValue());
        // Ann and user-1 are the values in the file written above, so the profile reaches the view
        // model with its fields as the server returned them.
        assertEquals("Ann", model.getRefreshAccountInfo().getValue().getDisplayName());
        assertEquals("user-1", model.getRefreshAccountInfo().getValue().getUserId());
    }
}
