/*
 * Runs the dubbing work on one worker thread that startup creates and shutdown ends: runTasks
 * takes tasks from the queue, sets current, and synthesize streams the service's answer chunk by
 * chunk, reporting ranges and audio and writing PCM to a lazily built AudioTrack. Caller threads
 * steer the worker only through shared state: the queue, the running task's interrupted flag, the
 * paused flag and playLock, which guards the track and lets a paused worker wait. Per-task
 * callbacks come from the worker thread, except offline errors and pause and resume notices, which
 * run on the caller's thread; speaker updates are posted to the main thread.
 */
package com.huawei.hms.audioeditor.sdk.synthesis;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.audioeditor.common.grs.GrsUtils;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingAudioInfo;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingConfig;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingEngine;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingError;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingWarn;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.common.SpeakerProvider;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud.AiDubbingErrorResponse;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud.AiDubbingRequest;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud.AiDubbingResponseHeader;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud.RequestAiDubbingConfig;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud.RequestAiDubbingInput;
import com.huawei.hms.audioeditor.sdk.helper.NetworkManager;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The text to speech core behind HAEAiDubbingEngine. speak queues a task (QUEUE_FLUSH first drops
 * queued tasks and interrupts the running one) and answers its id; one worker thread synthesizes the
 * tasks in order through the online service, hands the audio out (OPEN_STREAM) and plays it
 * (unless EXTERNAL_PLAYBACK).
 *
 * <p>Synthesis posts an AiDubbingRequest (JSON) to the service; the answer is a series of chunks,
 * each a header of six big-endian ints (AiDubbingResponseHeader: errCode, replyType, replyLen,
 * hasMore, textStartIndex, textLen) followed by replyLen bytes: 16-bit mono PCM when errCode is 0,
 * else the error as JSON (AiDubbingErrorResponse). The chunk with hasMore 0 is the last.
 *
 * <p>Offline synthesis needs the downloaded offline voice models, which this build has no engine
 * for: in offline mode speak reports ERR_SPEECH_SYNTHESIS_FAILED.
 */
public class SynthesisController {
    private static final String TAG = "SynthesisController";

    private static final String SYNTHESIS_PATH = "/v1/audioeditor/gateway/ai/emotiontts/service/synthesis";

    private static final int HEADER_INT_COUNT = 6;

    private final SynthesisCallback2 callback;

    /**
     * Fixed at construction; when set, speak rejects every task.
     */
    private final boolean offline;

    /**
     * Tasks waiting for the worker, in speak order; stop clears it.
     */
    private final LinkedBlockingDeque<Task> queue = new LinkedBlockingDeque<>();

    /**
     * Guards audioTrack and is the monitor a paused worker waits on; pause, resume, stop,
     * setVolume and shutdown take it too.
     */
    private final Object playLock = new Object();

    /**
     * Live settings; speak copies them per task, so later updateConfig calls do not reach queued
     * tasks.
     */
    private HAEAiDubbingConfig config;

    private Thread worker;

    private volatile boolean running;

    /**
     * The task the worker is synthesizing, null between tasks; only the worker writes it.
     */
    private volatile Task current;

    /**
     * Set by pause, cleared by resume and stop; play blocks before each chunk while it is set.
     */
    private volatile boolean paused;

    /**
     * Created by the worker in play and rebuilt when the sample rate changes; released by shutdown
     * or when replaced.
     */
    private AudioTrack audioTrack;

    /**
     * Linear gain from setVolume, kept so a rebuilt track gets the same level.
     */
    private float volumeGain = 1.0f;

    /**
     * Callbacks of the engine, each with the task id.
     */
    public interface SynthesisCallback2 {
        void onDispatchStart(String taskId);

        void onDispatchPause(String taskId);

        void onDispatchResume(String taskId);

        void onDispatchStop(String taskId, boolean interrupted);

        void onDispatchSynthesisStart(String taskId);

        void onDispatchSynthesisEnd(String taskId);

