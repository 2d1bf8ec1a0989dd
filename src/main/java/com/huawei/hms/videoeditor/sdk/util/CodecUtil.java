/*
 * Collects static media helpers for the video editor: probing codec capabilities and encoder size
 * limits, picking encode sizes and bitrates, converting bitmaps to YUV bytes, setting up decoders,
 * validating audio, video and image paths into flag or error codes, estimating export sizes and
 * extracting thumbnails. Codec capability and encode range results are kept in static fields after
 * the first query, so later calls skip the MediaCodecList scan or the encoder creation. Validation
 * runs from verificationVideo or verificationAudio through verificationVideoReal, which merges the
 * bit flags of verificationVideoImp and verificationAudioImp before the public methods map them to
 * numeric codes and analytics events. getThumbnails and getExactThumbnails submit their work to
 * HveCachedPool and report through HVEUtil.HVEThumbnailCallback.
 */
package com.huawei.hms.videoeditor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.ResourceMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.bean.HVEEncodeRange;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioDecoder;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10005;
import com.huawei.hms.videoeditor.sdk.render.ApkUtilBridge;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Holds only static members. The flag constants below double as return values of the verification
 * methods: bit 0 marks audio and bit 4 marks video, so VIDEO_HAVE_VIDEO_AND_AUDIO is 16 | 1 = 17.
 */
@KeepOriginalForApp
public class CodecUtil {
    /**
     * Bit 0 marks audio. AUDIO_ONLY shares the value 1.
     */
    private static final int HAVE_AUDIO = 1;

    public static final int AUDIO_ONLY = 1;

    /**
     * Returned by verificationAudioImp, verificationVideoReal and verifiAudioByFFmpeg when no
     * usable audio is found.
     */
    public static final int AUDIO_ILLEGAL = 2;

    /**
     * Only verifiAudioByFFmpeg returns this value. It does not take part in the flag combination
     * of verificationVideoReal.
     */
    public static final int AUDIO_LEGAL = 7;

    /**
     * Bit 4 (value 16) marks video. VIDEO_ONLY is this bit alone.
     */
    private static final int HAVE_VIDEO = 1 << 4;

    public static final int VIDEO_ONLY = HAVE_VIDEO;

    /**
     * Bit 5 (value 32). verificationVideoImp sets it when no valid extractor exists for the path.
     */
    public static final int VIDEO_ILLEGAL = 1 << 5;

    public static final int VIDEO_HAVE_VIDEO_AND_AUDIO = HAVE_VIDEO | HAVE_AUDIO;

    private static final String TAG = "CodecUtil";
    /**
     * Cached per mime type by getEncodeRange. A null value means either not yet queried or a
     * failed query, and both cases cause a new lookup on the next call.
     */
    private static HVEEncodeRange avcEncodeRange;
    private static HVEEncodeRange hevcEncodeRange;

    /**
     * UNKNOWN is the "not queried yet" sentinel of the capability getters. Static initialisation
     * runs in order, so the three fields below also start as UNKNOWN.
     */
    private static Resolution sAvcDecoderCap = Resolution.UNKNOWN;

    private static Resolution sAvcEncoderCap = sAvcDecoderCap;

    private static Resolution sHevcDecoderCap = sAvcDecoderCap;

    private static Resolution sHevcEncoderCap = sAvcDecoderCap;

    public static final int VIDEO_NO_VIDEO_AND_AUDIO = 0;

    /**
     * return avcDecoderCap cache
     *
     * @return Resolution
     */
    public static Resolution avcDecoderCap() {
        // Lazily fills the cache. codecCap reports failure as NOT_SUPPORT rather than UNKNOWN, so
        // a failed probe is cached too and never retried.
        if (sAvcDecoderCap != Resolution.UNKNOWN) {
            return sAvcDecoderCap;
        }
        sAvcDecoderCap = codecCap(MediaFormat.MIMETYPE_VIDEO_AVC, false);
        return sAvcDecoderCap;
    }

    /**
     * return avcEncoderCap cache
     *
     * @return Resolution
     */
    public static Resolution avcEncoderCap() {
        // Same lazy cache as avcDecoderCap, for the AVC encoder.
        if (sAvcEncoderCap != Resolution.UNKNOWN) {
            return sAvcEncoderCap;
        }
        sAvcEncoderCap = codecCap(MediaFormat.MIMETYPE_VIDEO_AVC, true);
        return sAvcEncoderCap;
    }

