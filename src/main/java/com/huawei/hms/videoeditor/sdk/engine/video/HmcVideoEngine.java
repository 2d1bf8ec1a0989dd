/*
 * Wraps a native video decoding engine behind a handle, giving access to stream metadata and to
 * decoded frames at requested timestamps. Instances come from create(), which runs init() to build
 * the native engine and returns null after releasing it if that fails. Every frame request adds a
 * settable sampling offset to the requested timestamp before it reaches native code. When a
 * SurfaceTextureHolder was supplied, getFrameImage waits for the texture to signal a new frame,
 * skipping the wait when the decoded timestamp repeats the previous one. The getters, frame
 * methods, release and the offset setter all synchronize on the instance, so they share one lock.
 */
package com.huawei.hms.videoeditor.sdk.engine.video;

import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.ResourceMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.MessageLogHelper;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderHelper;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.SurfaceTextureHolder;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

/**
 * video engine
 */
@KeepOriginal
public class HmcVideoEngine {
    private String tag;

    /**
     * Native engine handle; 0 until nativeCreate succeeds and again after release(), which checks
     * it so nativeDestroy runs at most once.
     */
    private long m_nativeHandle = 0;

    /**
     * Timestamp reported by the last frame handed out, or -1 after a failed request, so that the
     * next successful frame is never taken for a repeat.
     */
    private long mLastDecodeOutTimestamp = -1;

    /**
     * Added to each requested timestamp before native calls; for example, a request for 1000 with
     * an offset of 40 asks native code for 1040. setVideoFrameSamplingOffset logs it as
     * microseconds.
     */
    private long mVideoFrameSamplingOffset = 0;

    /**
     * Threshold in milliseconds for the nativeDestroy duration measured in release(); going over
     * it posts an analytics event and a warning.
     */
    public final long destroyTimeout = 1 * 1000;  //销毁超时时间1s

    /**
     * Taken from the params only after native creation succeeds; null means getFrameImage never
     * waits for a texture notification.
     */
    private SurfaceTextureHolder mSurfaceTextureWrapper;

    public HmcVideoEngine() {

    }

    /**
     * create a video engine object
     *
     * @param params
     * video engine init params
     * @return video engine object , null for create failed
     * @see HmcVideoEngineParams
     */
    @KeepOriginal
    public static HmcVideoEngine create(HmcVideoEngineParams params) {
        HmcVideoEngine videoengine = new HmcVideoEngine();
        // On failure, nativeCreate left the handle at 0, so the release() call skips nativeDestroy
        // and returns without doing anything.
        if(!videoengine.init(params)) {
            videoengine.release();
            videoengine = null;
        }
        return videoengine;
    }

    private boolean init(HmcVideoEngineParams params) {
        // Tag built from the identity hash in hex, plus a printable file signature when a path is
        // set; the same tag labels every log line and both ResourceMonitor calls.
        tag = StringBuilders.create("VideoDecoder@").append(Integer.toHexString(hashCode())).toString();
        if (params.getFilePath() != null) {
            tag += "_" + FileUtil.getPrintableFileSignature(params.getFilePath());
        }
        m_nativeHandle = nativeCreate(params);
        if (m_nativeHandle == 0) {
            final String decoderType = params.getFrameDecoderType();
            // Calling equals on the literal also handles a null decoder type, which is reported
            // with the same event code as any other type except "disabled".
            if ("disabled".equals(decoderType)) {
                HianalyticsEvent10000.postEvent(5270L);
            } else {
                HianalyticsEvent10000.postEvent(5201L);
            }

            MessageLogHelper.log("init VideoDecoder Error, decoder type: ", decoderType, getTAG());
            return false;
        }

        mSurfaceTextureWrapper = params.getOutputSurfaceTextureWrapper();
        SmartLog.d(getTAG(), StringBuilders.create("init VideoDecoder end, with surfaceTexture: ")
                .append(mSurfaceTextureWrapper).toString());

        // Paired with onDecoderReleased in release(), which uses the same tag; it is reached only
        // when the native engine exists.
        ResourceMonitor.onDecoderCreated(getTAG());
        return true;
    }