        void onDispatchSynthesisComplete(String taskId, boolean interrupted);

        void onDispatchRangeStart(String taskId, int start, int end);

        void onDispatchError(String taskId, HAEAiDubbingError error);

        void onDispatchWarn(String taskId, HAEAiDubbingWarn warn);

        void onAudioAvailable(String taskId, HAEAiDubbingAudioInfo audioInfo, int progress,
            Pair<Integer, Integer> range, Bundle bundle);

        void onSpeakerUpdate(List<HAEAiDubbingSpeaker> speakers, List<String> languages, List<String> fatal);
    }

    private static final class Task {
        final String id;

        final String text;

        final int mode;

        final HAEAiDubbingConfig config;

        /**
         * Set by stop from another thread; the worker checks it between chunks and before each
         * write.
         */
        volatile boolean interrupted;

        Task(String id, String text, int mode, HAEAiDubbingConfig config) {
            this.id = id;
            this.text = text;
            this.mode = mode;
            this.config = config;
        }
    }

    public SynthesisController(SynthesisCallback2 callback, HAEAiDubbingConfig config) {
        this(callback, config, false);
    }

    public SynthesisController(SynthesisCallback2 callback, HAEAiDubbingConfig config, boolean offline) {
        this.callback = callback;
        this.config = config;
        this.offline = offline;
    }

    /**
     * Does nothing while the worker runs, so a second call starts no second thread.
     */
    public synchronized void startup() {
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(this::runTasks, "AiDubbingSynthesis");
        worker.start();
        requestSpeakers("");
    }

    public void requestSpeakers(String language) {
        // A loaded list is answered at once, inside the engine's constructor: the update goes out after the caller's
        // current work, as a request's answer does, so that the callback set after construction hears it.
        SpeakerProvider.getInstance().requestSpeakerList((result, errorCode) -> new Handler(Looper.getMainLooper())
            .post(() -> {
                List<String> fatal = new ArrayList<>();
                // A non-zero result puts the error code in the fatal list; the current speakers
                // are still reported.
                if (result != 0) {
                    fatal.add(String.valueOf(errorCode));
                }
                callback.onSpeakerUpdate(new ArrayList<>(getAllSpeakers()), getLanguages(), fatal);
            }));
    }

    public Set<HAEAiDubbingSpeaker> getAllSpeakers() {
        return SpeakerProvider.getInstance().getSpeakers();
    }

    /**
     * Exact, null-safe match on the language code; an unknown language gives an empty list.
     */
    public List<HAEAiDubbingSpeaker> getSpeakerList(String language) {
        List<HAEAiDubbingSpeaker> speakers = new ArrayList<>();
        for (HAEAiDubbingSpeaker speaker : getAllSpeakers()) {
            if (TextUtils.equals(language, speaker.getLanguage())) {
                speakers.add(speaker);
            }
        }
        return speakers;
    }

    public List<String> getLanguages() {
        // Keeps the first-seen order and drops repeats: speakers in en, zh, en give [en, zh].
        Set<String> languages = new LinkedHashSet<>();
        for (HAEAiDubbingSpeaker speaker : getAllSpeakers()) {
            languages.add(speaker.getLanguage());
        }
        return new ArrayList<>(languages);
    }

    public List<String> getLanguagesDesc() {
        Set<String> descriptions = new LinkedHashSet<>();
        for (HAEAiDubbingSpeaker speaker : getAllSpeakers()) {
            descriptions.add(speaker.getLanguageDesc());
        }
        return new ArrayList<>(descriptions);
    }

    public int isLanguageAvailable(String language) {
        return SpeakerProvider.getInstance().checkLanguageStatus(language, offline);
    }

    /**
     * Merges into the held config, or adopts newConfig when none was given at construction.
     */
    public synchronized void updateConfig(HAEAiDubbingConfig newConfig) {
        if (config == null) {
            config = newConfig;
        } else {
            config.attach(newConfig);
        }
    }

