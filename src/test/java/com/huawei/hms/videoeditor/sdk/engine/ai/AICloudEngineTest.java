package com.huawei.hms.videoeditor.sdk.engine.ai;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudListener;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudResult;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AICloudSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A cloud AI task (face smile, face reenact, video repair) as an image or lane starts it, again on the same engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AICloudEngineTest {
    @After
    public void forgetTheService() {
        System.clearProperty("grs.base.url");
    }

    @Test
    public void anEngineWhoseTaskFailedStartsAgain() throws IOException, InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(context).initializeComponent(HVEEditorLibraryApplication.class);
        AIApplication.initialize(context, new AIApplicationSetting.Factory().setApplicationId("app-id")
            .setApiKey("api-key")
            .setPackageName(context.getPackageName())
            .setCertFingerprint("AB:CD")
            .create());
        // nothing listens on port 1: the service cannot be reached
        System.setProperty("grs.base.url", "http://127.0.0.1:1");
        File clip = new File(context.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[16]);
        }
        AICloudEngine engine = new AICloudEngine(new AICloudSetting.Factory().setFilePath(clip.getPath())
            .setServiceName(AICloudEngine.SERVICE_VIDEO_INPAINT)
            .build());
        LinkedBlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
        AICloudListener listener = new AICloudListener() {
            @Override
            public void onAICloudError(int errorCode, String errorMsg) {
                errors.add(errorCode);
            }

            @Override
            public void onAICloudProgress(int progress) {
            }

            @Override
            public void onAICloudStart() {
            }

            @Override
            public void onAICloudStop(boolean interrupted, String taskId) {
            }

            @Override
            public void onAICloudSuccess(AICloudResult aiCloudResult) {
            }
        };
        try {
            engine.start(listener);
            assertEquals(Integer.valueOf(20103), errors.poll(20, TimeUnit.SECONDS));
            // the user tries once more
            engine.start(listener);
            assertEquals(Integer.valueOf(20103), errors.poll(20, TimeUnit.SECONDS));
        } finally {
            engine.release();
        }
    }
}