    /**
     * Uses 0.2 bits per pixel per frame, then hands the value to checkBitrate for clamping and the
     * HEVC reduction.
     */
    public static int calculateBitrate(MediaCodecInfo.CodecCapabilities caps, MediaFormat format) {
        int bitrate = format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT)
            * format.getInteger(MediaFormat.KEY_FRAME_RATE);
        // The compound assignment widens to double, scales and truncates back to int. For example,
        // 1920 x 1080 x 30 = 62,208,000 becomes 12,441,600.
        bitrate *= 0.2;
        return checkBitrate(caps, format, bitrate);
    }

    /**
     * Calculate the resolution
     *
     * @param inWidth input width
     * @param inHeight input height
     * @param mimeType mimeType
     *
     * @return Point
     */
    public static Point calculateEnCodeWH(int inWidth, int inHeight, String mimeType) {
        // Works on the long side (originWidth) and the short side (originHeight) whatever the
        // orientation. isVertical records whether they were swapped, so the result can be turned
        // back at the end.
        int originWidth = inWidth;
        int originHeight = inHeight;
        boolean isVertical = false;
        if (inHeight > inWidth) {
            originWidth = inHeight;
            originHeight = inWidth;
            isVertical = true;
        }
        // The ratio is short side over long side, for example 1080 / 1920 = 0.5625.
        float originRatio = BigDecimalUtil.div(originHeight, originWidth);
        // Without an encode range these limits stay at 0 and Integer.MAX_VALUE, so only the
        // rounding to multiples of 4 applies.
        int maxWidth = Integer.MAX_VALUE;
        int minWidth = 0;
        int maxHeight = Integer.MAX_VALUE;
        int minHeight = 0;
        // The encoder's width range bounds the long side and its height range bounds the short
        // side.
        HVEEncodeRange hveEncodeRange = getEncodeRange(mimeType);
        if (hveEncodeRange != null) {
            if (hveEncodeRange.getWidthRange() != null) {
                minWidth = hveEncodeRange.getWidthRange().getLower();
                maxWidth = hveEncodeRange.getWidthRange().getUpper();

            }
            if (hveEncodeRange.getHeightRange() != null) {
                minHeight = hveEncodeRange.getHeightRange().getLower();
                maxHeight = hveEncodeRange.getHeightRange().getUpper();
            }
        }
        if (originWidth > maxWidth) {
            SmartLog.w(TAG, "Wrong tracking src Width,Is Too Big");
            originWidth = maxWidth;
        }
        if (originWidth < minWidth) {
            SmartLog.w(TAG, "Wrong tracking src Width,Is Too Small");
            originWidth = minWidth;
        }
        // From here, width holds the short side derived from the clamped long side, and height
        // holds the long side. For example, 1920 x 0.5625 gives 1080.
        int width = (int) BigDecimalUtil.mul(originWidth, originRatio);
        int height = originWidth;
        // If the derived short side is not strictly inside the height range, the short side is
        // clamped instead and the long side is recomputed from it through the ratio. The
        // recomputed long side is kept only when it lies strictly inside the width range;
        // otherwise the long side clamped earlier stays.
        if (minHeight >= width || width >= maxHeight) {
            int encoderHeight = originHeight;
            if (originHeight > maxHeight) {
                SmartLog.w(TAG, "Wrong tracking src Height,Is Too Big");
                encoderHeight = maxHeight;
            }
            if (encoderHeight < minHeight) {
                SmartLog.w(TAG, "Wrong tracking src Height,Is Too Small");
                encoderHeight = minHeight;
            }
            int transWidth = (int) BigDecimalUtil.div(encoderHeight, originRatio);
            if (minWidth < transWidth && transWidth < maxWidth) {
                height = transWidth;
            }
            width = encoderHeight;
        }
        // Rounds each side up to a multiple of 4, so 1078 becomes 1080 and 1920 stays 1920.
        int leftWidth = width % 4;
        int leftHeight = height % 4;
        if (leftWidth != 0) {
            width += 4 - leftWidth;
        }
        if (leftHeight != 0) {
            height += 4 - leftHeight;
        }
        // Portrait input returns (short, long) and landscape input returns (long, short). A
        // 1920x1080 input with wide enough ranges therefore returns Point(1920, 1080).
        if (isVertical) {
            return new Point(width, height);
        } else {
            return new Point(height, width);
        }
    }

    /**
     * Bitrate check
     *
     * @param caps caps
     * @param format format
     * @param bitrate bitrate
     */
    public static int checkBitrate(MediaCodecInfo.CodecCapabilities caps, MediaFormat format, int bitrate) {
        String mimeType = format.getString(MediaFormat.KEY_MIME);
        // caps must describe a video codec, since getVideoCapabilities is dereferenced directly.
        // Above the upper bound the bitrate drops to three quarters of that bound; below the lower
        // bound it rises to the bound. For example, upper 20,000,000 with a request of 25,000,000
        // gives 15,000,000.
        Range<Integer> supportedBitrate = caps.getVideoCapabilities().getBitrateRange();
        if (supportedBitrate != null) {
            if (bitrate > supportedBitrate.getUpper()) {
                bitrate = (supportedBitrate.getUpper() * 3) / 4;
            }
            if (bitrate < supportedBitrate.getLower()) {
                bitrate = supportedBitrate.getLower();
            }
        }

        // The HEVC reduction is applied after the clamp, so 15,000,000 becomes 9,000,000.
        if (TextUtils.equals(mimeType, MediaFormat.MIMETYPE_VIDEO_HEVC)) {
            return bitrate * 3 / 5;
        }

        return bitrate;
    }

    /**
     * getMediaCodecInfo skips codecs whose names mark them as software, so only the remaining
     * codecs are probed. Both a missing codec and an IllegalArgumentException from
     * getCapabilitiesForType give NOT_SUPPORT.
     */
    public static Resolution codecCap(String mime, boolean isEncoder) {
        MediaCodecInfo codecInfo = getMediaCodecInfo(mime, isEncoder);
        if (codecInfo == null) {
            SmartLog.i(TAG, "codecCap: mime=" + mime + ",isEncoder=" + isEncoder + " not support");
            return Resolution.NOT_SUPPORT;
        }
        Resolution ret;
        // Implement-Level
        try {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mime);
            ret = queryCapabilities(capabilities.getVideoCapabilities());
            SmartLog.i(TAG, "codecCap: mime=" + mime + ",isEncoder=" + isEncoder + ",ret=" + ret);
        } catch (IllegalArgumentException e) {
            SmartLog.i(TAG, "codecCap IllegalArgumentException: mime=" + mime + ",isEncoder=" + isEncoder);
            ret = Resolution.NOT_SUPPORT;
        }
        return ret;
    }

    /**
     * Creates decoder for decoding video stream.
     *
     * @param videoFormat The MediaFormat for the video stream.
     * @return MediaCodec instance for the decoder, or null.
     */
    public static MediaCodec createVideoDecoder(MediaFormat videoFormat) {
        // Returns a decoder chosen only by mime type, not yet configured. The caller owns it: it
        // must configure and start it, for example with startVideoDecoder, and release it. Returns
        // null when the format is null, has no "mime" key (the value of MediaFormat.KEY_MIME), or
        // creation throws.
        MediaCodec decoder = null;
        if (videoFormat != null && videoFormat.containsKey("mime")) {
            String mimeType = videoFormat.getString("mime");
            if (mimeType == null) {
                return null;
            }
            try {
                decoder = MediaCodec.createDecoderByType(mimeType);
                SmartLog.d(TAG, "Succeed to create default decoder " + mimeType);
            } catch (IllegalArgumentException | IllegalStateException | IOException e1) {
                SmartLog.w(TAG, LogMessageBuilder2.concatMessage("Failed to create MediaCodec decoder for ", mimeType, " ").append(e1.getMessage()).toString());
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                }
            }
        }
        return decoder;
    }

    /**
     * Writes a planar layout: a Y plane of width*height bytes, then a U plane and a V plane of a
     * quarter of that size each. The integer BT.601 limited-range coefficients are used. yuv420sp
     * must hold at least width*height*3/2 bytes. Each chroma sample comes from a single pixel on
     * an even row with an even running index, not from an average. Conversion stops early if argb
     * is shorter than width*height.
     */
    private static void encodeYUV420P(byte[] yuv420sp, int[] argb, int width, int height) {
        int frameSize = width * height;
        int yIndex = 0;
        int uIndex = frameSize;
        // For a 4x2 frame, frameSize is 8: Y fills bytes 0 to 7, U starts at byte 8 and V at byte
        // 10.
        int vIndex = frameSize + (frameSize / 4);
        int r;
        int g;
        int b;
        int y;
        int u;
        int v;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                if (index >= argb.length) {
                    return;
                }
                r = (argb[index] & 0xff0000) >> 16;
                g = (argb[index] & 0xff00) >> 8;
                b = argb[index] & 0xff;
                // A white pixel (255, 255, 255) gives y = (220 * 255 + 128) >> 8 + 16 = 235, and u
                // = v = 128.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                // Values are clamped to 0..255 before the byte cast. Values above 127 are stored
                // as negative bytes, which keeps the unsigned bit pattern.
                yuv420sp[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                    yuv420sp[vIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                }
                index++;
            }
        }
    }

    /**
     * encodeYUV420SP
     *
     * @param yuv420sp yuv420sp
     * @param argb argb
     * @param width width
     * @param height height
     */
    public static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // Uses the same conversion but an NV12-style layout: the Y plane, then one plane of
        // interleaved U,V byte pairs. uvIndex therefore advances by two per chroma sample; a 4x2
        // frame puts its two pairs at bytes 8 to 9 and 10 to 11.
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int r;
        int g;
        int b;
        int y;
        int u;
        int v;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                if (index >= argb.length) {
                    return;
                }
                r = (argb[index] & 0xff0000) >> 16;
                g = (argb[index] & 0xff00) >> 8;
                b = argb[index] & 0xff;
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((112 * b - 38 * r - 74 * g + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                yuv420sp[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                    yuv420sp[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                }
                index++;
            }
        }
    }

    /**
     * Picks the first of the AVC encoder's listed color formats that is one of the four YUV420
     * variants. If none matches, or no AVC encoder exists and the list is empty, it falls back to
     * COLOR_FormatYUV420SemiPlanar. The colorFormat > 0 test ends the loop once a match is stored,
     * because each matched constant is positive.
     */
    private static int getColorFormat() {
        int colorFormat = 0;
        // take the first supported YUV420 format
        for (int format : getMediaCodecList()) {
            switch (format) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                    colorFormat = format;
                    break;
                default:
                    break;
            }
            if (colorFormat > 0) {
                break;
            }
        }
        return colorFormat <= 0 ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar :
            colorFormat;
    }

    /**
     * synchronized guards the two cache fields. Only AVC and HEVC results are cached, so other
     * mime types query an encoder on every call. A null result is stored, but the cache check
     * requires a non-null value, so a failed lookup is retried next time.
     */
    public static synchronized HVEEncodeRange getEncodeRange(String mimeType) {
        if (Objects.equals(mimeType, MediaFormat.MIMETYPE_VIDEO_AVC) && avcEncodeRange != null) {
            return avcEncodeRange;
        }

        if (Objects.equals(mimeType, MediaFormat.MIMETYPE_VIDEO_HEVC) && hevcEncodeRange != null) {
            return hevcEncodeRange;
        }

        HVEEncodeRange hveEncodeRange;
        MediaCodec avcEncoder = null;
        try {
            // A real encoder is created only to read its supported width and height ranges. It is
            // never configured or started.
            avcEncoder = MediaCodec.createEncoderByType(mimeType);
            ResourceMonitor.onEncoderCreated("getEncodeRange");
            MediaCodecInfo.CodecCapabilities avcCapInfo = avcEncoder.getCodecInfo().getCapabilitiesForType(mimeType);
            Range<Integer> widthLimit = avcCapInfo.getVideoCapabilities().getSupportedWidths();
            Range<Integer> heightLimit = avcCapInfo.getVideoCapabilities().getSupportedHeights();
            hveEncodeRange = new HVEEncodeRange();
            hveEncodeRange.setHeightRange(heightLimit);
            hveEncodeRange.setWidthRange(widthLimit);
        } catch (IOException | IllegalStateException |
            IllegalArgumentException | NullPointerException e1) {
            hveEncodeRange = null;
            SmartLog.e(TAG, "getEncodeRange Error = " + e1.getMessage());
        } finally {
            // Releasing in finally frees the codec even when reading its capabilities throws.
            // onEncoderReleased is reported only when an encoder was actually created, matching
            // onEncoderCreated.
            if (avcEncoder != null) {
                avcEncoder.release();
                ResourceMonitor.onEncoderReleased("getEncodeRange");
            }
        }
        if (Objects.equals(mimeType, MediaFormat.MIMETYPE_VIDEO_AVC)) {
            avcEncodeRange = hveEncodeRange;
        } else if (Objects.equals(mimeType, MediaFormat.MIMETYPE_VIDEO_HEVC)) {
            hevcEncodeRange = hveEncodeRange;
        }
        return hveEncodeRange;
    }

    /**
     * Estimate export video file size
     *
     * @param width        The width of the render video
     * @param height       The height of the render video
     * @param frameRate    frame rate
     * @param durationMs   duration of video
     * @param isVideoLines true to apply the reduced video bitrate factor
     * @return estimated export video file size in MB
     */
    public static long getEstimatesExportVideoSize(int width, int height, int frameRate, long durationMs,
        boolean isVideoLines) {
        long size;
        long videoSize;

        videoSize = getEstimatesExportVideoBytes(width, height, frameRate, durationMs, isVideoLines);
        // Shifting right by 20 divides bytes by 1,048,576 and truncates, so 16,069,500 bytes
        // reports 15.
        size = videoSize >> 20;
        return size;
    }

    /**
     * Builds an engine for the path with the frame decoder type set to "disabled" and logs how
     * long creation took. On failure it forwards the path through ApkUtilBridge and returns null.
     * The caller owns a non-null engine and releases it, as isIllegalVideo does.
     */
    public static HmcVideoEngine getHmcVideoEngine(String path) {
        SmartLog.d(TAG, "create HmcVideoEngine to get mediaInfo.");
        long start = System.currentTimeMillis();
        HmcVideoEngineParams params = new HmcVideoEngineParams();
        params.setFilePath(path)
            .setFrameDecoderType("disabled");
        HmcVideoEngine videoEngine = HmcVideoEngine.create(params);
        if (videoEngine == null) {
            ApkUtilBridge.forward("create HmcVideoEngine failed, path: ", path, TAG);
            return null;
        }
        SmartLog.d(TAG, "create success. cost: " + (System.currentTimeMillis() - start));
        return videoEngine;
    }

    /**
     * Scans ALL_CODECS in list order and returns the first codec whose direction matches and which
     * lists the mime case-insensitively. Names starting with OMX.google. or c2.android. are
     * skipped. Null means no such codec.
     */
    private static MediaCodecInfo getMediaCodecInfo(String mime, boolean isEncoder) {
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (codecInfo.isEncoder() != isEncoder) {
                continue;
            }

            String name = codecInfo.getName();

            if (name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                // SoftWare Implement
                continue;
            }

            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }

        }
        return null;
    }

    /**
     * Finds the first encoder in MediaCodecList order that lists exactly video/avc; the comparison
     * is case-sensitive and, unlike getMediaCodecInfo, software codecs are not skipped. Returns
     * that encoder's colorFormats, or an empty array when none exists, which getColorFormat turns
     * into its default.
     */
    private static int[] getMediaCodecList() {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                boolean isSupportVideo = false;
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length && !isSupportVideo; j++) {
                    if (types[j].equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        isSupportVideo = true;
                    }
                }
                if (!isSupportVideo) {
                    continue;
                }
                codecInfo = info;
            }
        }

        // Find a color profile that the codec supports
        if (codecInfo == null) {
            return new int[0];
        }
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(
            MediaFormat.MIMETYPE_VIDEO_AVC);
        return capabilities.colorFormats;
    }

    /**
     * Get the track MediaFormat matching the specified keyword
     *
     * @param extractor IHmcExtractor
     * @param keyword String
     * @param selectTrack boolean true select the track in the data source. false not select
     * @return MediaFormat
     */
    public static MediaFormat getMediaFormat(IHmcExtractor extractor, String keyword, boolean selectTrack) {
        // Returns the first track whose mime contains keyword as a substring, selecting only that
        // track when selectTrack is true. Tracks with a null format or no mime are skipped. Dolby
        // Vision tracks are skipped when getMediaCodecInfo finds no decoder for them. An
        // IllegalArgumentException from getTrackFormat or selectTrack stops the search with null
        // instead of moving to the next track; null is also returned when nothing matches.
        MediaFormat mediaFormat = null;
        int trackCount = extractor.getTrackCount();
        MediaFormat trackMediaFormat;
        for (int i = 0; i < trackCount; i++) {
            try {
                trackMediaFormat = extractor.getTrackFormat(i);
            } catch (IllegalArgumentException e) {
                SmartLog.e(TAG, "mediaExtractor getTrackFormat " + i + "Illegal !");
                return null;
            }

            if (trackMediaFormat == null) {
                continue;
            }
            if (!trackMediaFormat.containsKey(MediaFormat.KEY_MIME)) {
                continue;
            }

            String mime = trackMediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION) &&
                getMediaCodecInfo(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION, false) == null) {
                SmartLog.w(TAG, "Ignoring unsupported dolby vision video track!");
                continue;
            }
            if (mime.contains(keyword)) {
                if (selectTrack) {
                    try {
                        extractor.selectTrack(i);
                    } catch (IllegalArgumentException e) {
                        SmartLog.e(TAG, "mediaExtractor selectTrack " + i + "Illegal !");
                        return null;
                    }
                }
                mediaFormat = trackMediaFormat;
                break;
            }
        }
        return mediaFormat;
    }

    /**
     * get NV12 (YUV420)
     *
     * @param width   The width of the video
     * @param height  The height of the video
     * @param bitmap Input
     * @return byte[] Output, NV12 (YUV420)
     */
    public static byte[] getNV12(int width, int height, Bitmap bitmap) {
        // bitmap must cover at least width x height, since getPixels reads that region with stride
        // width. The output holds width*height*3/2 bytes, for example 1,382,400 for 1280x720. The
        // layout follows getColorFormat: planar only when that returns COLOR_FormatYUV420Planar,
        // interleaved chroma otherwise.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int colorFormat = getColorFormat();
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            encodeYUV420P(yuv, argb, width, height);
        } else {
            encodeYUV420SP(yuv, argb, width, height);
        }
        return yuv;
    }

    /**
     * Same lazy cache as avcDecoderCap, for the HEVC decoder.
     */
    public static Resolution hevcDecoderCap() {
        if (sHevcDecoderCap != Resolution.UNKNOWN) {
            return sHevcDecoderCap;
        }
        sHevcDecoderCap = codecCap(MediaFormat.MIMETYPE_VIDEO_HEVC, false);
        return sHevcDecoderCap;
    }

    /**
     * Same lazy cache as avcDecoderCap, for the HEVC encoder.
     */
    public static Resolution hevcEncoderCap() {
        if (sHevcEncoderCap != Resolution.UNKNOWN) {
            return sHevcEncoderCap;
        }
        sHevcEncoderCap = codecCap(MediaFormat.MIMETYPE_VIDEO_HEVC, true);
        return sHevcEncoderCap;
    }

    public static HVEVisibleFormatBean isIllegalVideo(String path) {
        // Returns null for an empty path, when no video metadata is found, or when the video mime
        // is empty. Audio fields default to 0 and an empty mime when there is no audio extractor
        // or metadata, so a file without audio still yields a bean.
        if (TextUtils.isEmpty(path)) {
            SmartLog.w(TAG, "isIllegalVideo invalid path");
            return null;
        }

        HVEVisibleFormatBean hveVisibleFormatBean = new HVEVisibleFormatBean();

        int sampleRate = 0;
        int channelCount = 0;
        int bitDepth = 0;
        String audioMine = "";
        long start = System.currentTimeMillis();
        MediaInfoExtractor audioExtractor = MediaInfoMgr.getInstance().getAudioExtractor(path);
        SmartLog.i(TAG, "getAudioExtractor time cost: " + (System.currentTimeMillis() - start));
        MediaMetaInfo audioMetaInfo = audioExtractor != null ? audioExtractor.getMediaMetaInfo() : null;
        if (audioMetaInfo != null) {
            sampleRate = audioMetaInfo.getSampleRate();
            channelCount = audioMetaInfo.getChannelCount();
            bitDepth = audioMetaInfo.getSampleBits();
            audioMine = audioMetaInfo.getMineType();
        }
        hveVisibleFormatBean.setBitDepth(bitDepth); // Bit depth
        hveVisibleFormatBean.setMime(audioMine);
        hveVisibleFormatBean.setChannelCount(channelCount);
        hveVisibleFormatBean.setSampleRate(sampleRate);

        MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(path);
        MediaMetaInfo mediaMetaInfo = extractor != null ? extractor.getMediaMetaInfo() : null;
        if (mediaMetaInfo == null) {
            SmartLog.w(TAG, "getMediaMetaInfo return null");
            return null;
        }
        int width = mediaMetaInfo.getWidth(500L);
        int height = mediaMetaInfo.getHeight(500L);
        long duration = mediaMetaInfo.getDurationMs(500L);
        int rotation = mediaMetaInfo.getRotation(500L);
        String videoMine = mediaMetaInfo.getMineType(500L);
        int frameRate = mediaMetaInfo.getFrameRate(500L);
        int bitRate = mediaMetaInfo.getBitRate(500L);

        if (TextUtils.isEmpty(videoMine)) {
            SmartLog.w(TAG, "get video format return null");
            return null;
        }

        // At 90 or 270 degrees the metadata width and height are swapped, so 1920x1080 at 90
        // becomes 1080x1920.
        if (rotation == 90 || rotation == 270) {
            int tempWidth = width;
            width = height;
            height = tempWidth;
        }
        // When the engine opens, its display size, its duration divided by 1000 and its rounded
        // frame rate replace the metadata values, including the swapped size. Rotation and bit
        // rate always come from the metadata. The engine is released right after reading.
        HmcVideoEngine videoEngine = getHmcVideoEngine(path);
        if (videoEngine != null) {
            width = videoEngine.getDisplayWidth();
            height = videoEngine.getDisplayHeight();
            duration = videoEngine.getDuration() / 1000L;
            frameRate = Math.round(videoEngine.getFrameRate());
            videoEngine.release();
        }

        hveVisibleFormatBean.setWidth(width);
        hveVisibleFormatBean.setHeight(height);
        hveVisibleFormatBean.setRotation(rotation);
        hveVisibleFormatBean.setDuration(duration);
        hveVisibleFormatBean.setVideoFormat(videoMine);
        hveVisibleFormatBean.setBitRate(bitRate);
        hveVisibleFormatBean.setFrameRate(frameRate);
        return hveVisibleFormatBean;
    }

    public static boolean isProfileSupported(MediaCodecInfo.CodecCapabilities caps, int profile, int level) {
        // Returns true when caps lists the requested profile at the given level or a numerically
        // higher one. Null caps returns false.
        if (caps == null) {
            return false;
        }
        for (int i = 0; i < caps.profileLevels.length; i++) {
            MediaCodecInfo.CodecProfileLevel profileLevel = caps.profileLevels[i];
            if (profileLevel.profile == profile && profileLevel.level >= level) {
                return true;
            }
        }
        return false;
    }

    private static void exactThumbnailTask(String path, HVEUtil.HVEThumbnailCallback callback, long scale) {
        // Runs on the caller's thread. An empty path reports onFail. A missing extractor or
        // missing metadata returns without invoking the callback. A non-positive duration posts an
        // analytics event and reports onFail with code "1".
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "path is null");
            if (callback != null) {
                callback.onFail("path is null", "");
            }
            return;
        }
        MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(path);
        if (extractor == null) {
            return;
        }
        MediaMetaInfo videoMetaInfo = extractor.getMediaMetaInfo();
        if (videoMetaInfo == null) {
            return;
        }
        long videoDuration = videoMetaInfo.getDurationMs(500L);
        if (videoDuration <= 0) {
            if (callback != null) {
                HianalyticsEvent10000.postEvent("1");
                callback.onFail("1", "Illegal Video");
            }
            return;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // scale is in milliseconds and is converted to microseconds, so 1500 requests
            // 1,500,000 us with OPTION_CLOSEST. The frame may be null when none is found; it is
            // passed to onBitmap as is, followed by onSuccess.
            Bitmap bitmap = retriever.getFrameAtTime(scale * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            if (callback != null) {
                callback.onBitmap(bitmap);
                callback.onSuccess();
            }
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, "getThumbnail error");
            if (callback != null) {
                callback.onFail("IllegalArgumentException", "");
            }
        } finally {
            // The retriever is released on every path once created. An IOException from release is
            // only logged.
            try {
                retriever.release();
            } catch (IOException e) {
                SmartLog.e(TAG, "release retriever failed: " + e.getMessage());
            }
        }
    }

    private static void postFailedEvent10003(String path, int errorFlag) {
        // Reports a failure for a "local" source with errorFlag as a string. Nothing is posted
        // when getInstance returns null.
        HianalyticsEvent10003 hianalyticsEvent10003 = HianalyticsEvent10003.getInstance(path);
        if (hianalyticsEvent10003 != null) {
            hianalyticsEvent10003.postEvent(false, path, "local", String.valueOf(errorFlag));
        }
    }

    /**
     * Resolution capability query
     *
     * @param capabilities VideoCapabilities
     */
    private static Resolution queryCapabilities(MediaCodecInfo.VideoCapabilities capabilities) {
        // Sizes are tested from largest to smallest, so the first hit is the best level. A codec
        // that handles 1920x1080 but not 2560x1440 yields FHD_1080P.
        if (capabilities == null) {
            return Resolution.NOT_SUPPORT;
        }
        if (capabilities.isSizeSupported(3840, 2160)) {
            return Resolution.UHD_4K;
        } else if (capabilities.isSizeSupported(2560, 1440)) {
            return Resolution.QHD_2K;
        } else if (capabilities.isSizeSupported(1920, 1080)) {
            return Resolution.FHD_1080P;
        } else if (capabilities.isSizeSupported(1280, 720)) {
            return Resolution.HD_720P;
        }
        return Resolution.NOT_SUPPORT;
    }

    /**
     * set Csd For Audio
     *
     * @param mediaformat input
     * @param samplingRate Audio sampling rate
     */
    public static void setCsdForAudio(MediaFormat mediaformat, int samplingRate, int channelCount,
            int audioObjectType) {
        // Builds the two-byte AAC AudioSpecificConfig for csd-0: a 5-bit object type, a 4-bit
        // sampling frequency index and a 4-bit channel configuration. The index is the position of
        // samplingRate in the table below. For example, object type 2 at 44100 Hz with 2 channels
        // gives index 4 and bytes 0x12, 0x10.
        int samplingFreqIndex = -1;
        int Myam[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
        for (int i = 0; i < 12; i++) {
            if (Myam[i] == samplingRate) {
                samplingFreqIndex = i;
            }
        }
        ByteBuffer csd1 = ByteBuffer.allocate(2);

        // The first byte holds the object type in its top 5 bits and the index's upper 3 bits in
        // its low bits. The second byte takes the index's lowest bit as its top bit, because the
        // byte cast drops the rest of index << 7, and the channel count in bits 6 to 3.
        csd1.put((byte) ((audioObjectType << 3) | (samplingFreqIndex >> 1)));
        ((Buffer) csd1).position(1);
        csd1.put((byte) ((byte) (samplingFreqIndex << 7) | (channelCount << 3)));
        ((Buffer) csd1).flip();
        mediaformat.setByteBuffer("csd-0", csd1);
    }

    /**
     * Configures and starts the given video decoder.
     *
     * @param decoder A pre-existing decoder.
     * @param videoFormat The MediaFormat for the video stream.
     * @param surface Surface for decoder output.
     * @param callback Callback to which decoder will report events.
     * @param handler Handler for decoder events.
     * @return true if the decoder was started, false otherwise.
     */
    public static boolean startVideoDecoder(MediaCodec decoder, MediaFormat videoFormat, Surface surface,
            MediaCodec.Callback callback, Handler handler) {
        // Returns false without touching the decoder when the format has no mime. The callback is
        // installed only when both callback and handler are given, and before configure, as
        // MediaCodec requires for asynchronous mode; otherwise the decoder runs synchronously. On
        // failure the decoder is neither stopped nor released, so the caller still owns it.
        if (videoFormat == null || !videoFormat.containsKey("mime")) {
            return false;
        }

        try {
            if (decoder == null) {
                SmartLog.e(TAG, "Failed to start MediaCodec for decoder is null");
                return false;
            }
            if (callback != null && handler != null) {
                decoder.setCallback(callback, handler);
            }
            decoder.configure(videoFormat, surface, null, 0);
            decoder.start();
            SmartLog.d(TAG, "Succeed to create default decoder " + decoder.getName());
            return true;
        } catch (IllegalArgumentException | IllegalStateException e2) {
            SmartLog.w(TAG, "Failed to start MediaCodec decoder ");
            return false;
        }
    }

    /**
     * confirm audio
     *
     * @param path String
     * @return AUDIO_LEGAL if an audio track duration was found, otherwise AUDIO_ILLEGAL
     */
    public static int verifiAudioByFFmpeg(String path) {
        // Only the first audio track that can be selected is examined; a track whose selectTrack
        // throws is skipped. The duration comes from durationUs. Without that key, sample times
        // are collected by advancing the extractor, sorted, and taken through
        // EditorUtils.getFromEnd when at least two exist. Returns AUDIO_LEGAL for any non-negative
        // duration, including 0, and AUDIO_ILLEGAL when setDataSource throws or the duration stays
        // -1.
        long durationTime = -1;
        IHmcExtractor mediaExtractor = HmcExtractorFactory.createExtractor(path);
        try {
            mediaExtractor.setDataSource(path);
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
            mediaExtractor.release();
            return CodecUtil.AUDIO_ILLEGAL;
        }

        int trackCount = mediaExtractor.getTrackCount();
        FrameworkDrmFactory.logDebugConcat("count is ", trackCount, TAG);
        for (int i = 0; i < trackCount; i++) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            if (mediaFormat == null) {
                continue;
            }
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime == null || !mime.startsWith("audio")) {
                continue;
            }
            try {
                mediaExtractor.selectTrack(i);
            } catch (IllegalArgumentException e) {
                SmartLog.w(TAG,
                    LogMessageBuilder2.concatMessage("DataSourceExtractor  mime:", mime, " extractor selectTrack error:")
                        .append(e.getMessage())
                        .toString());
                continue;
            }
            if (mediaFormat.containsKey("durationUs")) {
                durationTime = mediaFormat.getLong("durationUs");
            }
            if (durationTime < 0) {
                //  In some audio files, audioFormat does not contain "durationUs" keyword
                ArrayList<Long> timeStampList = new ArrayList<>();
                SmartLog.d(TAG,
                    "before mediaExtractor.getSampleTime() is " + mediaExtractor.getSampleTime());
                // The scan stops at the first negative sample time.
                while (mediaExtractor.getSampleTime() >= 0) {
                    timeStampList.add(mediaExtractor.getSampleTime());
                    mediaExtractor.advance();
                }
                Collections.sort(timeStampList);
                if (timeStampList.size() > 1) {
                    durationTime = (Long) EditorUtils.getFromEnd(timeStampList, 1);
                    LogUtils.logDebugLong("durationTime is ", durationTime, TAG);
                }
            }
            break;
        }
        // Reached on every path after setDataSource succeeds, so the extractor is released once.
        mediaExtractor.release();
        if (durationTime < 0) {
            return CodecUtil.AUDIO_ILLEGAL;
        }

        return CodecUtil.AUDIO_LEGAL;
    }

    /**
     * Audio confirm
     *
     * @param audioPath Audio path
     * @return Confirm the error flag bit
     */
    public static int verificationAudio(String audioPath) {
        // Returns 1201 for a null or empty path. Returns 1202 when verificationVideoReal gives 0,
        // VIDEO_ILLEGAL, VIDEO_ONLY or AUDIO_ILLEGAL. Otherwise returns 0, so AUDIO_ONLY (1) and
        // VIDEO_HAVE_VIDEO_AND_AUDIO (17) pass. Each failure posts an analytics event with the
        // same code.
        if (audioPath == null || TextUtils.isEmpty(audioPath)) {
            HianalyticsEvent10000.postEvent(1201L);
            return 1201;
        }

        int errorcode = verificationVideoReal(audioPath);
        if (errorcode == CodecUtil.VIDEO_NO_VIDEO_AND_AUDIO || errorcode == CodecUtil.VIDEO_ILLEGAL
            || errorcode == CodecUtil.VIDEO_ONLY || errorcode == CodecUtil.AUDIO_ILLEGAL) {
            SmartLog.w(TAG, "verificationVideoReal error, errorcode: " + errorcode);
            HianalyticsEvent10000.postEvent(1202L);
            return 1202;
        }
        return 0;
    }

    private static int verificationAudioImp(String audioPath) {
        // Returns AUDIO_ONLY (1) when audio is found, either through the extractor's audio mime
        // or, failing that, through HmcAudioDecoder. Returns AUDIO_ILLEGAL (2) only when no audio
        // extractor exists and the decoder also rejects the file. Returns 0 when the extractor's
        // metadata is null, or when its mime is not audio and the decoder rejects the file.
        int flags = 0;

        MediaInfoExtractor audioExtractor = MediaInfoMgr.getInstance().getAudioExtractor(audioPath);
        if (audioExtractor == null) {
            SmartLog.w(TAG, "verificationAudioImp getAudioExtractor return null");
            if (HmcAudioDecoder.getAudioInfo(audioPath).isValidAudio()) {
                // When reading through MediaExtractor fails, there may be information in the file that will be parsed
                // But the audio decoder is normal
                flags |= AUDIO_ONLY;
            } else {
                flags |= AUDIO_ILLEGAL;
            }
            return flags;
        }

        MediaMetaInfo audioMetaInfo = audioExtractor.getMediaMetaInfo();
        if (audioMetaInfo != null) {
            String mime = audioMetaInfo.getMineType();
            if (TextUtils.isEmpty(mime) || !mime.contains("audio/")) {
                if (!HmcAudioDecoder.getAudioInfo(audioPath).isValidAudio()) {
                    flags = VIDEO_NO_VIDEO_AND_AUDIO;
                } else {
                    // When reading through MediaExtractor fails, there may be information in the file that will be parsed
                    // But the audio decoder is normal
                    flags |= AUDIO_ONLY;
                }
            } else {
                flags |= AUDIO_ONLY;
            }
        }

        return flags;
    }

    /**
     * Graph confirm
     *
     * @param bitmapPath Graph path
     * @return Confirm the error flag bit
     */
    public static int verificationBitmap(String bitmapPath) {
        // Returns 1206 for a null or empty path and 1207 when the options from BitmapDecodeUtils
        // report a non-positive width or height; otherwise 0. Code 1206 posts one analytics event
        // and 1207 posts two.
        if (bitmapPath == null || TextUtils.isEmpty(bitmapPath)) {
            HianalyticsEvent10005.postFailedEvent(1206);
            return 1206;
        }
        BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(bitmapPath);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            HianalyticsEvent10005.postFailedEvent(1207);
            HianalyticsEvent10000.postEvent(1207L);
            return 1207;
        }
        return 0;
    }

    /**
     * Video confirm
     *
     * @param videoPath Video path
     * @return Confirm the error flag bit
     */
    public static int verificationVideo(String videoPath) {
        // Returns 1203 for a null or empty path and 1204 when verificationVideoReal reports 0,
        // AUDIO_ONLY or VIDEO_ILLEGAL; otherwise 0. Both failures go to postFailedEvent10003 with
        // their code.
        if (videoPath == null || TextUtils.isEmpty(videoPath)) {
            postFailedEvent10003(videoPath, 1203);
            return 1203;
        }
        int errorcode = verificationVideoReal(videoPath);
        if (errorcode == CodecUtil.VIDEO_NO_VIDEO_AND_AUDIO || errorcode == CodecUtil.AUDIO_ONLY
            || errorcode == CodecUtil.VIDEO_ILLEGAL) {
            postFailedEvent10003(videoPath, 1204);
            return 1204;
        }
        return 0;
    }

    private static int verificationVideoImp(String videoPath) {
        // Returns VIDEO_ILLEGAL (32) when no extractor exists or it is not valid, and VIDEO_ONLY
        // (16) when its metadata mime contains "video/"; otherwise 0. Audio is never flagged here.
        int flags = 0;

        MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(videoPath);
        if (extractor == null || !extractor.isValid()) {
            SmartLog.w("verificationVideoImp", "Illegal Video Path");
            flags |= VIDEO_ILLEGAL;
            return flags;
        }

        MediaMetaInfo mediaMetaInfo = extractor.getMediaMetaInfo();
        if (mediaMetaInfo != null) {
            String mime = mediaMetaInfo.getMineType();
            if (!TextUtils.isEmpty(mime) && mime.contains("video/")) {
                return VIDEO_ONLY;
            }
        }

        return flags;
    }

    /**
     * Comprehensive judgment
     *
     * @param videoPath Video path
     * @return Confirm the error flag bit
     */
    public static int verificationVideoReal(String videoPath) {
        // Both probes always run. A video-illegal result becomes AUDIO_ONLY if audio was found,
        // else VIDEO_ILLEGAL. An audio-illegal result becomes VIDEO_ONLY if video was found, else
        // AUDIO_ILLEGAL. Otherwise the flags are OR-ed: 16 | 1 = 17 for both, 16 | 0 = 16 for
        // video alone, 0 | 0 = 0 for neither.
        int flags = verificationVideoImp(videoPath);
        int videoFormatErrorCode = verificationAudioImp(videoPath);

        if (flags == VIDEO_ILLEGAL) {
            if (videoFormatErrorCode == AUDIO_ONLY) {
                return AUDIO_ONLY;
            }
            return VIDEO_ILLEGAL;
        } else if (videoFormatErrorCode == AUDIO_ILLEGAL) {
            if (flags == VIDEO_ONLY) {
                return VIDEO_ONLY;
            }
            return AUDIO_ILLEGAL;
        } else {
            flags |= videoFormatErrorCode;
        }

        return flags;
    }

    /**
     * Estimate export video file size
     *
     * @param property     videoProperty
     * @param durationMs   duration of video
     * @param isVideoLines true to apply the reduced video bitrate factor
     * @return estimated export video file size in MB
     */
    public static long getEstimatesExportVideoSize(HVEVideoProperty property, long durationMs, boolean isVideoLines) {
        long size;
        long videoSize;

        videoSize = getEstimatesExportVideoBytes(property, durationMs, isVideoLines);
        // Same truncating conversion to MB as the width and height overload.
        size = videoSize >> 20;
        return size;
    }

    /**
     * Fetch Exact Thumbnail
     *
     * @param path The path of video
     * @param callback Thumbnail Callback
     * @param timestamp Timestamp, unit: millisecond
     */
    public static void fetchExactThumbnail(String path, HVEUtil.HVEThumbnailCallback callback, long timestamp) {
        // Runs synchronously on the caller's thread. getExactThumbnails is the version that uses
        // the pool.
        exactThumbnailTask(path, callback, timestamp);
    }

    /**
     * Estimate export video file size
     *
     * @param width        The width of the render video
     * @param height       The height of the render video
     * @param frameRate    frame rate
     * @param durationMs   duration of video
     * @param isVideoLines true to apply the reduced video bitrate factor
     * @return estimated export video file size in bytes
     */
    public static long getEstimatesExportVideoBytes(int width, int height, int frameRate, long durationMs,
        boolean isVideoLines) {
        // audio size
        double audioSize = durationMs * 1.0F / 1000.0F * 352800.0 * 2.0 / 8.0;
        // video size, 0.2 bits per pixel and frame
        double videoSize = width * height * frameRate * 0.2 * durationMs / 1024.0 * (isVideoLines ? 0.6F : 1.0F) / 8.0;
        // Audio counts as seconds x 352800 x 2 / 8 = 88,200 bytes per second. Video counts as
        // width x height x frameRate x 0.2 bits, times durationMs / 1024, times 0.6 when
        // isVideoLines is set, divided by 8. For example, 1920x1080 at 30 fps for 10000 ms without
        // isVideoLines gives 882,000 + 15,187,500 = 16,069,500 bytes, truncated by the cast.
        return (long) (audioSize + videoSize);
    }

    /**
     * Estimate export video file size
     *
     * @param property     videoProperty
     * @param durationMs   duration of video
     * @param isVideoLines true to apply the reduced video bitrate factor
     * @return estimated export video file size in bytes
     */
    public static long getEstimatesExportVideoBytes(HVEVideoProperty property, long durationMs, boolean isVideoLines) {
        // audio size
        double audioSize = durationMs * 1.0F / 1000.0F * 44100.0 * 2.0;

        // video
        float videoSize = ((property.calculateBitRate() * durationMs) >> 10) * (isVideoLines ? 0.6F : 1.0F) / 8.0F;

        // Audio again counts as 44100 x 2 = 88,200 bytes per second. For video, calculateBitRate()
        // x durationMs is shifted right by 10 (divided by 1024, truncated) before the 0.6 factor
        // and the division by 8. For example, 8,000,000 for 10000 ms gives 78,125,000 / 8 =
        // 9,765,625, plus 882,000 for audio.
        return (long) (audioSize + videoSize);
    }

    /**
     * Get exact thumbnails
     *
     * @param timestamp Timestamp, unit: millisecond
     * @param path The path of video
     * @param callback Thumbnail Callback
     */
    public static void getExactThumbnails(long timestamp, String path, HVEUtil.HVEThumbnailCallback callback) {
        // Submits fetchExactThumbnail as a HveCachedPool task, so the callback is invoked from
        // within that task. Note the parameter order differs from fetchExactThumbnail: timestamp
        // comes first here.
        HveCachedPool.submit("getExactThumbnails",
            () -> fetchExactThumbnail(path, callback, timestamp));
    }

    public static String getSoftCodecName(String mime) {
        // Only an exact AVC mime gets the AVC name; any other value, null included, gets the HEVC
        // name. Both names carry the c2.android. prefix that getMediaCodecInfo skips.
        return TextUtils.equals(mime, MediaFormat.MIMETYPE_VIDEO_AVC)? "c2.android.avc.encoder" : "c2.android.hevc.encoder";
    }

    /**
     * Gets the thumbnail at the specified interval of the video path
     *
     * @param path Video path
     * @param scale Interval time, unit: millisecond
     * @param thumbnailWidth Thumbnail width
     * @param thumbnailHeight Thumbnail height
     * @param callback Thumbnail Callback
     */
    public static void getThumbnails(String path, long scale, int thumbnailWidth, int thumbnailHeight,
        HVEUtil.HVEThumbnailCallback callback) {
        // Checks the path, extractor, metadata and duration the same way as exactThumbnailTask,
        // but inside a HveCachedPool task. Frames are taken at 0, scale, 2*scale and so on while
        // below the duration, using OPTION_CLOSEST_SYNC. For example, a 10000 ms video with scale
        // 3000 gives frames at 0, 3000, 6000 and 9000 ms: four onBitmap calls, then onSuccess.
        HveCachedPool.submit("CodeUtilGetThumb", () -> {
            if (TextUtils.isEmpty(path)) {
                SmartLog.e(TAG, "path is null");
                if (callback != null) {
                    callback.onFail("path is null", "");
                }
                return;
            }

            MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(path);
            if (extractor == null) {
                return;
            }
            MediaMetaInfo videoMetaInfo = extractor.getMediaMetaInfo();
            if (videoMetaInfo == null) {
                return;
            }
            long duration = videoMetaInfo.getDurationMs(500);
            if (duration <= 0) {
                if (callback != null) {
                    HianalyticsEvent10000.postEvent("1");
                    callback.onFail("1", "Illegal Video");
                }
                return;
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                long videoTime = 0;
                while (videoTime < duration) {
                    Bitmap bitmap = retriever.getFrameAtTime(videoTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // Each frame is scaled to the thumbnail size. The scaled result goes to the
                    // callback and the source bitmap is recycled.
                    Bitmap newBitmap = ImageUtil.scaleBitmap(bitmap, thumbnailWidth, thumbnailHeight);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (callback != null) {
                        callback.onBitmap(newBitmap);
                    }
                    videoTime += scale;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (IllegalArgumentException e) {
                SmartLog.e(TAG, "getThumbnail error");
                if (callback != null) {
                    callback.onFail("IllegalArgumentException", "");
                }
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    SmartLog.e(TAG, "release retriever failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Ordered from no support up to 4K. UNKNOWN serves only as the cache sentinel of the
     * capability getters and is never produced by codecCap. NOT_SUPPORT covers both a missing
     * codec and one that cannot handle 1280x720.
     */
    @KeepOriginalForApp
    public enum Resolution {
        NOT_SUPPORT,
        HD_720P,
        FHD_1080P,
        QHD_2K,
        UHD_4K,
        UNKNOWN,
    }
}
