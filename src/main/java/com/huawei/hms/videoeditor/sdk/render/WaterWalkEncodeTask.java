/*
 * Runs one background encode of the file at sourcePath. It reads metadata, sets the engine's
 * duration, and prepares the owner's video encoder and audio path. It then builds an EGL context
 * on the encoder surface, a decoder output texture, a down-sampling renderer and an optional ROI
 * renderer, and hands them all to WaterWalkEngine.encodeVideoFrames. Failures go to the weakly
 * held listener with code 20112. Metadata, extractor, encoder and decoder failures end the run
 * after releasing what was created, while audio and ROI setup failures are only reported.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.hms.videoeditor.common.utils.ColorSpaceHelper;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.MediaCodecWrapper;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoDecoderFactory;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

final class WaterWalkEncodeTask implements Runnable {
    public final String sourcePath;
    /**
     * Held weakly so the task does not keep the listener alive; it is read once at the start of
     * run, and when it is null, errors go unreported.
     */
    public final WeakReference listenerRef;
    public final WaterWalkEngine owner;

    public WaterWalkEncodeTask(WaterWalkEngine engine, String path, WeakReference weakReference) {
        this.owner = engine;
        this.sourcePath = path;
        this.listenerRef = weakReference;
    }

    @Override
    public final void run() {
        // An empty path ends the run without any callback.
        if (TextUtils.isEmpty(this.sourcePath)) {
            return;
        }
        WaterWalkListener listener = (WaterWalkListener) this.listenerRef.get();

        MediaInfoExtractor mediaInfoExtractor = MediaInfoMgr.getInstance().getExtractor(this.sourcePath);
        MediaMetaInfo mediaMetaInfo = null;
        if (mediaInfoExtractor != null) {
            mediaMetaInfo = mediaInfoExtractor.getMediaMetaInfo();
        }
        // A missing extractor and missing metadata are treated alike.
        if (mediaMetaInfo == null) {
            if (listener != null) {
                listener.onError(20112, "mediaMetaInfo is null.");
            }
            return;
        }
        // The duration is converted from ms to µs; for example, 2500 ms becomes 2500000.
        WaterWalkEngine.setDurationUs(this.owner, mediaMetaInfo.getDurationMs(500L) * 1000L);
        if (WaterWalkEngine.getDurationUs(this.owner) <= 0L) {
            if (listener != null) {
                listener.onError(20112, "duration is less than zero.");
            }
            return;
        }

        int height = mediaMetaInfo.getHeight(500L);
        int width = mediaMetaInfo.getWidth(500L);
        int rotation = MathUtils.getMaxNumber(mediaMetaInfo.getRotation(500L), 0);
        int dstWidth = width;
        int dstHeight = height;
        // A quarter-turn rotation swaps the output dimensions; for example, a 1920x1080 stream
        // with rotation 90 is handled as 1080x1920.
        if (rotation == 90 || rotation == 270) {
            dstWidth = height;
            dstHeight = width;
        }

        // From here on, every early return releases the extractor.
        IHmcExtractor extractor = HmcExtractorFactory.createExtractor(this.sourcePath);
        try {
            extractor.setDataSource(this.sourcePath);
        } catch (IOException e) {
            SmartLog.i("WaterWalkEngine", "startVideoFaceDetect: " + e.getMessage());
            if (listener != null) {
                listener.onError(20112, "startVideoFaceDetect: " + e.getMessage());
            }
            extractor.release();
            return;
        }

        MediaFormat format = CodecUtil.getMediaFormat(extractor, "video/", true);
        if (format == null) {
            SmartLog.e("WaterWalkEngine", "Wrong Video Format,IS Null");
            if (listener != null) {
                listener.onError(20112, "VideoFormat is null.");
            }
            extractor.release();
            return;
        }
        // The decoder renders to a Surface rather than to byte buffers, so the format asks for the
        // surface color format.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        Surface encodeSurface = null;
        try {
            // CodecUtil then adjusts the size for HEVC, and the adjusted dimensions are used for
            // both the encoder and the ROI renderer.
            Point dst = CodecUtil.calculateEnCodeWH(dstWidth, dstHeight, "video/hevc");
            SmartLog.i("WaterWalkEngine", "video src w:" + dstWidth + " h:" + dstHeight + " dst w: " + dst.x + " h:" + dst.y);
            dstWidth = dst.x;
            dstHeight = dst.y;
            encodeSurface = WaterWalkEngine.getVideoEncoder(this.owner)
                    .prepare(dstWidth, dstHeight, this.sourcePath, true);
        } catch (IOException | IllegalStateException exception) {
            String message = exception instanceof IOException ? "videoEncoder prepare IO failed" : "videoEncoder mediaCodec start failed";
            ExceptionReporter.reportException(exception, MessageBuilder.create("video encoder prepare error : "), "WaterWalkEngine");
            WaterWalkEngine.getVideoEncoder(this.owner).release();
            if (listener != null) {
                listener.onError(20112, message);
            }
            extractor.release();
            return;
        }
        // An audio failure is reported, but video encoding still proceeds.
        try {
            WaterWalkEngine.encodeAudio(this.owner, this.sourcePath);
        } catch (IOException e) {
            IoExceptionLogger.logIoException(e, MessageBuilder.create("AudioNoPCMDecode encoder prepare error : "), "WaterWalkEngine");
            if (listener != null) {
                listener.onError(20112, "AudioNoPCMDecode encoder prepare error : " + e.getMessage());
            }
        }
        // The EGL context must be current before the textures, programs and render contexts below
        // are created.
        EglCore eglCore = new EglCore(encodeSurface);
        eglCore.initEgl();
        eglCore.makeCurrent();
        DecoderOutputSurface decoderOutputSurface = new DecoderOutputSurface();
        decoderOutputSurface.createTexture();
        RenderContextUtil.initContext();
        // Defaults used when ColorSpaceHelper reports 0 for either field; the warning below names
        // them as BT709 and SDR.
        int colorStandard = 1;
        int colorTransfer = 3;
        ColorSpaceHelper.ColorInfo colorInfo = ColorSpaceHelper.getVideoColorInfo(this.sourcePath);
        if (colorInfo.colorStandard == 0 || colorInfo.colorTransfer == 0) {
            SmartLog.w("WaterWalkEngine", "get color info failed, use default color:BT709 " + "and transfer:SDR, file:" + this.sourcePath);
        } else {
            SmartLog.i("WaterWalkEngine", "color standard: " + colorInfo.colorStandard + ", color transfer: " + colorInfo.colorTransfer);
            colorStandard = colorInfo.colorStandard;
            colorTransfer = colorInfo.colorTransfer;
        }
        // Source and target are set to the same values, so these params describe no color change.
        HdrParams downSampleParams = new HdrParams();
        downSampleParams.setSourceType(colorStandard);
        downSampleParams.setSourceTransfer(colorTransfer);
        downSampleParams.setTargetType(colorStandard);
        downSampleParams.setTargetTransfer(colorTransfer);
        DownSampleRenderer downSampler = new DownSampleRenderer(downSampleParams);
        downSampler.setup();
        downSampler.setInputSurface(decoderOutputSurface.getSurfaceTexture(), decoderOutputSurface.getTextureId());
        downSampler.updateTexCoords();
        // Only the source side is set for the ROI renderer.
        HdrParams roiParams = new HdrParams();
        roiParams.setSourceType(colorStandard);
        roiParams.setSourceTransfer(colorTransfer);
        RoiSurfaceRenderer roiRenderer = new RoiSurfaceRenderer(dstWidth, dstHeight, roiParams);
        try {
            // The ROI renderer is initialised only when the engine enables it; a RuntimeException
            // is reported, but the run continues.
            if (WaterWalkEngine.isEnabled(this.owner)) {
                roiRenderer.init();
                roiRenderer.setSurface(decoderOutputSurface.getSurfaceTexture(), decoderOutputSurface.getTextureId());
            }
        } catch (RuntimeException e) {
            SmartLog.e("WaterWalkEngine", "WaterWalkRenderer prepare failed: " + e);
            if (listener != null) {
                listener.onError(20112, "WaterWalkRenderer prepare failed: " + e);
            }
        }
        // A 921600-byte direct buffer, passed to encodeVideoFrames along with the ROI renderer.
        ByteBuffer roiBuffer = ByteBuffer.allocateDirect(921600);
        MediaCodecWrapper decoder = VideoDecoderFactory.createDecoder(format, decoderOutputSurface.getSurface());
        // Without a decoder, everything created so far is released, roughly in reverse order of
        // creation, before returning.
        if (decoder == null) {
            if (listener != null) {
                listener.onError(20112, "video mediaCodec start failed ");
            }
            roiRenderer.releaseResources();
            downSampler.release();
            RenderContextUtil.releaseContext();
            decoderOutputSurface.release();
            eglCore.release();
            WaterWalkEngine.getVideoEncoder(this.owner).release();
            extractor.release();
            return;
        }

        // An IllegalStateException from the frame loop is reported, and the cleanup below still
        // runs.
        try {
            WaterWalkEngine.encodeVideoFrames(this.owner, extractor, decoder, eglCore, decoderOutputSurface,
                    downSampler, roiRenderer, roiBuffer);
        } catch (IllegalStateException e) {
            if (listener != null) {
                listener.onError(20112, "mediaCodec running failed " + e.getMessage());
            }
        }
        decoderOutputSurface.release();

        // The decoder is flushed and stopped before release, and the extractor is freed, before
        // the GL objects and EGL context are torn down; the encoder is released last.
        decoder.flush();
        decoder.stop();
        decoder.release();
        extractor.release();

        roiRenderer.releaseResources();
        downSampler.release();
        RenderContextUtil.releaseContext();
        decoderOutputSurface.release();
        eglCore.release();
        WaterWalkEngine.getVideoEncoder(this.owner).release();
    }
}