    public String speak(String text, int mode) {
        String taskId = UUID.randomUUID().toString();
        // The flush runs before the offline check, so an offline flush still stops what is
        // playing.
        if ((mode & HAEAiDubbingEngine.QUEUE_FLUSH) != 0) {
            stop();
        }
        if (offline) {
            // Reported on the caller's thread; the returned id never reaches the queue.
            callback.onDispatchError(taskId, error(HAEAiDubbingError.ERR_SPEECH_SYNTHESIS_FAILED,
                "offline synthesis is not available"));
            return taskId;
        }
        // A copy, so config changes after this call leave this task as it was asked for.
        HAEAiDubbingConfig snapshot = new HAEAiDubbingConfig().attach(config);
        queue.add(new Task(taskId, text, mode, snapshot));
        return taskId;
    }

    public void pause() {
        Task task = current;
        // Pausing needs a running task; a second pause is ignored.
        if (task == null || paused) {
            return;
        }
        // The flag goes up before the track pauses, so the worker's next chunk waits in play
        // instead of restarting the track.
        paused = true;
        synchronized (playLock) {
            if (audioTrack != null) {
                audioTrack.pause();
            }
        }
        callback.onDispatchPause(task.id);
    }

    public void resume() {
        Task task = current;
        if (!paused) {
            return;
        }
        // Cleared even with no task running, which undoes a pause left from a task that has since
        // ended.
        paused = false;
        synchronized (playLock) {
            if (audioTrack != null) {
                audioTrack.play();
            }
            // Wakes a worker waiting in play so it writes its held chunk.
            playLock.notifyAll();
        }
        if (task != null) {
            callback.onDispatchResume(task.id);
        }
    }

    /**
     * Drops the queued tasks and interrupts the running one.
     */
    public void stop() {
        // Emptied first, so once the running task ends the worker finds nothing left to take.
        queue.clear();
        Task task = current;
        if (task != null) {
            // stop sends no callback itself: the worker sees the flag, leaves its chunk loop and
            // reports the task as interrupted.
            task.interrupted = true;
        }
        synchronized (playLock) {
            // Clearing the pause keeps the next task from waiting on a pause meant for this one.
            paused = false;
            if (audioTrack != null) {
                audioTrack.pause();
                // flush drops audio already written but not yet heard.
                audioTrack.flush();
            }
            playLock.notifyAll();
        }
    }

    public void setVolume(int millibel) {
        // Millibels to linear gain, capped at 1: -600 gives 10^-0.3, about 0.50, 0 gives 1.0, and
        // any positive value also gives 1.0.
        volumeGain = (float) Math.min(1.0, Math.pow(10, millibel / 2000.0));
        synchronized (playLock) {
            if (audioTrack != null) {
                audioTrack.setVolume(volumeGain);
            }
        }
    }

