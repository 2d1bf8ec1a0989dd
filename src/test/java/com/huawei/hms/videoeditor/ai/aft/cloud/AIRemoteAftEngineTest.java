/*
 * Runs speech-to-text through AIRemoteAftEngine and AftEngine against an HttpServer on a loopback
 * port chosen by the system. The server records the request body and the Authorization header and
 * answers with one fixed transcript. Each test's audio is a small byte file in the cache
 * directory, paired with a ShadowMediaExtractor track that carries the format the engine reads.
 * setUp waits for the background pool to drain, initialises AIApplication and starts the server;
 * tearDown stops the server and resets the extractor shadow. Answers are awaited by pumping the
 * main looper in short steps until a latch or reference is set or a deadline passes.
 */
package com.huawei.hms.videoeditor.ai.aft.cloud;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import androidx.startup.AppInitializer;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.videoeditor.ai.aft.AIAftErrors;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.engine.ai.AIDecodeAudioInput;
import com.huawei.hms.videoeditor.sdk.engine.ai.AftEngine;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Speech to text through the engine the editor uses, against a recognition service on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AIRemoteAftEngineTest {
    private Context context;

    private HttpServer server;

    /**
     * AtomicReference because the server handler writes it on the server's own thread while the
     * test thread reads it.
     */
    private final AtomicReference<String> requestBody = new AtomicReference<>();

    /**
     * Holds the first Authorization header of the last request to reach the recognition path.
     */
    private final AtomicReference<String> authorization = new AtomicReference<>();

    @Before
    public void setUp() throws IOException, InterruptedException {
        // an earlier test's app start sets the key from its own settings (none) on the background pool: that runs
        // first, not between this set-up and the request
        long deadline = System.currentTimeMillis() + 120000;
        // Equal completed and submitted counts mean nothing is queued or running; the loop gives
        // up after 120 seconds.
        while (System.currentTimeMillis() < deadline && ThreadPoolUtil.BACKGROUND_THREAD_POOL.getCompletedTaskCount()
            < ThreadPoolUtil.BACKGROUND_THREAD_POOL.getTaskCount()) {
            Thread.sleep(50);
        }
        context = RuntimeEnvironment.getApplication();
        AIApplication.initialize(context, new AIApplicationSetting.Factory().setApplicationId("app-id")
            .setApiKey("api-key")
            .setPackageName(context.getPackageName())
            .setCertFingerprint("AB:CD")
            .create());
        AIApplication.getInstance().setApiKey("api-key");
        // Port 0 lets the system pick a free port; setting() and the caption test read it back
        // through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this exact path is answered here; requests to other paths get no handler from this
        // context.
        server.createContext("/v1/petalvideoeditor/algorithm/subtitlesrecognise/recoginse", exchange -> {
            requestBody.set(read(exchange.getRequestBody()));
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] answer = ("{\"retCode\":\"0\",\"retMsg\":\"ok\",\"result\":{\"text\":\"hello editor\","
                + "\"sentences\":[{\"startTime\":0,\"endTime\":900,\"text\":\"hello editor\"}]}}")
                .getBytes(StandardCharsets.UTF_8);
            // The exact length is given, so the body is sent with a fixed Content-Length rather
            // than chunked.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ShadowMediaExtractor.reset();
    }

    /**
     * Reads to end of stream in 4 KB chunks, then decodes the whole body as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Every setting points at this test's server; only the language code changes from test to
     * test.
     */
    private AIRemoteAftSetting setting(String language) {
        return new AIRemoteAftSetting.Factory().setLanguageCode(language)
            .enablePunctuation(true)
            .setSessionId("session-1")
            .setUrl("http://127.0.0.1:" + server.getAddress().getPort())
            .create();
    }

    /**
     * Only onResult and onError record anything; either one opens the latch.
     */
    private static final class Recorder implements AIRemoteAftListener {
        final CountDownLatch done = new CountDownLatch(1);

        volatile AIRemoteAftResult result;

        volatile int errorCode;

        @Override
        public void onResult(String taskId, AIRemoteAftResult aftResult, Object extCode) {
            result = aftResult;
            done.countDown();
        }

        @Override
        public void onUploadProgress(String taskId, double progress, Object extCode) {
        }

        @Override
        public void onEvent(String taskId, int eventName, Object extCode) {
        }

        @Override
        public void onInitComplete(String taskId, Object extCode) {
        }

        @Override
        public void onError(String taskId, int errCode, String errorInfo) {
            errorCode = errCode;
            done.countDown();
        }

        void await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 20000;
            while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(50, TimeUnit.MILLISECONDS);
            }
            // Fails with this message if neither callback arrives within twenty seconds.
            assertEquals("no answer from the engine", 0, done.getCount());
        }
    }

    /**
     * Uses the engine singleton, so init and the listener are applied again in each test.
     */
    private AIRemoteAftEngine engine(Recorder recorder) {
        AIRemoteAftEngine engine = AIRemoteAftEngine.getInstance();
        engine.init(context);
        engine.setAftListener(recorder);
        return engine;
    }

    @Test
    public void shortRecognitionSendsTheAudioAndReturnsTheServiceTranscript() throws Exception {
        File audio = new File(context.getCacheDir(), "speech.aac");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        }
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        // The duration is in microseconds: 2,500,000 is 2.5 seconds.
        format.setLong(MediaFormat.KEY_DURATION, 2_500_000L);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 16000);
        // Registers a track for this file's URI, so the shadow extractor reports this format and
        // these 16 sample bytes when the engine opens the file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.fromFile(audio), null), format, new byte[16]);

        Recorder recorder = new Recorder();
        String taskId = engine(recorder).shortRecognize(Uri.fromFile(audio), setting("zh"));
        recorder.await();

        assertEquals("hello editor", recorder.result.getText());
        // The result must carry the same task id that shortRecognize returned.
        assertEquals(taskId, recorder.result.getTaskId());
        assertEquals(1, recorder.result.getSentences().size());
        // The API key set in setUp must arrive as a bearer token.
        assertEquals("Bearer api-key", authorization.get());
        // The audio travels base64-encoded with its format and the session id.
        JSONObject request = new JSONObject(requestBody.get());
        assertEquals("AQIDBAUGBwg=", request.getString("data"));
        assertEquals("aac", request.getJSONObject("config").getString("encoding"));
        assertEquals("zh", request.getJSONObject("config").getString("languageCode"));
        assertEquals("session-1", request.getString("sessionId"));
    }

    @Test
    public void captionRecognitionDeliversItsTranscriptWhenTheAudioEndsAfterTheLastPiece() throws Exception {
        // the editor's library starts as the app starts it
        AppInitializer.getInstance(context).initializeComponent(HVEEditorLibraryApplication.class);
        File audio = new File(context.getCacheDir(), "piece0.aac");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        }
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setLong(MediaFormat.KEY_DURATION, 2_500_000L);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 16000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.fromFile(audio), null), format, new byte[16]);
        AtomicReference<List<AIRemoteAftResult>> transcript = new AtomicReference<>();
        AftEngine.OnRecognizedCallback callback = new AftEngine.OnRecognizedCallback() {
            @Override
            public void onSuccess(List<AIRemoteAftResult> results, boolean isCache) {
                transcript.set(results);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onStop() {
            }
        };
        // Built with this test's server URL, so the caption pieces go to the local handler.
        AftEngine aftEngine = new AftEngine("project", "http://127.0.0.1:" + server.getAddress().getPort());
        aftEngine.setOnRecognizedCallback(callback);
        // the caption screen sends each exported piece as it is written, then a last call once the export ends
        AIDecodeAudioInput piece = new AIDecodeAudioInput();
        piece.setIndex(0);
        piece.setPcmSavePath(audio.getPath());
        List<AIDecodeAudioInput> pieces = new ArrayList<>();
        pieces.add(piece);
        // false marks that more audio may still follow.
        aftEngine.sendAudioData(pieces, false);
        long deadline = System.currentTimeMillis() + 20000;
        // Waits for the piece to reach the server, so the end signal is sent only after the last
        // piece.
        while (requestBody.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the piece never reached the service", requestBody.get());
        // the piece's transcript comes back before the export ends
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A null list with true marks the end of the audio; the test expects the transcript only
        // after this call.
        aftEngine.sendAudioData(null, true);
        deadline = System.currentTimeMillis() + 10000;
        // Bounded at ten seconds; the assertion below reports a missing transcript.
        while (transcript.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no transcript after the audio ended", transcript.get());
        assertEquals("hello editor", transcript.get().get(0).getText());
    }

    @Test
    public void shortRecognitionOfAMissingFileReportsItWithoutAskingTheService() throws Exception {
        Recorder recorder = new Recorder();
        engine(recorder).shortRecognize(Uri.fromFile(new File(context.getCacheDir(), "none.aac")), setting("zh"));
        recorder.await();
        // requestBody must still be null below, which shows no request reached the server.
        assertEquals(11105, recorder.errorCode);
        assertEquals(null, requestBody.get());
    }

    @Test
    public void unsupportedLanguageIsRefusedAtOnce() throws Exception {
        Recorder recorder = new Recorder();
        // The file does not exist either, so getting 11102 rather than 11105 shows the language is
        // refused first.
        engine(recorder).shortRecognize(Uri.fromFile(new File(context.getCacheDir(), "speech.aac")), setting("fr"));
        recorder.await();
        assertEquals(11102, recorder.errorCode);
    }

    @Test
    public void longRecognitionOfAMissingFileReportsItFromTheWorkThread() throws Exception {
        Recorder recorder = new Recorder();
        String taskId = engine(recorder).longRecognize(Uri.fromFile(new File(context.getCacheDir(), "none.mp3")),
            setting("en-US"));
        recorder.await();
        assertEquals(11105, recorder.errorCode);
        // After the failure, the engine holds no status entry for the returned task id.
        assertEquals(null, AIRemoteAftEngine.getInstance().getTaskMetadata(taskId, "taskStatus"));
    }

    @Test
    public void languageListThatIsNotJsonIsReportedAsAnError() throws Exception {
        // Added to the already running server; only the language lookup uses this path.
        server.createContext("/v1/asr/languages", exchange -> {
            byte[] answer = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        // Points the language lookup at the local server; the finally block clears the property
        // even if an assertion fails.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            CountDownLatch done = new CountDownLatch(1);
            AtomicInteger errorCode = new AtomicInteger();
            AIRemoteAftEngine.getInstance().getShortAftLanguages(new AIRemoteAftEngine.LanguageCallback() {
                @Override
                public void onResult(List<String> languages) {
                    done.countDown();
                }

                @Override
                public void onError(int errCode, String errorInfo) {
                    errorCode.set(errCode);
                    done.countDown();
                }
            });
            long deadline = System.currentTimeMillis() + 20000;
            while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(50, TimeUnit.MILLISECONDS);
            }
            assertEquals("no answer from the engine", 0, done.getCount());
            // A body that is not JSON is expected to come back as ERR_NETCONNECT_FAILED.
            assertEquals(AIAftErrors.ERR_NETCONNECT_FAILED, errorCode.get());
        } finally {
            System.clearProperty("grs.base.url");
        }
    }
}
