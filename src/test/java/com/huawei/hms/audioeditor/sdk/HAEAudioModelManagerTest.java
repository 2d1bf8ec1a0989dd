package com.huawei.hms.audioeditor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.huawei.hms.audioeditor.sdk.engine.download.utils.ModelPrecisionUtils;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.VoiceMorphBgmModel;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;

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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The voice-change model as the change-voice menu asks for it: the check reports an update while the model service
 * offers one that is not on the device; the download fetches and unpacks it, after which the check reports none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HAEAudioModelManagerTest {
    private static final byte[] CONFIG = "voice morph config".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        String name = VoiceMorphBgmModel.VOICE_MORHP_MODEL_NAME;
        String precision = ModelPrecisionUtils.selectPrecision(name);
        File data = folder.newFolder("server-data");
        File files = new File(data, "files");
        assertTrue(files.mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, "vmp.zip")))) {
            zip.putNextEntry(new ZipEntry("audioeditorkit-" + name + "-" + precision + "-2/vmp_config.bin"));
            zip.write(CONFIG);
            zip.closeEntry();
        }
        String models = "[{\"modelSource\":\"audioeditorkit\",\"modelName\":\"" + name + "\",\"modelAccuracyLevel\":\"" + precision
            + "\",\"modelVersion\":\"2\",\"file\":\"files/vmp.zip\"}]";
        Files.write(new File(data, "models.json").toPath(), models.getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        // the settings the app's agconnect-services.json and kit meta-data give
        Context context = RuntimeEnvironment.getApplication();
        AIApplication.initialize(context, new AIApplicationSetting.Factory().setApplicationId("app-id")
            .setApiKey("api-key")
            .setPackageName(context.getPackageName())
            .setCertFingerprint("AB:CD")
            .setAISdkVersion("UNKNOWN")
            .create());
        AIApplication.getInstance().setApiKey("api-key");
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    private String next() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(20, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        return "nothing";
    }

    private void download() {
        HAEAudioModelManager.downloadVoiceChangeModel(new DownloadCallback() {
            public void onDownloadStart() {
            }

            public void onDownloadProgress(int progress) {
            }

            public void onDownloadSuccess() {
                events.add("downloaded");
            }

            public void onError(String errorCode, String errorMsg) {
                events.add("error " + errorCode + " " + errorMsg);
            }
        });
    }

    private void check() {
        HAEAudioModelManager.checkVoiceChangeModel(new UpdateCallback() {
            public void onFinish(boolean needUpdate) {
                events.add("update " + needUpdate);
            }

            public void onError(int errCode, String errMsg) {
                events.add("error " + errCode + " " + errMsg);
            }
        });
    }

    @Test
    public void checkThenDownloadTheVoiceChangeModel() throws Exception {
        check();
        assertEquals("update true", next());

        download();
        assertEquals("downloaded", next());
        String path = new LocalModelManager(new VoiceMorphBgmModel()).getModelFilePath();
        assertArrayEquals(CONFIG, Files.readAllBytes(new File(path).toPath()));

        check();
        assertEquals("update false", next());
    }

    @Test
    public void theDownloadTakesTheNewestOfTheOfferedVersions() throws Exception {
        File data = new File(folder.getRoot(), "server-data");
        String name = VoiceMorphBgmModel.VOICE_MORHP_MODEL_NAME;
        byte[] newer = "voice morph config 3".getBytes(StandardCharsets.UTF_8);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "files/new.zip")))) {
            zip.putNextEntry(new ZipEntry("audioeditorkit-" + name + "-" + ModelPrecisionUtils.selectPrecision(name) + "-3/vmp_config.bin"));
            zip.write(newer);
        }
        // the service lists the older version first
        String older = new String(Files.readAllBytes(new File(data, "models.json").toPath()), StandardCharsets.UTF_8);
        String newest = older.replace("\"2\"", "\"3\"").replace("vmp.zip", "new.zip");
        Files.write(new File(data, "models.json").toPath(),
            (older.substring(0, older.length() - 1) + "," + newest.substring(1)).getBytes(StandardCharsets.UTF_8));
        download();
        assertEquals("downloaded", next());
        String path = new LocalModelManager(new VoiceMorphBgmModel()).getModelFilePath();
        assertArrayEquals(newer, Files.readAllBytes(new File(path).toPath()));
    }
}
