/*
 * Reverses a video file's frames and, when the file has audio, its audio too, then re-encodes both
 * into one output file. prepare sets up the optional audio reverser, picks the output codec, color
 * and size, gets the encoder's input surface with a GL context on it, and runs the video reverse
 * on the calling thread while audio runs on a pooled thread. A latch with two counts joins the
 * sides: the video finish callback releases one count, and the audio finish releases the other (or
 * no-audio releases it at once). A waiting task then closes the video track and reports the
 * result.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.common.utils.ColorSpaceHelper;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.bean.HVEEncodeRange;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.render.EditorRuntimeException2;
import com.huawei.hms.videoeditor.sdk.render.FrameSink3;
import com.huawei.hms.videoeditor.sdk.render.HdrParams;
import com.huawei.hms.videoeditor.sdk.render.OutputSurface;
import com.huawei.hms.videoeditor.sdk.render.RenderContextUtil;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public final class VideoReverser {
    static final String TAG = "Reverse";
    private AudioReverse audioReverse;
    private final String audioSourcePath;
    private long currentProgress;
    /**
     * awaitFinish blocks on this until both the video side and the audio side have counted down.
     */
    private final CountDownLatch finishLatch;
    /**
     * Output height after rotation, scaling, minimum clamping and rounding to even; set by
     * computeOutputSize, like width.
     */
    private int height;
    /**
     * Set when either reverse side reports failure; once true, the encoder finish callback skips
     * the listener and awaitFinish reports failure.
     */
    private boolean interrupted;
    private ReverseListener listener;
    private final String outputPath;
    private final String sourcePath;
    /**
     * Progress denominator, compared against encoder timestamps in microseconds; the longer of the
     * video and audio durations.
     */
    private long totalDuration;
    private VideoReverse videoReverse;
    private VideoEncoder videoEncoder;
    private int width;

    public interface ReverseListener {
        void onFinished(boolean success, String message);

        void onProgress(long progress, long total);
    }

    public VideoReverser(String sourcePath, String outputPath) {
        CountDownLatch countDownLatch = new CountDownLatch(2);
        this.finishLatch = countDownLatch;
        this.sourcePath = sourcePath;
        // Audio is read from the same file as the video.
        this.audioSourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    /**
     * These static accessors let ReverseCallback and the thread lambdas read and change this
     * instance's private state.
     */
    public static boolean isInterrupted(VideoReverser reverser) {
        return reverser.interrupted;
    }

    public static ReverseListener getListener(VideoReverser reverser) {
        return reverser.listener;
    }

    public static VideoEncoder getVideoEncoder(VideoReverser reverser) {
        return reverser.videoEncoder;
    }

    public static void clearVideoEncoder(VideoReverser reverser) {
        reverser.videoEncoder = null;
    }

    public static long getCurrentProgress(VideoReverser reverser) {
        return reverser.currentProgress;
    }

    public static long getTotalDuration(VideoReverser reverser) {
        return reverser.totalDuration;
    }

    public static void notifyProgress(VideoReverser reverser) {
        ReverseListener reverseListener = reverser.listener;
        if (reverseListener != null) {
            reverseListener.onProgress(reverser.currentProgress, reverser.totalDuration);
        }
    }

    public static boolean setInterrupted(VideoReverser reverser, boolean interrupted) {
        reverser.interrupted = interrupted;
        return interrupted;
    }

    public static long setCurrentProgress(VideoReverser reverser, long progress) {
        reverser.currentProgress = progress;
        return progress;
    }

    public static CountDownLatch getFinishLatch(VideoReverser reverser) {
        return reverser.finishLatch;
    }

    public static int getWidth(VideoReverser reverser) {
        return reverser.width;
    }

    public static int getHeight(VideoReverser reverser) {
        return reverser.height;
    }

    /**
     * Runs prepare with error cleanup; this is the task that startReverse submits.
     */
    public static void runReverse(VideoReverser reverser) {
        reverser.handleError();
    }

    public static void runAudioReverse(VideoReverser reverser) {
        reverser.startAudioReverse();
    }

    public static void waitForFinish(VideoReverser reverser) {
        reverser.awaitFinish();
    }

    /**
     * Does the whole setup on the calling thread and releases the GL objects once
     * startVideoReverse returns. Throws when the video source cannot be opened or the encoder
     * gives no input surface; a missing or unreadable audio track only turns audio off.
     */
    @RequiresApi(api = 24)
    public final void prepare() throws IOException, EditorRuntimeException2 {
        String audioPath;
        try {
            this.audioReverse = new AudioReverse(this.audioSourcePath);
            this.audioReverse.init();
            this.audioReverse.prepare();
        } catch (IOException e) {
            // Null marks the no-audio path: the encoder is prepared without an audio source, and
            // startAudioReverse releases its latch count at once.
            this.audioReverse = null;
            SmartLog.w(TAG, "No Audio ");
        }
        this.videoEncoder = new VideoEncoder(this.outputPath);
        HdrParams hdrParams = new HdrParams();
        ColorSpaceHelper.ColorInfo videoColorInfo = ColorSpaceHelper.getVideoColorInfo(this.sourcePath);
        int colorStandard;
        int colorTransfer;
        // A zero standard or transfer means the source's color info is unknown, so both fall back
        // to the pair the log names BT709 and SDR.
        if (videoColorInfo.colorStandard == 0 || videoColorInfo.colorTransfer == 0) {
            SmartLog.w(TAG, "get color info failed, use default color:BT709 and transfer:SDR, file:" + this.sourcePath);
            colorStandard = 1;
            colorTransfer = 3;
        } else {
            StringBuilderUtil.appendIndent(new StringBuilder().append("color standard: ").append(videoColorInfo.colorStandard).append(", color transfer: "), videoColorInfo.colorTransfer, TAG);
            colorStandard = videoColorInfo.colorStandard;
            colorTransfer = videoColorInfo.colorTransfer;
        }
        hdrParams.setSourceType(colorStandard);
        hdrParams.setSourceTransfer(colorTransfer);
        // HDR output is kept only when the device supports it and the source transfer is PQ or
        // HLG. In that case the target copies the source color and the output is HEVC; otherwise
        // the output is AVC with the default color pair.
        boolean isHdr = DeviceProfile.isDeviceSupportCuvaHdr() && hdrParams.isSourcePqOrHlg();
        if (isHdr) {
            hdrParams.setTargetTransfer(hdrParams.getSourceTransfer());
            hdrParams.setTargetType(hdrParams.getSourceType());
            computeOutputSize(HVEVideoProperty.EncodeType.ENCODE_H_265);
            this.videoEncoder.setColorStandard(colorStandard);
            this.videoEncoder.setColorTransfer(colorTransfer);
            this.videoEncoder.setMimeType("video/hevc");
        } else {
            computeOutputSize(HVEVideoProperty.EncodeType.ENCODE_H_264);
            this.videoEncoder.setMimeType("video/avc");
            this.videoEncoder.setColorStandard(1);
            this.videoEncoder.setColorTransfer(3);
        }
        VideoEncoder videoEncoder = this.videoEncoder;
        int encodeWidth = this.width;
        int encodeHeight = this.height;
        if (this.audioReverse != null) {
            audioPath = this.audioSourcePath;
        } else {
            audioPath = null;
        }
        // The audio path and flag are set only when an audio reverser was prepared.
        Surface surface = videoEncoder.prepare(encodeWidth, encodeHeight, audioPath, this.audioReverse != null);
        if (surface != null) {
            // The encoder's input surface becomes the render target and is made current before the
            // context and OutputSurface are created, so their GL state is built on it.
            FrameSink3 frameSink = new FrameSink3(surface, isHdr);
            frameSink.makeCurrent();
            RenderContextUtil.initContext();
            OutputSurface outputSurface = new OutputSurface(this.width, this.height, hdrParams, true);
            outputSurface.checkGlError("#extension GL_OES_EGL_image_external : require\nprecision highp float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord).rgba;\n}\n");
            try {
                VideoReverse videoReverse = new VideoReverse(this.sourcePath, outputSurface);
                this.videoReverse = videoReverse;
                videoReverse.init();
            } catch (IOException e) {
                outputSurface.release();
                RenderContextUtil.releaseContext();
                frameSink.release();
                throw e;
            }
            // Frames are rendered at the computed output size, not at the source size.
            this.videoReverse.setHeight(this.height);
            this.videoReverse.setWidth(this.width);
            if (this.audioReverse != null) {
                this.totalDuration = Math.max(this.videoReverse.getDuration(), this.audioReverse.getDurationUs());
            } else {
                this.totalDuration = this.videoReverse.getDuration();
            }
            startVideoReverse(outputSurface, frameSink);
            outputSurface.release();
            RenderContextUtil.releaseContext();
            frameSink.release();
            return;
        }
        // Without an encoder input surface there is nothing to render into.
        throw new EditorRuntimeException2("prepareSync surface null");
    }

    /**
     * Sets the encoder width and height from the source metadata, limited by the chosen codec's
     * minimum sizes.
     */
    private void computeOutputSize(HVEVideoProperty.EncodeType encodeType) {
        MediaMetaInfo mediaMetaInfo;
        MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(this.sourcePath);
        if (extractor != null) {
            mediaMetaInfo = extractor.getMediaMetaInfo();
        } else {
            mediaMetaInfo = null;
        }
        int rotation;
        // With no metadata both sides stay 0, and every later adjustment is skipped, leaving a 0x0
        // size.
        if (mediaMetaInfo == null) {
            this.width = 0;
            this.height = 0;
            rotation = 0;
        } else {
            this.width = mediaMetaInfo.getWidth(500L);
            this.height = mediaMetaInfo.getHeight(500L);
            rotation = mediaMetaInfo.getRotation(500L);
        }
        // A rotated source is encoded with its displayed orientation
        if (rotation == 90 || rotation == 270) {
            // Example: a 1920x1080 frame with rotation 90 becomes 1080x1920 before any scaling.
            int oldWidth = this.width;
            this.width = this.height;
            this.height = oldWidth;
        }
        // Minimum sizes come from the chosen codec's supported range; a missing range, or a
        // missing side of it, leaves that minimum at 0.
        HVEEncodeRange encodeRange = encodeType == HVEVideoProperty.EncodeType.ENCODE_H_265 ? CodecUtil.getEncodeRange("video/hevc") : CodecUtil.getEncodeRange("video/avc");
        int minHeight = 0;
        int minWidth = 0;
        if (encodeRange != null) {
            if (encodeRange.getWidthRange() != null) {
                minWidth = encodeRange.getWidthRange().getLower().intValue();
            }
            if (encodeRange.getHeightRange() != null) {
                minHeight = encodeRange.getHeightRange().getLower().intValue();
            }
        }
        if (this.width > 0 && this.height > 0) {
            int srcWidth = this.width;
            int srcHeight = this.height;
            // The ratio is taken after rotation and before scaling. It is reused to keep the shape
            // when a minimum enlarges one side.
            float ratio = (float) srcWidth / srcHeight;
            // Limit the longer side to 1920 while keeping the aspect ratio
            if (srcWidth > srcHeight) {
                if (srcWidth > 1920) {
                    // Integer division truncates: for 4000x2250, 2250*1920/4000 = 1080, giving
                    // 1920x1080.
                    this.height = (srcHeight * 1920) / srcWidth;
                    this.width = 1920;
                }
            } else if (srcHeight > 1920) {
                this.width = (srcWidth * 1920) / srcHeight;
                this.height = 1920;
            }
            // Raising one side to its minimum rescales the other by the ratio. The height check
            // runs afterwards, so a height still under its minimum wins and recomputes the width.
            if (this.width < minWidth) {
                this.width = minWidth;
                this.height = (int) (((float) minWidth) / ratio);
            }
            if (this.height < minHeight) {
                this.height = minHeight;
                this.width = (int) (((float) minHeight) * ratio);
            }
            // Encoders need even dimensions
            int evenWidth = this.width;
            if (!(evenWidth % 2 == 0)) {
                // An odd side is rounded down when that keeps it at or above the minimum, and
                // rounded up otherwise. With a minimum of 0, 563 becomes 562; an odd value equal
                // to the minimum goes up by one.
                if (evenWidth - minWidth >= 1) {
                    this.width = evenWidth - 1;
                } else {
                    this.width = evenWidth + 1;
                }
            }
            int evenHeight = this.height;
            if (!(evenHeight % 2 == 0)) {
                if (evenHeight - minHeight >= 1) {
                    this.height = evenHeight - 1;
                } else {
                    this.height = evenHeight + 1;
                }
            }
        }
    }

    /**
     * Starts the audio reverse on a pooled thread and the latch waiter on another, then hooks
     * progress and finish callbacks on the encoder. After that it runs the video reverse with a
     * ReverseCallback that draws frames and releases the video count.
     */
    @RequiresApi(api = 24)
    private void startVideoReverse(OutputSurface outputSurface, FrameSink3 frameSink3) {
        HveCachedPool.submit("REVERSE_AUDIO", () -> runAudioReverse(this));
        // The waiter blocks on the latch and closes the video track once both sides have counted
        // down.
        ThreadManager.getInstance().execute(() -> waitForFinish(this));
        VideoEncoder videoEncoder = this.videoEncoder;
        if (videoEncoder != null) {
            videoEncoder.setProgressCallback(new VideoEncoder.VideoEncoderCallback() {
                // Highest whole percent reported so far; progress is only passed on when this
                // value rises.
                private int lastPercent;

                @Override // com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder.VideoEncoderCallback
                public final void onFinished(boolean success, String message) {
                    FrameworkDrmFactory.logInfoBoolean("VideoEncoder finish ", success, VideoReverser.TAG);
                    // When interrupted, success is not passed on here; awaitFinish reports the
                    // failure instead.
                    if (!VideoReverser.this.interrupted && VideoReverser.this.listener != null) {
                        VideoReverser.this.listener.onFinished(success, message);
                    }
                    // The encoder is released and cleared here. Audio samples that arrive later
                    // are then dropped by the null check in audioData.
                    if (VideoReverser.this.videoEncoder != null) {
                        VideoReverser.this.videoEncoder.release();
                        VideoReverser.this.videoEncoder = null;
                    }
                }

                @Override // com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder.VideoEncoderCallback
                public final void onProgress(long timeUs) {
                    // Example: with totalDuration 10,000,000 and timeUs 2,550,000, percent is 25.
                    // A later timestamp that still maps to 25 is ignored, and so is any timestamp
                    // below the last reported one.
                    if (timeUs >= VideoReverser.this.currentProgress) {
                        int percent = (int) ((100 * timeUs) / VideoReverser.this.totalDuration);
                        int previousPercent = this.lastPercent;
                        if (percent > previousPercent) {
                            VideoReverser.this.currentProgress = timeUs;
                            this.lastPercent = percent;
                            notifyProgress(VideoReverser.this);
                        }
                    }
                }
            });
            VideoReverse reverse = this.videoReverse;
            if (reverse != null) {
                reverse.setCallback(new ReverseCallback(this, outputSurface, frameSink3));
                this.videoReverse.reverse();
            }
        }
    }

    /**
     * Runs on the audio thread. With no audio it releases the audio count at once, so the latch
     * then waits only on the video side.
     */
    private void startAudioReverse() {
        AudioReverse reverse = this.audioReverse;
        if (reverse == null) {
            this.finishLatch.countDown();
            return;
        }
        reverse.setCallback(new AudioReverse.AudioDataCallback() {

            @Override // com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.AudioReverse.AudioDataCallback
            public final void audioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
                // Samples that arrive after the encoder was released are dropped.
                if (VideoReverser.this.videoEncoder == null) {
                    SmartLog.w(VideoReverser.TAG, "encoder null return");
                    return;
                }
                try {
                    VideoReverser.this.videoEncoder.writeSample(byteBuffer, bufferInfo);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    SmartLog.e(VideoReverser.TAG, "write audio data error " + e.getLocalizedMessage());
                    return;
                }
                // Progress is sent again with the value last set by the video side; audio samples
                // never advance it.
                notifyProgress(VideoReverser.this);
            }

            @Override // com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.AudioReverse.AudioDataCallback
            public final void onFinish(boolean success, String message) {
                FrameworkDrmFactory.logInfoBoolean("audioReverse finish ", success, VideoReverser.TAG);
                VideoReverser videoReverser = VideoReverser.this;
                // Same merge as on the video side: a failure sets the flag, and a success leaves
                // it as it was.
                videoReverser.interrupted = videoReverser.interrupted || !success;
                if (VideoReverser.this.videoEncoder != null) {
                    // The audio track is closed before the audio count is released.
                    VideoReverser.this.videoEncoder.finishAudio();
                }
                VideoReverser.this.finishLatch.countDown();
            }
        });
        this.audioReverse.reverse();
    }

    public final void setListener(ReverseListener reverseListener) {
        this.listener = reverseListener;
    }

    @RequiresApi(api = 24)
    public final void startReverse() {
        // Returns at once. The whole run, including errors thrown by prepare, happens on a pooled
        // thread and is reported only through the listener.
        HveCachedPool.submit("reverse", () -> runReverse(this));
    }

    /**
     * Runs after both counts are released, and it still goes on if the wait itself is interrupted.
     * It closes the video track, then either reports failure or sends a final progress of total
     * over total. A success result comes only from the encoder finish callback.
     */
    private void awaitFinish() {
        try {
            this.finishLatch.await();
        } catch (InterruptedException e) {
            SmartLog.e(TAG, "" + e.getMessage());
        }
        LogHelper.logBoolean(new StringBuilder().append("encode Stoped = "), this.interrupted, TAG);
        VideoEncoder encoder = this.videoEncoder;
        if (encoder != null) {
            encoder.finishVideo();
        }
        if (this.interrupted) {
            ReverseListener reverseListener = this.listener;
            if (reverseListener != null) {
                reverseListener.onFinished(false, "interrupted");
            }
            return;
        }
        ReverseListener reverseListener = this.listener;
        if (reverseListener != null) {
            long duration = this.totalDuration;
            reverseListener.onProgress(duration, duration);
        }
    }

    /**
     * If prepare throws, this reports failure to the listener, closes both encoder tracks,
     * releases the encoder and interrupts both reversers. Callbacks are detached before each
     * teardown step, so these components cannot call back into this object during cleanup.
     */
    private void handleError() {
        try {
            prepare();
        } catch (IOException | EditorRuntimeException2 e) {
            SmartLog.e(TAG, "" + e.getMessage());
            ReverseListener reverseListener = this.listener;
            if (reverseListener != null) {
                reverseListener.onFinished(false, e.getLocalizedMessage());
            }
            VideoEncoder encoder = this.videoEncoder;
            if (encoder != null) {
                encoder.setProgressCallback((VideoEncoder.VideoEncoderCallback) null);
                this.videoEncoder.finishVideo();
                this.videoEncoder.finishAudio();
                this.videoEncoder.release();
                this.videoEncoder = null;
            }
            AudioReverse audio = this.audioReverse;
            if (audio != null) {
                audio.setCallback(null);
                this.audioReverse.interrupt();
            }
            VideoReverse video = this.videoReverse;
            if (video != null) {
                video.setCallback(null);
                this.videoReverse.interrupt();
            }
        }
    }

    /**
     * Interrupts both reversers and stops the encoder. It does not set the interrupted flag or
     * notify the listener itself, so the reported outcome depends on the callbacks those
     * components then make.
     */
    public final void stop() {
        VideoReverse video = this.videoReverse;
        if (video != null) {
            video.interrupt();
        }
        AudioReverse audio = this.audioReverse;
        if (audio != null) {
            audio.interrupt();
        }
        VideoEncoder encoder = this.videoEncoder;
        if (encoder != null) {
            encoder.stop();
        }
    }
}
