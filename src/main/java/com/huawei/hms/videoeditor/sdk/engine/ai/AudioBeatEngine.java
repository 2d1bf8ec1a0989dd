/*
 * Finds beats in an audio file in three stages: initialize asks the analyzer factory for an
 * analyzer and keeps it, detect runs detectSync on a background thread, and detectSync decodes the
 * first audio track with MediaExtractor and MediaCodec. Each decoded buffer goes to the analyzer's
 * analyseFrame, and collect keeps the returned beats that the mode allows. The analyzer field and
 * the interrupted flag are volatile because the factory callback, interrupt and release can run on
 * threads other than the detection. An analyzer must have been delivered before detect runs, or
 * the callback gets error 20101.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.ai.sdk.audiobeat.AIAudioBeat;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.AIAudioBeatAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.AIAudioBeatAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.AIAudioBeatAnalyzerSetting;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Beat detection of an audio file: the file is decoded to 16-bit PCM and fed to the ai part's
 * audio beat analyzer; the beats found come back as times in milliseconds of the source.
 */
public class AudioBeatEngine {
    private static final String TAG = "AudioBeatEngine";

    /**
     * Detection mode that keeps only the strong beats; any other mode keeps all beats.
     */
    public static final int MODE_STRONG = 1;

    /**
     * Label a beat must carry to be kept when the mode is MODE_STRONG.
     */
    private static final int LABEL_STRONG = 1;

    /**
     * Wait of 10 ms for each input or output dequeue in decode; a timeout just lets the loop go
     * round and check interrupted again.
     */
    private static final long TIMEOUT_US = 10000L;

    private final String path;

    /**
     * Held weakly so this engine does not keep the editor reachable.
     */
    private final WeakReference<HuaweiVideoEditor> editorRef;

    /**
     * Set by the factory callback and cleared by release; detectSync reads it once into a local,
     * so a release during a run can't null it midway.
     */
    private volatile AIAudioBeatAnalyzer analyzer;

    /**
     * Cleared by detect and set by interrupt and release; the decode loop checks it on each turn,
     * and detectSync then reports 20113.
     */
    private volatile boolean interrupted;

    public AudioBeatEngine(String path, HuaweiVideoEditor editor) {
        this.path = path;
        this.editorRef = new WeakReference<>(editor);
    }

    /**
     * Downloads the analyzer's model if needed and creates the analyzer.
     */
    public void initialize(boolean isFrontReportNeed, HVEAIInitialCallback callback) {
        SmartLog.i(TAG, "initialize, front report: " + isFrontReportNeed);
        // The setting names the file given to the constructor and the model to load; the factory
        // may download the model first, which reaches the caller through onDownloadProgress.
        AIAudioBeatAnalyzerSetting setting = new AIAudioBeatAnalyzerSetting.Factory().setMediaPath(path)
            .setModelName("audiobeat-plg").create();
        AIAudioBeatAnalyzerFactory.getInstance()
            .getAudioBeatAnalyzer(setting, new AIAudioBeatAnalyzerFactory.AIAudioBeatCallback() {
                @Override
                public void createAudioBeatAnalyzer(AIAudioBeatAnalyzer created) {
                    // Stored before the null-callback check, so the analyzer is kept even without
                    // a callback; a null result is stored too, and a later detect then reports
                    // that the analyzer is null.
                    analyzer = created;
                    if (callback == null) {
                        return;
                    }
                    if (created == null) {
                        callback.onError(20120, "create audio beat analyzer failed");
                    } else {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onDownloadSuccess() {
                    SmartLog.i(TAG, "model download success");
                }

                @Override
                public void onDownloadProgress(int progress) {
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (callback != null) {
                        callback.onError(errCode, errMsg);
                    }
                }
            });
    }

    /**
     * Detects the beats of the file on a background thread.
     */
    public void detect(int mode, String filePath, AudioDecodeCallback callback) {
        // Reset before submitting, so an interrupt from an earlier run does not stop this one; an
        // interrupt that arrives before the task starts still stops it.
        interrupted = false;
        ThreadPoolUtil.backgroundSubmit(() -> detectSync(mode, filePath, callback));
    }

    void detectSync(int mode, String filePath, AudioDecodeCallback callback) {
        // Local copy, so a concurrent release that nulls the field does not affect this run.
        AIAudioBeatAnalyzer beatAnalyzer = analyzer;
        if (beatAnalyzer == null) {
            callback.onError(String.valueOf(20101), "analyzer is null");
            return;
        }
        long start = System.currentTimeMillis();
        List<Float> beats = new ArrayList<>();
        // One-element array so the lambda, which can only capture effectively final locals, can
        // count the buffers; the count goes to onSuccess as retrieveIndex.
        int[] calls = new int[1];
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(filePath);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with audio/ is selected and decoded; all
            // other tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                callback.onError(String.valueOf(20112), "no audio track");
                return;
            }
            // The decoder is built from the track's own format with no surface, so its output
            // buffers hold raw audio bytes.
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            // Buffers reach the analyzer in decode order, and the last one carries isEnd; beats
            // from every call accumulate in the same list.
            decode(extractor, decoder, pcm -> {
                calls[0]++;
                collect(beatAnalyzer.analyseFrame(pcm.bytes, pcm.isEnd), mode, beats);
            });
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            SmartLog.e(TAG, "detect failed: " + e.getMessage());
            callback.onError(String.valueOf(20112), e.getMessage());
            return;
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
        }
        // An interrupted decode stops early, so its partial beats are dropped and an error is
        // reported instead.
        if (interrupted) {
            callback.onError(String.valueOf(20113), "interrupted");
            return;
        }
        callback.onSuccess(beats, calls[0], System.currentTimeMillis() - start);
    }

