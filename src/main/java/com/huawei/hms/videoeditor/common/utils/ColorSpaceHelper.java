/*
 * Answers color questions about a video file's video track: an integer color standard, a
 * standard/transfer pair with SDR fallbacks, and whether the track is HDR. getVideoColorSpace and
 * isHdrVideoFile each open their own extractor, read the video MediaFormat through CodecUtil, and
 * release the extractor in finally. When the container format lacks "color-standard",
 * getVideoColorSpace hands the same extractor to decodeColorStandard, which feeds samples to a
 * MediaCodec decoder for about one second, waiting for an output format change. getVideoColorInfo
 * queries HmcVideoEngine instead, and nothing is shared between calls except the log tag.
 */
package com.huawei.hms.videoeditor.common.utils;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.ResourceMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;
import com.huawei.hms.videoeditor.sdk.render.MessageLogHelper;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads color space information of video files.
 */
public class ColorSpaceHelper {
    private static final String TAG = "ColorSpaceHelper";
    /**
     * extract the color space info from the video file.
     * @param srcVideoFilePath video file path
     * @return color space value
     */
    public static int getVideoColorSpace(String srcVideoFilePath) {
        // A null or empty path returns 0 before any extractor is created, so 0 is the single
        // "unknown" result for this and every failure path below.
        if (StringUtil.isEmpty(srcVideoFilePath)) {
            return 0;
        }
        IHmcExtractor hmcExtractor = HmcExtractorFactory.createExtractor(srcVideoFilePath);
        try {
            hmcExtractor.setDataSource(srcVideoFilePath);
            // A null format means no video track was found, and the result is 0 without trying to
            // decode.
            MediaFormat mediaFormat = CodecUtil.getMediaFormat(hmcExtractor, "video/", true);
            if (mediaFormat == null) {
                return 0;
            }

            // extract the color standard directly.
            if (mediaFormat.containsKey("color-standard")) {
                // Fast path: the container already reports the standard, so no decoder is created.
                return mediaFormat.getInteger("color-standard");
            }

            long last = System.currentTimeMillis();
            // decode to extract color standard value.
            int colorSpace = decodeColorStandard(hmcExtractor, mediaFormat);
            SmartLog.d(TAG,
                "decodeColorSpace cost " + (System.currentTimeMillis() - last) + "ms, colorSpace=" + colorSpace);
            // Any non-positive decode result collapses to 0, keeping the return value either a
            // real standard or 0.
            return colorSpace > 0 ? colorSpace : 0;
        } catch (Exception e) {
            // Exceptions from setDataSource, the format lookup or decoder creation (the
            // IOException that decodeColorStandard passes on) end up here and fall through to
            // return 0.
            SmartLog.w(TAG, "getVideoColorSpace failed, extract and decode got exception");
        } finally {
            // Runs on every path, including the early returns and after decoding, so the extractor
            // is released once the decoder has finished reading from it.
            hmcExtractor.release();
        }
        return 0;
    }

    /**
     * Reads the color standard and transfer of the video stream, falling back to SDR defaults.
     *
     * @param videoPath video path
     */
    public static ColorInfo getVideoColorInfo(String videoPath) {
        // Both fields start at 0, so if the engine cannot be created the caller gets 0/0 without
        // the SDR fallbacks applied below.
        ColorInfo colorInfo = new ColorInfo();
        HmcVideoEngineParams params = new HmcVideoEngineParams();
        HmcVideoEngine hmcVideoEngine = null;
        params.setFilePath(videoPath).setFrameDecoderType("disabled");
        hmcVideoEngine = HmcVideoEngine.create(params);
        if (hmcVideoEngine == null) {
            MessageLogHelper.log("get video stream color space failed, path: ", videoPath, TAG);
            return colorInfo;
        }
        colorInfo.colorStandard = hmcVideoEngine.getColorStandard();
        colorInfo.colorTransfer = hmcVideoEngine.getColorTransfer();
        // A value of 0 is treated as unspecified and replaced; for example, an engine reporting
        // standard 0 and transfer 0 yields colorStandard 1 and colorTransfer 3.
        if (colorInfo.colorStandard == 0) {
            colorInfo.colorStandard = 1;
            SmartLog.w(TAG, "Reset color standard to COLOR_STANDARD_BT709");
        }

        if (colorInfo.colorTransfer == 0) {
            colorInfo.colorTransfer = 3;
            SmartLog.w(TAG, "Reset color transfer to COLOR_TRANSFER_SDR_VIDEO");
        }
        hmcVideoEngine.release();
        return colorInfo;
    }