    public void shutdown() {
        // stop comes first so the running task is flagged before the worker is interrupted.
        stop();
        running = false;
        Thread thread = worker;
        if (thread != null) {
            // Breaks the worker out of queue.take or a pause wait.
            thread.interrupt();
        }
        synchronized (playLock) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    private void runTasks() {
        while (running) {
            Task task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            current = task;
            try {
                synthesize(task);
            } finally {
                // Cleared even when synthesize throws, so pause never targets a finished task.
                current = null;
            }
        }
    }

    private void synthesize(Task task) {
        // Mode bits: playback unless EXTERNAL_PLAYBACK is set, audio callbacks only when
        // OPEN_STREAM is set.
        boolean play = (task.mode & HAEAiDubbingEngine.EXTERNAL_PLAYBACK) == 0;
        boolean stream = (task.mode & HAEAiDubbingEngine.OPEN_STREAM) != 0;
        String language = task.config.getLanguage();
        // One rate per language serves both the request and the playback track.
        int sampleRate = SpeakerProvider.getInstance().getSampleRate(language);
        callback.onDispatchSynthesisStart(task.id);
        // Tracks whether onDispatchStart went out, so onDispatchStop is sent only after it.
        boolean started = false;
        try (InputStream body = request(task, sampleRate)) {
            DataInputStream input = new DataInputStream(body);
            int[] header = new int[HEADER_INT_COUNT];
            boolean hasMore = true;
            // An interrupted task stops reading at the next chunk boundary; closing the stream
            // drops the rest of the answer.
            while (hasMore && !task.interrupted) {
                for (int i = 0; i < HEADER_INT_COUNT; i++) {
                    // DataInputStream reads each int big-endian, matching the header layout; a
                    // stream ending mid-header throws EOFException.
                    header[i] = input.readInt();
                }
                AiDubbingResponseHeader chunk = new AiDubbingResponseHeader(header[0], header[1], header[2], header[3]);
                chunk.setTextStartIndex(header[4]);
                chunk.setTextLen(header[5]);
                // A negative length counts as an empty payload.
                byte[] payload = new byte[Math.max(0, chunk.getReplyLen())];
                input.readFully(payload);
                if (chunk.getErrCode() != 0) {
                    callback.onDispatchError(task.id, serviceError(chunk.getErrCode(), payload));
                    // An error chunk ends the task without the end, complete or stop callbacks.
                    return;
                }
                hasMore = chunk.getHasMore() != 0;
                // End is exclusive: start 12 with length 8 gives the range 12 to 20.
                Pair<Integer, Integer> range = new Pair<>(chunk.getTextStartIndex(),
                    chunk.getTextStartIndex() + chunk.getTextLen());
                callback.onDispatchRangeStart(task.id, range.first, range.second);
                if (stream) {
                    HAEAiDubbingAudioInfo audioInfo = new HAEAiDubbingAudioInfo.AudioInfoBuilder().setAudioData(payload)
                        .setAudioFormat(HAEAiDubbingAudioInfo.FORMAT_PCM_16BIT)
                        .setSampleRateInHz(sampleRate)
                        .setChannelInfo(HAEAiDubbingAudioInfo.CHANNEL_OUT_MONO)
                        .build();
                    // Progress in percent of the text reached: range end 50 in a 200 character
                    // text gives 25; empty text counts as 100.
                    callback.onAudioAvailable(task.id, audioInfo, task.text.isEmpty() ? 100
                        : Math.min(100, range.second * 100 / task.text.length()), range, new Bundle());
                }
                // Empty chunks are neither played nor counted as the start of playback.
                if (play && payload.length > 0) {
                    if (!started) {
                        started = true;
                        callback.onDispatchStart(task.id);
                    }
                    play(task, payload, sampleRate);
                }
            }
        } catch (EOFException e) {
            // A cut-off answer is reported as a synthesis failure; this clause must stay before
            // the IOException one, which would otherwise catch it.
            callback.onDispatchError(task.id, error(HAEAiDubbingError.ERR_SPEECH_SYNTHESIS_FAILED,
                "synthesis answer ended early"));
            return;
        } catch (IOException e) {
            SmartLog.e(TAG, "synthesis request failed: " + e.getMessage());
            // Covers an empty service address, a non-200 answer and transport errors alike.
            callback.onDispatchError(task.id, error(HAEAiDubbingError.ERR_NET_CONNECT_FAILED, e.getMessage()));
            return;
        }
        callback.onDispatchSynthesisEnd(task.id);
        callback.onDispatchSynthesisComplete(task.id, task.interrupted);
        if (started) {
            callback.onDispatchStop(task.id, task.interrupted);
        }
    }

    /**
     * Runs on the worker and blocks in execute until the service answers; the caller owns the
     * returned stream.
     */
    private InputStream request(Task task, int sampleRate) throws IOException {
        AIApplication application = AIApplication.getInstance();
        String baseUrl = GrsUtils.getBusinessUrl(application.getAppContext());
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IOException("service address is empty");
        }
        RequestAiDubbingConfig requestConfig = new RequestAiDubbingConfig().setType(task.config.getType())
            .setSpeed(task.config.getSpeed())
            .setVolume(task.config.getVolume())
            .setSampleRate(sampleRate)
            .setOutputEncoderFormat(task.config.getOutputEncoderFormat());
        String body;
        try {
            body = new AiDubbingRequest(new RequestAiDubbingInput(task.text, task.config.getLanguage()), requestConfig)
                .toJson().toString();
        } catch (JSONException e) {
            // A JSON build failure becomes an IOException so synthesize reports it like a network
            // failure.
            throw new IOException("request build failed", e);
        }
        AIApplicationSetting setting = application.getAppSetting() != null ? application.getAppSetting()
            : AIApplicationSetting.fromResource(application.getAppContext());
        HttpClient client = NetworkManager.getInstance().getHttpClient();
        Request request = client.newRequest()
            .url(baseUrl + SYNTHESIS_PATH)
            .method("POST")
            .addHeader("X-Request-ID", task.id)
            .addHeader("appId", setting.getAppId())
            .addHeader("X-Package-Name", setting.getPackageName())
            .addHeader("certFingerprint", setting.getCertFingerprint())
            .addHeader("Authorization", "Bearer " + application.getAuthorizationToken())
            .requestBody(RequestBodyProviders.create(body))
            .build();
        Response<ResponseBody> response = client.newSubmit(request).execute();
        if (response.getCode() != 200 || response.getBody() == null) {
            // Closed here because the caller only gets, and closes, the body stream of a good
            // answer.
            response.close();
            throw new IOException("synthesis answered " + response.getCode());
        }
        return response.getBody().getInputStream();
    }

