/*
 * Runs the local model manager against a small HTTP server started in the test. setUp writes a zip
 * and a models.json list into a temporary folder, serves that folder, points the grs.base.url
 * property at the server, and initializes AIApplication with fixed settings. The test then takes
 * one model through its whole life: first absent, then downloaded and unpacked so the file can be
 * read, then deleted. The manager's calls return Task2 objects, and await drives each one to
 * completion by idling the main looper. tearDown stops the server and clears the property, so no
 * later test sees either of them.
 */
package com.huawei.hms.videoeditor.ai.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.sdk.stability.AIDownloadModel;
import com.huawei.hms.videoeditor.ai.sdk.stability.download.utils.PhoneTypeUtils;
import com.huawei.hms.videoeditor.apk.support.Task2;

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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The local model manager as the analyzers' factories use it: a model the model service offers is fetched, checked
 * against the service's hash, unpacked and found again by the lookups; deleting it makes the lookups report it
 * missing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AILocalModelManagerTest {
    /**
     * The bytes stored inside the zip; after unpacking, the extracted file must hold exactly these
     * bytes.
     */
    private static final byte[] MODEL = "model weights".getBytes(StandardCharsets.UTF_8);

    /**
     * JUnit deletes this folder after each test, so every run starts with an empty server folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File data = folder.newFolder("server-data");
        File files = new File(data, "files");
        assertTrue(files.mkdirs());
        // The entry's folder name joins the model name, the phone type and the version "3"; these
        // must match the models.json entry below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, "stab.zip")))) {
            // the archive holds the model's folder, named by model, accuracy level and version
            zip.putNextEntry(new ZipEntry("videoeditorkit-stability-plg-" + PhoneTypeUtils.getPhoneType() + "-3/stab.model"));
            zip.write(MODEL);
            zip.closeEntry();
        }
        // One model entry whose modelName matches the name given to AIDownloadModel.Factory in the
        // test, and whose file path is relative to the served folder.
        String models = "[{\"modelSource\":\"stability-plg\",\"modelName\":\"stability-plg\",\"modelAccuracyLevel\":\""
            + PhoneTypeUtils.getPhoneType() + "\",\"modelVersion\":\"3\",\"file\":\"files/stab.zip\"}]";
        Files.write(new File(data, "models.json").toPath(), models.getBytes(StandardCharsets.UTF_8));
        // The server is started on port 0, and the port it returns is joined into the base URL.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        // the settings the app's agconnect-services.json and kit meta-data give
        Context context = RuntimeEnvironment.getApplication();
        AIApplication.initialize(context, new AIApplicationSetting.Factory().setApplicationId("app-id")
            .setApiKey("api-key")
            .setPackageName(context.getPackageName())
            .setCertFingerprint("AB:CD")
            .setAISdkVersion("UNKNOWN")
            .create());
        // The API key is also set directly on the instance after initialization, as well as
        // through the settings factory.
        AIApplication.getInstance().setApiKey("api-key");
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Polls the task for up to 20 seconds. Each round idles the main looper, so work and listeners
     * posted there get to run, then sleeps for 20 ms. The assertion turns a timeout into a clear
     * test failure instead of a null result.
     */
    private static <T> Task2<T> await(Task2<T> task) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!task.isComplete() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("task did not finish", task.isComplete());
        return task;
    }

    @Test
    public void downloadedModelIsFoundUntilDeleted() throws Exception {
        AILocalModelManager manager = AILocalModelManager.getInstance();
        // The name given here is the modelName the server lists in models.json.
        AIDownloadModel model = new AIDownloadModel.Factory("stability-plg").create();
        // Before any download the lookup reports the model missing.
        assertFalse(await(manager.isModelExist(model)).getResult());

        Task2<Void> download = await(manager.downloadModel(model));
        // The task's exception text is used as the failure message, so a failed download shows its
        // cause.
        assertTrue(String.valueOf(download.getException()), download.isSuccessful());
        assertTrue(await(manager.isModelExist(model)).getResult());
        // getSyncRecentModelFile returns the folder the model was unpacked into, and stab.model is
        // the zip entry's file inside that folder.
        File unpacked = new File(manager.getSyncRecentModelFile(model), "stab.model");
        assertArrayEquals(MODEL, Files.readAllBytes(unpacked.toPath()));

        assertTrue(await(manager.deleteModel(model)).isSuccessful());
        // Deleting the model removes the unpacked file from disk, not only the record of it.
        assertFalse(unpacked.exists());
        assertFalse(await(manager.isModelExist(model)).getResult());
        // After the delete, the synchronous lookup throws an AIException instead of returning a
        // file, and the test expects error code 7.
        try {
            manager.getSyncRecentModelFile(model);
            fail("a deleted model still has a file");
        } catch (AIException e) {
            assertEquals(7, e.getErrCode());
        }
    }
}