    /**
     * It is used to determine whether a video file is an HDR video file.
     * <pre>
     *     The video track format of the extractor is used to extract the media format information of the video file.
     *     KEY_COLOR_STANDARD and KEY_COLOR_TRANSFER information are used to determine whether a video file is an HDR file.
     * </pre>
     *
     * @param srcVideoFilePath video file path
     * @return true means an HDR video file
     */
    @KeepOriginalForApp
    public static boolean isHdrVideoFile(String srcVideoFilePath) {
        if (StringUtil.isEmpty(srcVideoFilePath)) {
            return false;
        }
        IHmcExtractor hmcExtractor = HmcExtractorFactory.createExtractor(srcVideoFilePath);
        try {
            hmcExtractor.setDataSource(srcVideoFilePath);
            MediaFormat mediaFormat = CodecUtil.getMediaFormat(hmcExtractor, "video/", true);
            if (mediaFormat == null) {
                SmartLog.w(TAG, "isHdr: false, failed to get video format, filePath:" + srcVideoFilePath);
                return false;
            }
            // A missing key leaves 0, which fails the BT.2020 check, so files without color
            // metadata are reported as non-HDR.
            int colorStandard = 0;
            if (mediaFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                colorStandard = mediaFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD);
            }
            // HDR needs both conditions: a BT.2020 standard here and a PQ (ST2084) or HLG transfer
            // below. BT.2020 with an SDR transfer still returns false.
            if (colorStandard != MediaFormat.COLOR_STANDARD_BT2020) { // colorStandard != 6
                SmartLog.i(TAG,
                    "isHdr: false, colorStandard:" + colorStandard + ", filePath:" + srcVideoFilePath);
                return false;
            }
            int colorTransfer = 0;
            if (mediaFormat.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                colorTransfer = mediaFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
            }
            if (colorTransfer != MediaFormat.COLOR_TRANSFER_ST2084 &&
                colorTransfer != MediaFormat.COLOR_TRANSFER_HLG) { // colorTransfer != 6 && colorTransfer != 7
                SmartLog.i(TAG,
                    "isHdr: false, colorTransfer:" + colorTransfer + ", filePath:" + srcVideoFilePath);
                return false;
            }
            SmartLog.i(TAG,
                "isHdr: true, colorStandard:" + colorStandard + ", colorTransfer:" + colorTransfer + ", filePath:" + srcVideoFilePath);
            return true;
        } catch (Exception e) {
            // Any exception is logged and the method falls through to return false, after the
            // finally block releases the extractor.
            SmartLog.w(TAG, "getMediaFormat failed");
        } finally {
            hmcExtractor.release();
        }
        return false;
    }

    /**
     * Color standard and color transfer of a video stream.
     */
    public static final class ColorInfo{
        /**
         * Plain mutable holder; 0 in either field means no value was read.
         */
        public int colorStandard = 0;

        public int colorTransfer = 0;
    }

    /**
     * parse the color space by decoding the video data.
     * @param extractor media extractor
     * @param videoFormat video media format
     * @return color space
     * @throws IOException may throw a IO exception
     */
    private static int decodeColorStandard(IHmcExtractor extractor, MediaFormat videoFormat) throws IOException {
        // Only IllegalArgumentException and IllegalStateException are caught here; an IOException
        // from createDecoderByType propagates to getVideoColorSpace.
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
            if (mediaCodec == null) {
                return 0;
            }
            // Paired with onDecoderReleased in the finally block, so the monitor's count stays
            // balanced on every exit once the codec exists.
            ResourceMonitor.onDecoderCreated(TAG);
            // No surface, crypto or flags: the decoder is configured only so that it reports its
            // output format.
            mediaCodec.configure(videoFormat, null, null, 0);
            mediaCodec.start();

            // Each dequeue waits up to 3000 microseconds, and the whole loop is capped at 1000 ms.
            final long DEFAULT_TIME_OUT_US = 3000;
            final long DECODE_VIDEO_MAX_TIME = 1000;
            boolean isEnd = false;
            long startTime = System.currentTimeMillis();

            do {
                // Checked at the top of each iteration, so a pass already under way can run
                // slightly past the limit.
                if ((System.currentTimeMillis() - startTime) >= DECODE_VIDEO_MAX_TIME) {
                    break;
                }
                int inputEleIndex = mediaCodec.dequeueInputBuffer(DEFAULT_TIME_OUT_US);
                if (inputEleIndex >= 0) {
                    ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputEleIndex);
                    // A null input buffer is queued back empty so the slot is returned to the
                    // codec.
                    if (inputBuffer == null) {
                        mediaCodec.queueInputBuffer(inputEleIndex, 0, 0, 0, 0);
                    } else {
                        // Reads the extractor's current sample, then advance moves to the next
                        // one. Samples are pulled in order from wherever the extractor was
                        // positioned by the caller.
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        if (sampleSize >= 0) {
                            mediaCodec.queueInputBuffer(inputEleIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                        } else {
                            // A negative size means no more samples, so an empty buffer flagged
                            // end-of-stream is queued to let the decoder drain.
                            mediaCodec.queueInputBuffer(inputEleIndex, 0, 0, extractor.getSampleTime(),
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }
                // Obtain decoded data.
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int index = mediaCodec.dequeueOutputBuffer(bufferInfo, DEFAULT_TIME_OUT_US);
                if (index >= 0) {
                    // A decoded frame arrived without a preceding format change, so the search
                    // stops and the method returns 0.
                    break;
                }
                switch (index) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER : {
                        break;
                    }
                    // The decoder's output format is where the color standard appears when the
                    // container lacked it; it is 0 if even this format has no such key.
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED : {
                        // get color standard
                        MediaFormat mediaOutputFormat = mediaCodec.getOutputFormat();
                        int colorSpace = 0;
                        if (mediaOutputFormat.containsKey("color-standard")) {
                            colorSpace = mediaOutputFormat.getInteger("color-standard");
                        }
                        return colorSpace;
                    }
                    default: {
                        break;
                    }
                }
                // The loop also ends once the output buffer info carries the end-of-stream flag.
                isEnd = !((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
            } while (!isEnd);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            // Errors from configure, start or buffer calls are logged, and the method returns 0.
            SmartLog.w(TAG, "failed with " + exception.getMessage());
        } finally {
            if (mediaCodec != null) {
                // Release sits in finally, so the codec is freed on the early format-change return
                // as well as on break, timeout and exception.
                mediaCodec.release();
                ResourceMonitor.onDecoderReleased(TAG);
            }
        }
        return 0;
    }
}