    /**
     * Adds the beats the mode keeps, as milliseconds (the analyzer reports seconds).
     */
    static void collect(AIAudioBeat[] found, int mode, List<Float> beats) {
        if (found == null) {
            return;
        }
        // With MODE_STRONG, a beat at ts 1.5 labelled 1 is added as 1500.0 and one with any other
        // label is skipped; with any other mode, both are added.
        for (AIAudioBeat beat : found) {
            if (beat != null && (mode != MODE_STRONG || beat.getLabel() == LABEL_STRONG)) {
                beats.add((float) (beat.getTs() * 1000));
            }
        }
    }

    /**
     * Feeds compressed samples in and pulls decoded buffers out in one loop, until the decoder
     * emits its end-of-stream buffer or interrupted is set. Each output buffer is copied into a
     * fresh array and passed to the sink before the next turn.
     */
    private void decode(MediaExtractor extractor, MediaCodec decoder, PcmSink sink) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone && !interrupted) {
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer inBuffer = decoder.getInputBuffer(inIndex);
                    // A negative size means the extractor has no more samples, or no buffer was
                    // returned; either way an empty end-of-stream buffer is queued and input
                    // stops.
                    int size = inBuffer == null ? -1 : extractor.readSampleData(inBuffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // The sample's own time is passed so decoded output keeps the source
                        // timing; advance then moves to the next sample.
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex >= 0) {
                // Read before the buffer is released; the flagged buffer is still delivered, and
                // then the loop ends.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                ByteBuffer outBuffer = decoder.getOutputBuffer(outIndex);
                // Copied out because the codec reuses the buffer after releaseOutputBuffer; an
                // empty buffer still yields a zero-length array, so the end flag reaches the sink.
                byte[] pcm = new byte[info.size];
                if (outBuffer != null && info.size > 0) {
                    outBuffer.position(info.offset);
                    outBuffer.get(pcm, 0, info.size);
                }
                decoder.releaseOutputBuffer(outIndex, false);
                sink.accept(new Pcm(pcm, outputDone));
            }
        }
    }

    /**
     * Stops a running detection; it then reports an error.
     */
    public void interrupt() {
        // Volatile write that the decode loop sees on its next turn.
        interrupted = true;
    }

    /**
     * Stops any detection and frees the analyzer; initialize must run again before detect.
     */
    public void release() {
        interrupted = true;
        // The field is taken and cleared first, so a later detect sees null and reports 20101
        // rather than using a stopped analyzer.
        AIAudioBeatAnalyzer beatAnalyzer = analyzer;
        analyzer = null;
        if (beatAnalyzer != null) {
            beatAnalyzer.stop();
        }
    }

    /**
     * One decoded buffer and whether it was the decoder's last.
     */
    private static final class Pcm {
        final byte[] bytes;

        final boolean isEnd;

        Pcm(byte[] bytes, boolean isEnd) {
            this.bytes = bytes;
            this.isEnd = isEnd;
        }
    }

    private interface PcmSink {
        void accept(Pcm pcm);
    }

    /**
     * Result of a beat detection.
     */
    public interface AudioDecodeCallback {
        /**
         * beatTime is in milliseconds, retrieveIndex is the number of analyseFrame calls, and
         * aiDetectionCost is the wall time in ms from the analyzer check to the end of decoding.
         */
        void onSuccess(List<Float> beatTime, int retrieveIndex, long aiDetectionCost);

        void onError(String errorCode, String message);
    }
}
