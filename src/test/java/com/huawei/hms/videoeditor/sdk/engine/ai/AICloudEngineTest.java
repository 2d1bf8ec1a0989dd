/*
 * Drives a cloud AI engine for the video inpaint service against whatever address the grs.base.url
 * system property names, and checks that one engine can be started again after a task ends badly.
 * newEngine prepares the library, the AI application and a clip file. Recorder turns the listener
 * callbacks into blocking queues that the test thread polls with a timeout, and each test releases
 * its engine in a finally block. One test points at a port where nothing listens. The other serves
 * answers from a local HTTP server whose first result download carries no content type.
 */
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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cloud AI task (face smile, face reenact, video repair) as an image or lane starts it, again on the same engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AICloudEngineTest {
    @After
    public void forgetTheService() {
        // Cleared after every test so that a later test does not send requests to an address whose
        // server has already stopped.
        System.clearProperty("grs.base.url");
    }

    @Test
    public void anEngineWhoseTaskFailedStartsAgain() throws IOException, InterruptedException {
        // nothing listens on port 1: the service cannot be reached
        System.setProperty("grs.base.url", "http://127.0.0.1:1");
        AICloudEngine engine = newEngine();
        Recorder listener = new Recorder();
        try {
            engine.start(listener);
            // poll waits up to 20 s for the listener, which may be called on another thread; if no
            // error arrives, poll returns null and the comparison fails.
            assertEquals(Integer.valueOf(20103), listener.errors.poll(20, TimeUnit.SECONDS));
            // the user tries once more
            engine.start(listener);
            // The second start must report the same error within the same wait; without a second
            // error report, poll returns null and the test fails.
            assertEquals(Integer.valueOf(20103), listener.errors.poll(20, TimeUnit.SECONDS));
        } finally {
            engine.release();
        }
    }

    @Test
    public void aResultServedInChunksIsSavedWhenTriedAgain() throws IOException, InterruptedException {
        // Port 0 lets the system pick a free port, which is read back into base before any request
        // is made.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AtomicInteger downloads = new AtomicInteger();
        // One handler serves every path: each request other than the result file gets the same
        // JSON, whose url points back at /result.mp4 on this server.
        server.createContext("/", exchange -> {
            String answer = "{\"retCode\":\"0\",\"data\":{\"status\":\"0\",\"url\":\"" + base + "/result.mp4\"}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/result.mp4")) {
                // The result is 5000 zero bytes, the length the saved file is checked against at
                // the end.
                body = new byte[5000];
                // the first time the file comes without a type
                if (downloads.getAndIncrement() > 0) {
                    // getAndIncrement returns 0 on the first download, so only the second and
                    // later downloads carry the type.
                    exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                }
            }
            // length 0: the body is sent in chunks, with no length given
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the chunked body, so the client sees the file complete.
            exchange.close();
        });
        server.start();
        // Set only after the server has started, so the engine's first request finds it listening.
        System.setProperty("grs.base.url", base);
        AICloudEngine engine = newEngine();
        Recorder listener = new Recorder();
        try {
            // Both calls resume the same task id; the first attempt, whose download has no
            // Content-Type, must end in error 20101.
            engine.resume("task-1", listener);
            assertEquals(Integer.valueOf(20101), listener.errors.poll(20, TimeUnit.SECONDS));
            engine.resume("task-1", listener);
            AICloudResult result = listener.results.poll(20, TimeUnit.SECONDS);
            // A saved file of all 5000 bytes shows the whole chunked body was written out,
            // although no length was sent.
            assertEquals(5000, new File(result.getFilePath()).length());
        } finally {
            engine.release();
            // stop(0) closes the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /**
     * Builds a fresh engine: it starts the library component, sets up the AI application with
     * fixed test credentials, and writes a 16-byte clip so that the setting names a file that
     * exists.
     */
    private static AICloudEngine newEngine() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(context).initializeComponent(HVEEditorLibraryApplication.class);
        AIApplication.initialize(context, new AIApplicationSetting.Factory().setApplicationId("app-id")
            .setApiKey("api-key")
            .setPackageName(context.getPackageName())
            .setCertFingerprint("AB:CD")
            .create());
        File clip = new File(context.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[16]);
        }
        return new AICloudEngine(new AICloudSetting.Factory().setFilePath(clip.getPath())
            .setServiceName(AICloudEngine.SERVICE_VIDEO_INPAINT)
            .build());
    }

    /**
     * Puts errors and results into thread-safe queues so that callbacks from other threads reach
     * the waiting test; progress, start and stop are ignored.
     */
    private static final class Recorder implements AICloudListener {
        final LinkedBlockingQueue<Integer> errors = new LinkedBlockingQueue<>();

        final LinkedBlockingQueue<AICloudResult> results = new LinkedBlockingQueue<>();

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
            results.add(aiCloudResult);
        }
    }
}
