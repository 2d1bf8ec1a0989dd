package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Drives one export: renders the frames from startTime to endTime one by one, each after the render thread has put
 * the last into the encoder, while (for a video with sound) the audio is decoded into the recorder on a thread of its
 * own; then ends the recording.
 */
public class TrackHelper {
    private static final String TAG = "TrackHelper";

    private static final long FRAME_TIMEOUT_MS = 5000L;

    private final HuaweiVideoEditor editor;

    private final long startTime;

    private final long endTime;

    private final int frameRate;

    private final int clipType;

    private final RecorderEngine.RecordCallback callback;

    private final boolean hdr;

    private final Semaphore frameDone = new Semaphore(0);

    private volatile boolean stopped;

    private Thread videoThread;

    private Thread audioThread;

    public TrackHelper(HuaweiVideoEditor editor, long startTime, long endTime, int frameRate, int clipType,
        RecorderEngine.RecordCallback callback, boolean hdr) {
        this.editor = editor;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frameRate = frameRate;
        this.clipType = clipType;
        this.callback = callback;
        this.hdr = hdr;
    }

    public boolean isHdr() {
        return hdr;
    }

    public synchronized void start() {
        stopped = false;
        if (clipType == 0) {
            audioThread = new Thread(this::runAudio, "ExportAudio");
            audioThread.start();
        }
        videoThread = new Thread(this::runVideo, "ExportVideo");
        videoThread.start();
    }

    private void runAudio() {
        int result = editor.decodeAudio();
        if (result != 0 && !stopped && callback != null) {
            callback.onError(result, "Audio Decode error");
        }
    }

    private void runVideo() {
        long time = startTime;
        while (!stopped) {
            // A frame rendered after its wait timed out must not pass the next frame's wait.
            frameDone.drainPermits();
            int result = editor.exportNextFrame(time, endTime);
            if (result != 0) {
                if (!stopped && callback != null) {
                    callback.onError(result, "export frame failed at " + time);
                }
                return;
            }
            try {
                if (!frameDone.tryAcquire(FRAME_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    SmartLog.w(TAG, "frame not rendered in time: " + time);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (time >= endTime) {
                break;
            }
            time = Math.min(MathUtils.nextNormalizedTimestampMs(time, frameRate), endTime);
        }
        if (!stopped) {
            editor.renderRange(startTime, endTime, clipType);
        }
    }

    /**
     * The render thread has drawn the frame of the time into the encoder.
     */
    public void onFrameRendered(long timeStamp) {
        frameDone.release();
    }

    public synchronized void stop() {
        stopped = true;
        frameDone.release();
    }

    public synchronized void release() {
        stop();
        if (videoThread != null) {
            videoThread.interrupt();
            videoThread = null;
        }
        if (audioThread != null) {
            audioThread.interrupt();
            audioThread = null;
        }
    }
}