    private native long nativeCreate(HmcVideoEngineParams params);

    private native void nativeDestroy(long videoEngine);

    private native int nativeGetColorRange(long videoEngine);

    private native int nativeGetColorStandard(long videoEngine);

    private native int nativeGetColorTransfer(long videoEngine);

    private native int nativeGetDisplayHeight(long videoEngine);

    private native int nativeGetDisplayWidth(long videoEngine);

    private native long nativeGetDuration(long videoEngine);

    private native HmcImage nativeGetFrameImage(long videoEngine, long timestamp);

    private native HmcImage nativeGetFrameImageWithBestEffort(long videoEngine, long timestamp);

    private native float nativeGetFrameRate(long videoEngine);

    private native int nativeGetRotation(long videoEngine);

    private native void nativePrepareFrameImage(long videoEngine, long timestamp);

    /**
     * get video content's color range
     *
     * @return color range
     */
    @KeepOriginal
    public synchronized int getColorRange() {
        return nativeGetColorRange(m_nativeHandle);
    }

    /**
     * get video content's color standard
     *
     * @return color standard
     */
    @KeepOriginal
    public synchronized int getColorStandard() {
        return nativeGetColorStandard(m_nativeHandle);
    }

    /**
     * get video content's color transfer characteristic
     *
     * @return color transfer characteristic
     */
    @KeepOriginal
    public synchronized int getColorTransfer() {
        return nativeGetColorTransfer(m_nativeHandle);
    }

    /**
     * get video content display rectangle's height
     *
     * @return video content display rectangle's height
     */
    @KeepOriginal
    public synchronized int getDisplayHeight() {
        return nativeGetDisplayHeight(m_nativeHandle);
    }

    /**
     * get video content display rectangle's width
     *
     * @return video content display rectangle's width
     */
    @KeepOriginal
    public synchronized int getDisplayWidth() {
        return nativeGetDisplayWidth(m_nativeHandle);
    }

    /**
     * get video content's duration
     *
     * @return video content's duration
     */
    @KeepOriginal
    public synchronized long getDuration() {
        return nativeGetDuration(m_nativeHandle);
    }

    /**
     * get video content's frame rate
     *
     * @return video content's frame rate
     */
    @KeepOriginal
    public synchronized float getFrameRate() {
        return nativeGetFrameRate(m_nativeHandle);
    }

    /**
     * get video content rotation value
     *
     * @return video content's rotation value
     */
    @KeepOriginal
    public synchronized int getRotation() {
        return nativeGetRotation(m_nativeHandle);
    }

