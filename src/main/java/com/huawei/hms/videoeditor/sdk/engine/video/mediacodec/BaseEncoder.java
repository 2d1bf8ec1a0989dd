package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * A surface-input video encoder writing into an MP4 muxer, with an optional audio track taken from
 * a source file. The output is complete once the video side (finishVideo) and, when audio was asked
 * for, the audio side (finishAudio) are finished; finishLatch counts those sides down.
 */
public class BaseEncoder {
    private static final int BITS_PER_PIXEL_FRAME = 4;

    public final String outputPath;

    protected final String tag;

    protected MediaCodec codec;

    protected MediaMuxer muxer;

    // the muxer's video track index
    protected int trackCount = -1;

    protected int audioTrackIndex = -1;

    // counted down when the drain of the video output ends
    protected CountDownLatch startLatch = new CountDownLatch(1);

    public CountDownLatch finishLatch = new CountDownLatch(1);

    private String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;

    private int colorStandard;

    private int colorTransfer;

    private int frameRate = 30;

    private boolean interrupted;

    private boolean videoFinished;

    private boolean audioFinished;

    private boolean released;

    public BaseEncoder(String outputPath) {
        this(outputPath, "BaseEncoder");
    }

    public BaseEncoder(String outputPath, String tag) {
        this.outputPath = outputPath;
        this.tag = tag;
    }

    public static boolean isInterrupted(BaseEncoder encoder) {
        return encoder.interrupted;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setColorStandard(int colorStandard) {
        this.colorStandard = colorStandard;
    }

    public final void setColorTransfer(int colorTransfer) {
        this.colorTransfer = colorTransfer;
    }

    public final void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Starts the encoder and returns its input surface. With hasAudio, the first audio track of
     * audioSourcePath (when given) is added to the muxer and finishAudio must be called too.
     */
    public Surface prepare(int width, int height, String audioSourcePath, boolean hasAudio) throws IOException {
        finishLatch = new CountDownLatch(hasAudio ? 2 : 1);
        audioFinished = !hasAudio;
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * BITS_PER_PIXEL_FRAME);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        if (colorStandard != 0) {
            format.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorStandard);
        }
        if (colorTransfer != 0) {
            format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, colorTransfer);
        }
        // the output may go to a cache folder not made yet (the reverse cache)
        File parent = new File(outputPath).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create the output folder");
        }
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (hasAudio && audioSourcePath != null) {
            audioTrackIndex = addAudioTrack(audioSourcePath);
        }
        codec = MediaCodec.createEncoderByType(mimeType);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface surface = codec.createInputSurface();
        codec.start();
        return surface;
    }

    private int addAudioTrack(String audioSourcePath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(audioSourcePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return muxer.addTrack(trackFormat);
                }
            }
        } finally {
            extractor.release();
        }
        return -1;
    }

    /**
     * Ends the video input and waits until the drain has written the last frame.
     */
    public final void finishVideo() {
        synchronized (this) {
            if (videoFinished) {
                return;
            }
            videoFinished = true;
        }
        if (codec != null) {
            try {
                codec.signalEndOfInputStream();
                startLatch.await();
            } catch (IllegalStateException | InterruptedException e) {
                SmartLog.e(tag, "finishVideo error: " + e.getMessage());
            }
        }
        finishLatch.countDown();
    }

    public final void finishAudio() {
        synchronized (this) {
            if (audioFinished) {
                return;
            }
            audioFinished = true;
        }
        finishLatch.countDown();
    }

    /**
     * Stops encoding before its end: the output is dropped and the callback reports "interrupt".
     */
    public final void stop() {
        interrupted = true;
        finishVideo();
        finishAudio();
    }

    /**
     * Finishes the sides not finished yet, so the output is completed and the resources are freed.
     */
    public final void release() {
        released = true;
        finishVideo();
        finishAudio();
    }

    public final boolean isReleased() {
        return released;
    }

    public synchronized void releaseResources() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                SmartLog.w(tag, "codec stop error: " + e.getMessage());
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                SmartLog.w(tag, "muxer stop error: " + e.getMessage());
            }
            muxer.release();
            muxer = null;
        }
    }
}
