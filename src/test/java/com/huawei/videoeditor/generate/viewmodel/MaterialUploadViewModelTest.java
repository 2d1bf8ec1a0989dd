package com.huawei.videoeditor.generate.viewmodel;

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
 * The material upload page asks the server where to upload a picked file.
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
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        data = folder.newFolder("server-data");
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void uploadInfo() throws Exception {
        MaterialUploadViewModel model = new MaterialUploadViewModel(RuntimeEnvironment.getApplication());
        model.initFileUploadInfo("1024", "abcd", 1);
        for (int i = 0; i < 100 && model.getFileUploadInfo().getValue() == null && model.getErrorMsg().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("INFO " + model.getFileUploadInfo().getValue());
        System.out.println("ERR " + (model.getErrorMsg().getValue() == null ? null : com.huawei.hms.videoeditor.commonutils.GsonUtils.toJson(model.getErrorMsg().getValue())));
        File sent = new File(data, "records/sent.json");
        System.out.println("SENT " + (sent.exists() ? new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8) : "none"));
    }
}