    private void play(Task task, byte[] pcm, int sampleRate) {
        AudioTrack track;
        synchronized (playLock) {
            // Waits while paused; stop and resume both notify, and stop's flag ends the wait at
            // once.
            while (paused && !task.interrupted) {
                try {
                    playLock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for runTasks and drops this chunk.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (task.interrupted) {
                return;
            }
            // Rebuilt when missing or when the task's sample rate differs; the buffer holds at
            // least one whole chunk.
            if (audioTrack == null || audioTrack.getSampleRate() != sampleRate) {
                if (audioTrack != null) {
                    audioTrack.release();
                }
                int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, pcm.length), AudioTrack.MODE_STREAM);
                // Applies the gain last set, since setVolume may have run while no track existed.
                audioTrack.setVolume(volumeGain);
            }
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }
            // Written outside the lock so that pause, stop and setVolume are not held up by a
            // blocking write.
            track = audioTrack;
        }
        int written;
        try {
            // This write blocks until the chunk is queued, so playback paces how fast the worker
            // reads the answer.
            written = track.write(pcm, 0, pcm.length);
        } catch (IllegalStateException e) {
            // shutdown released the track during this write
            written = AudioTrack.ERROR_INVALID_OPERATION;
        }
        // a write that fails because the task was stopped or shut down is no error
        if (written < 0 && !task.interrupted) {
            callback.onDispatchError(task.id, error(HAEAiDubbingError.ERR_AUDIO_PLAYER_FAILED, "audio write failed"));
        }
    }

    private static HAEAiDubbingError serviceError(int code, byte[] payload) {
        // Kept as raw text when the payload is not JSON.
        String message = new String(payload, StandardCharsets.UTF_8);
        try {
            AiDubbingErrorResponse response = new AiDubbingErrorResponse();
            response.toData(new JSONObject(message));
            message = response.getRetMsg();
        } catch (JSONException e) {
            SmartLog.w(TAG, "error answer is not JSON");
        }
        // Service code 401 is an authorization failure; any other non-zero code is a synthesis
        // failure.
        int errorId = code == 401 ? HAEAiDubbingError.ERR_AUTHORIZE_FAILED : HAEAiDubbingError.ERR_SPEECH_SYNTHESIS_FAILED;
        return error(errorId, message);
    }

    private static HAEAiDubbingError error(int errorId, String message) {
        return new HAEAiDubbingError.ErrorBuilder().setErrorId(errorId).setErrorMsg(message).build();
    }
}