    @KeepOriginal
    public synchronized HmcImage getFrameImage(long timestamp) {
        final long startTime = System.currentTimeMillis();
        HmcImage image = nativeGetFrameImage(m_nativeHandle, timestamp + mVideoFrameSamplingOffset);
        final long decodeDoneTime = System.currentTimeMillis();
        if (image == null) {
            SmartLog.w(getTAG(), MessageBuilder.create("getFrameImage failed, request timestamp: ").append(timestamp).append(", sampling offset: ")
                    .append(mVideoFrameSamplingOffset).append(", decode cost(ms): ")
                    .append(decodeDoneTime - startTime).toString());
            // Clearing the last timestamp forces the next successful frame through the texture
            // wait, even if it carries the timestamp seen before this failure.
            mLastDecodeOutTimestamp = -1;
            return null;
        }

        final long decodeOutTimestamp = image.getTimestamp();
        // The wait is skipped when there is no holder or when the same decoded frame comes back
        // again, because a repeated frame is treated as already delivered to the texture.
        if (mSurfaceTextureWrapper == null || decodeOutTimestamp == mLastDecodeOutTimestamp) {
            SmartLog.d(getTAG(), MessageBuilder.create("getFrameImage success, request timestamp: ").append(timestamp).append(", sampling offset: ")
                    .append(mVideoFrameSamplingOffset).append(", decode cost(ms): ")
                    .append(decodeDoneTime - startTime).toString());
        } else {
            // Wait for the surface texture to be notified, at most twice
            int repeatedTimes = 0;
            // A nonzero result counts as a timeout. The first timeout sets the count to 1 and
            // waits again, and a second timeout sets it to 2 and breaks. The image is returned
            // either way.
            while (mSurfaceTextureWrapper.waitFrameAvailable() != 0) {
                SmartLog.w(getTAG(), MessageBuilder.create("Wait surfaceTexture notify timeout, request timestamp: ").append(timestamp).append(", sampling offset: ")
                        .append(mVideoFrameSamplingOffset).append(", repeated times: ").append(repeatedTimes).toString());
                repeatedTimes += 1;
                if (repeatedTimes >= 2) {
                    break;
                }
            }

            // The notify cost is the total minus the decode time; for example, decode done at 30
            // ms and a total of 50 ms gives 20 ms spent waiting for the texture.
            final long cost = System.currentTimeMillis() - startTime;
            SmartLog.d(getTAG(), MessageBuilder.create("getFrameImage success, request timestamp: ").append(timestamp).append(", sampling offset: ")
                    .append(mVideoFrameSamplingOffset).append(", decode cost(ms): ")
                    .append(decodeDoneTime - startTime).append(", notify cost: ")
                    .append(cost - (decodeDoneTime - startTime)).append(", total: ")
                    .append(cost).toString());
        }


        // Recorded only on success, so the next call can detect that the same frame was returned
        // again.
        mLastDecodeOutTimestamp = decodeOutTimestamp;
        return image;
    }

    @KeepOriginal
    public synchronized HmcImage getFrameImageWithBestEffort(long timestamp) {
        // Same offset rule as getFrameImage, but there is no texture wait and a failure is logged
        // only at debug level. The timestamp is still recorded, so a following getFrameImage that
        // yields this frame skips its wait.
        HmcImage image = nativeGetFrameImageWithBestEffort(m_nativeHandle, timestamp + mVideoFrameSamplingOffset);
        if (image == null) {
            SmartLog.d(getTAG(), MessageBuilder.create("getFrameImageWithBestEffort failed, request timestamp: ").append(timestamp).append(", sampling offset: ")
                    .append(mVideoFrameSamplingOffset).toString());
            mLastDecodeOutTimestamp = -1;
            return null;
        }

        final long decodeOutTimestamp = image.getTimestamp();
        mLastDecodeOutTimestamp = decodeOutTimestamp;
        return image;
    }

    @KeepOriginal
    public synchronized void release() {
        if (m_nativeHandle != 0) {
            SmartLog.i(getTAG(), "VideoDecoder Release!");
            long startTime = System.currentTimeMillis();
            // Destroy is timed because a slow teardown is reported against destroyTimeout.
            nativeDestroy(m_nativeHandle);
            long cost = System.currentTimeMillis() - startTime;
            if (cost > destroyTimeout) {
                HianalyticsEvent10000.postEvent(5260L);
                SmartLog.w(getTAG(), "video engine release cost: " + cost + " ms");
            }
            // Zeroed after destroy so a second release() skips destruction and does not report the
            // release to ResourceMonitor twice.
            m_nativeHandle = 0;

            ResourceMonitor.onDecoderReleased(getTAG());
        }
    }

    public synchronized void prepareFrameImage(long timestamp) {
        // Applies the same offset as the frame getters, so it targets the frame a later
        // getFrameImage(timestamp) call would request.
        nativePrepareFrameImage(m_nativeHandle, timestamp + mVideoFrameSamplingOffset);
    }

    public synchronized void setVideoFrameSamplingOffset(long offset) {
        // Affects only later requests; the recorded last timestamp is left as it is.
        mVideoFrameSamplingOffset = offset;
        LogHelper2.info("setVideoFrameSamplingOffset(us): ", offset, getTAG());
    }

    private String getTAG() {
        return tag;
    }
}
