/*
 * Declares one listener that extends BandwidthMeter.EventListener and three other interfaces,
 * adding its own player binding and release calls. Audio and video each get paired enabled and
 * disabled callbacks carrying a TaskResult, decoder initialized and released calls, codec errors
 * and input format changes. The format changes pass an optional ReuseEvaluation. There are also
 * audio sink errors, underruns and position advancing, dropped frames, first-frame rendering,
 * frame processing offsets, media period updates and the DRM session release.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.source.j;

import java.util.List;

public interface MediaEventListener extends com.google.android.exoplayer2.y.c, j, com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener, com.google.android.exoplayer2.drm.e {
    /**
     * Takes the player together with a Looper; the interface itself sets no order for this call.
     */
    void bindPlayer(com.google.android.exoplayer2.y player, Looper looper);

    void onAudioCodecError(Exception error);

    void onAudioDecoderInitialized(String decoderName, long timestampMs, long durationMs);

    void onAudioDecoderReleased(String decoderName);

    void onAudioDisabled(TaskResult result);

    void onAudioEnabled(TaskResult result);

    /**
     * The ReuseEvaluation is annotated nullable, so implementations must handle a missing value.
     */
    void onAudioInputFormatChanged(n format, @Nullable ReuseEvaluation reuseEvaluation);

    void onAudioPositionAdvancing(long playoutStartSystemTimeMs);

    void onAudioSinkError(Exception error);

    void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedMs);

    void onDrmSessionReleased();

    void onDroppedFrames(int count, long elapsedMs);

    /**
     * The reading period is nullable, while the list itself is not annotated.
     */
    void onMediaPeriodsUpdated(List<com.google.android.exoplayer2.source.i.b> periods, @Nullable com.google.android.exoplayer2.source.i.b readingPeriod);

    void onRenderedFirstFrame(Object output, long renderTimeMs);

    void onVideoCodecError(Exception error);

    void onVideoDecoderInitialized(String decoderName, long timestampMs, long durationMs);

    void onVideoDecoderReleased(String decoderName);

    void onVideoDisabled(TaskResult result);

    void onVideoEnabled(TaskResult result);

    /**
     * The offset parameter is named in microseconds, unlike the millisecond timing parameters
     * elsewhere.
     */
    void onVideoFrameProcessingOffset(long offsetUs, int frameCount);

    void onVideoInputFormatChanged(n format, @Nullable ReuseEvaluation reuseEvaluation);

    void release();
}
