/*
 * Requests each on-device analyzer from its factory while the model service URL points at a closed
 * local port, so every model fetch fails. Each factory is expected to answer through onError with
 * code 0 and "Model not exist", and never to hand over an analyzer. setUp sets the URL property
 * and initialises AIApplication with placeholder credentials; tearDown clears the property. Every
 * callback feeds into onError or created, which store the outcome and release a one-count latch.
 * assertModelMissing then pumps the main looper until the latch opens or twenty seconds pass, and
 * the human-tracking test also checks that creating that analyzer directly, with no model, throws.
 */
package com.huawei.hms.videoeditor.ai;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTrackingAnalyzer;
import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTrackingAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.humantracking.AIHumanTrackingAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.imageedit.AIImageEditAnalyzer;
import com.huawei.hms.videoeditor.ai.imageedit.AIImageEditAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.AIAudioBeatAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.AIAudioBeatAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.AIAudioBeatAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeautyAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeautyAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeautyAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacyAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacyAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.sdk.stability.AIStabilityAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.stability.AIStabilityAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.stability.AIStabilityAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.AIVideoSelectionAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.AIVideoSelectionAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.AIVideoSelectionAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.AIWaterWalkAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.AIWaterWalkAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.AIWaterWalkAnalyzerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each on-device analyzer as the engine asks for it: the plugin model is fetched from the model
 * service first; with the service unreachable and no model on the device, the factory reports
 * "Model not exist" and makes no analyzer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyzerWithoutModelTest {
    /**
     * A single count: the first answer, error or analyzer, opens it. JUnit builds a fresh test
     * object for each method, so every test gets a new latch.
     */
    private final CountDownLatch answered = new CountDownLatch(1);

    /**
     * volatile because the callbacks may run on a worker thread while the test thread reads these
     * fields.
     */
    private volatile String error;

    /**
     * Typed as Object so any analyzer type can be stored.
     */
    private volatile Object analyzer;

    @Before
    public void setUp() {
        // Nothing listens on port 1, so every model query fails at once.
        System.setProperty("grs.base.url", "http://127.0.0.1:1");
        Context context = RuntimeEnvironment.getApplication();
        AIApplication.initialize(context, new AIApplicationSetting.Factory().setApplicationId("app-id")
            .setApiKey("api-key")
            .setPackageName(context.getPackageName())
            .setCertFingerprint("AB:CD")
            .create());
        AIApplication.getInstance().setApiKey("api-key");
    }

    @After
    public void tearDown() {
        System.clearProperty("grs.base.url");
    }

    private void onError(int code, String message) {
        // Stored as "code:message", so one string comparison checks both parts.
        error = code + ":" + message;
        answered.countDown();
    }

    private void created(Object created) {
        analyzer = created;
        answered.countDown();
    }

    private void assertModelMissing() throws InterruptedException {
        // Bounds the wait at twenty seconds; if no answer comes, error stays null and the
        // assertion below fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (answered.getCount() > 0 && System.currentTimeMillis() < deadline) {
            // Callbacks posted to the main looper run only when it is idled, so the looper is
            // pumped between short latch waits instead of blocking once.
            shadowOf(Looper.getMainLooper()).idle();
            answered.await(50, TimeUnit.MILLISECONDS);
        }
        // A missing answer leaves error null and fails here.
        assertEquals("0:Model not exist", error);
        // Both fields are checked, so a factory that reported the error and still created an
        // analyzer also fails.
        assertNull(analyzer);
    }

    @Test
    public void humanTracking() throws Exception {
        // The download callbacks are left empty, because no download can succeed against the
        // closed port.
        AIHumanTrackingAnalyzerFactory.getInstance().getHumanTrackingAnalyzer(
            new AIHumanTrackingAnalyzerFactory.AIHumanTrackingCallback() {
                public void createHumanTrackingAnalyzer(AIHumanTrackingAnalyzer created) {
                    created(created);
                }

                public void onError(int errorCode, String msg) {
                    AnalyzerWithoutModelTest.this.onError(errorCode, msg);
                }

                public void onDownloadSuccess() {
                }

                public void onDownloadProgress(int progress) {
                }
            });
        // Called after the request, so it handles both cases: if the factory answered at once, the
        // latch is already open and the loop is skipped.
        assertModelMissing();
        try {
            // Direct creation skips the factory and its model fetch; the test expects
            // IllegalArgumentException with "Missing model.".
            AIHumanTrackingAnalyzer.create(AIApplication.getInstance(),
                new AIHumanTrackingAnalyzerSetting.Factory().create());
            // Reached only if create returns normally.
            fail("an analyzer without its model");
        } catch (IllegalArgumentException expected) {
            assertEquals("Missing model.", expected.getMessage());
        }
    }

    @Test
    public void imageEditFilters() throws Exception {
        // The image edit factory takes no setting object, only the callback.
        AIImageEditAnalyzerFactory.getInstance().getImageEditAnalyzer(new AIImageEditAnalyzerFactory.AIImageEditCallback() {
            public void onDownloadProgress(int progress) {
            }

            public void onDownloadSuccess() {
            }

            public void onError(int errorCode, String errorMessage) {
                AnalyzerWithoutModelTest.this.onError(errorCode, errorMessage);
            }

            public void createImageEditAnalyzer(AIImageEditAnalyzer created) {
                created(created);
            }
        });
        assertModelMissing();
    }

    @Test
    public void segmentation() throws Exception {
        // Segmentation names its model in the setting; the other settings, except audio beat, use
        // the factory defaults.
        AIImageSegAnalyzerSetting setting = new AIImageSegAnalyzerSetting.Factory().setModelName("imageseg-plg").create();
        AIImageSegAnalyzerFactory.getInstance().getImageSegAnalyzer(setting,
            new AIImageSegAnalyzerFactory.AIImageSegCallback() {
                public void onDownloadProgress(int progress) {
                }

                public void onDownloadSuccess() {
                }

                public void onError(int errorCode, String msg) {
                    AnalyzerWithoutModelTest.this.onError(errorCode, msg);
                }

                public void createImageSegAnalyzer(AIImageSegAnalyzer created) {
                    created(created);
                }
            });
        assertModelMissing();
    }

    @Test
    public void facePrivacy() throws Exception {
        // The face privacy factory also takes only a callback.
        AIFacePrivacyAnalyzerFactory.getInstance().getFacePrivacyAnalyzer(
            new AIFacePrivacyAnalyzerFactory.AIFacePrivacyCallback() {
                public void createFacePrivacyAnalyzer(AIFacePrivacyAnalyzer created) {
                    created(created);
                }

                // The parameter is named stage here, but like the other progress values it is
                // ignored.
                public void onDownloadProgress(int stage) {
                }

                public void onDownloadSuccess() {
                }

                public void onError(int errorCode, String message) {
                    AnalyzerWithoutModelTest.this.onError(errorCode, message);
                }
            });
        assertModelMissing();
    }

    @Test
    public void stabilization() throws Exception {
        // The stability analyzer is requested with a default setting.
        AIStabilityAnalyzerFactory.getInstance().getStabilityAnalyzer(new AIStabilityAnalyzerSetting.Factory().create(),
            new AIStabilityAnalyzerFactory.AIStabilityCallback() {
                public void onDownloadProgress(int progress) {
                }

                public void onDownloadSuccess() {
                }

                public void createStabilityAnalyzer(AIStabilityAnalyzer created) {
                    created(created);
                }

                public void onError(int errorCode, String errorMessage) {
                    AnalyzerWithoutModelTest.this.onError(errorCode, errorMessage);
                }
            });
        assertModelMissing();
    }

    @Test
    public void videoSelection() throws Exception {
        // Video selection is requested with a default setting and the same outcome is expected.
        AIVideoSelectionAnalyzerFactory.getInstance().getVideoSelectionAnalyzer(
            new AIVideoSelectionAnalyzerSetting.Factory().create(),
            new AIVideoSelectionAnalyzerFactory.AIVideoSelectionCallback() {
                public void createVideoSelectionAnalyzer(AIVideoSelectionAnalyzer created) {
                    created(created);
                }

                public void onError(int errCode, String errMsg) {
                    AnalyzerWithoutModelTest.this.onError(errCode, errMsg);
                }

                public void onDownloadSuccess() {
                }

                public void onDownloadProgress(int progress) {
                }
            });
        assertModelMissing();
    }

    @Test
    public void waterWalk() throws Exception {
        // The water walk analyzer is requested with a default setting.
        AIWaterWalkAnalyzerFactory.getInstance().getWaterWalkAnalyzer(new AIWaterWalkAnalyzerSetting.Factory().create(),
            new AIWaterWalkAnalyzerFactory.AIWaterWalkCallback() {
                public void createWaterWalkAnalyzer(AIWaterWalkAnalyzer created) {
                    created(created);
                }

                public void onDownloadProgress(int progress) {
                }

                public void onDownloadSuccess() {
                }

                public void onError(int errorCode, String errorMessage) {
                    AnalyzerWithoutModelTest.this.onError(errorCode, errorMessage);
                }
            });
        assertModelMissing();
    }

    @Test
    public void audioBeat() throws Exception {
        // Like segmentation, audio beat names its model in the setting.
        AIAudioBeatAnalyzerSetting setting = new AIAudioBeatAnalyzerSetting.Factory().setModelName("audiobeat-plg").create();
        AIAudioBeatAnalyzerFactory.getInstance().getAudioBeatAnalyzer(setting,
            new AIAudioBeatAnalyzerFactory.AIAudioBeatCallback() {
                public void createAudioBeatAnalyzer(AIAudioBeatAnalyzer created) {
                    created(created);
                }

                public void onDownloadSuccess() {
                }

                public void onDownloadProgress(int progress) {
                }

                public void onError(int errCode, String errmsg) {
                    AnalyzerWithoutModelTest.this.onError(errCode, errmsg);
                }
            });
        assertModelMissing();
    }

    @Test
    public void beauty() throws Exception {
        // The beauty analyzer is requested with a default setting, and the same shared check
        // follows.
        AIBeautyAnalyzerFactory.getInstance().getBeautyAnalyzer(new AIBeautyAnalyzerSetting.Factory().create(),
            new AIBeautyAnalyzerFactory.AIBeautyCallback() {
                public void createBeautyAnalyzer(AIBeautyAnalyzer created) {
                    created(created);
                }

                public void onDownloadSuccess() {
                }

                public void onDownloadProgress(int progress) {
                }

                public void onError(int errorCode, String errorMessage) {
                    AnalyzerWithoutModelTest.this.onError(errorCode, errorMessage);
                }
            });
        assertModelMissing();
    }
}
