/*
 * Checks whether a media file can be edited and wraps native editing calls behind integer error
 * codes. isSupportFormat filters a file by extension, size, track layout, codec mime with its
 * profile or level, audio sample rate and the size limits of the AVC output encoder.
 * outSizeEstimate runs that check first, then estimates the output size in megabytes from track
 * bitrates. changeSpeed may create a Surface, hand it to native code, run the native speed change
 * and then tear the surface down. Thumbnail and montage calls go to the Thumbnail and Montage
 * objects each instance holds, and most of their results pass through getJavaError.
 */
package com.huawei.mmedit;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class MMEdit {

    /**
     * Result codes are zero for success and negative for failure; getJavaError folds native
     * results into this range before they reach callers.
     */
    public static final int ERROR_UNKNOWN = -1000000;
    public static final int ERROR_OK = 0;
    /**
     * Low 16-bit mask that getJavaError applies to the magnitude of a native code.
     */
    private static final int JAVA_ERROR_FLAG = 65535;
    public static final int ERROR_NO_INIT = -1;
    public static final int ERROR_OPEN_IO = -2;
    public static final int ERROR_INVALID_PARAM = -3;
    public static final int ERROR_NO_MIME = -4;
    public static final int ERROR_INVALID_MIME = -5;
    public static final int ERROR_LOAD_LIB = -6;
    public static final int ERROR_CONFIGURE_CODEC = -7;
    public static final int ERROR_START_CODEC = -8;
    public static final int ERROR_TIMEOUT = -9;
    public static final int ERROR_INVALID_FPS = -10;
    public static final int ERROR_ALREADY_RUNING = -11;
    public static final int ERROR_FORMAT_NOT_SUPPORT = -12;
    public static final int ERROR_CANCEL = -13;
    public static final int ERROR_OUTPUT_SAMPLERATE_CHANGED = -14;

    private static final String LOG_TAG = "MMEdit";
    /**
     * Sizes are checked against the AVC encoder whatever the source codec is, because
     * isSupportVideoSize is always called with this type.
     */
    private static final String VIDEO_ENCODE_MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    private static final int AUDIO_MAX_SAMPLE_RATE = 48000;
    private static final int SEARCH_ARRAY_ERROR = -1;

    /**
     * Of these constants, the AAC, MPEG4 and HEVC strings drive the profile and level checks
     * below.
     */
    private static final String MEDIA_MIMETYPE_AUDIO_UNKNOWN = "audio/ffmpeg";
    private static final String MEDIA_MIMETYPE_AUDIO_MP3 = "audio/mpeg";
    private static final String MEDIA_MIMETYPE_AUDIO_AAC = "audio/mp4a-latm";
    private static final String MEDIA_MIMETYPE_AUDIO_AMRNB = "audio/3gpp";
    private static final String MEDIA_MIMETYPE_AUDIO_AMRWB = "audio/arm-wb";
    private static final String MEDIA_MIMETYPE_AUDIO_FLAC = "audio/flac";
    private static final String MEDIA_MIMETYPE_AUDIO_OPUS = "audio/opus";
    private static final String MEDIA_MIMETYPE_AUDIO_VORBIS = "audio/vorbis";
    private static final String MEDIA_MIMETYPE_AUDIO_PCMU = "audio/g711-mlaw";
    private static final String MEDIA_MIMETYPE_AUDIO_PCMA = "audio/g711-alaw";
    private static final String MEDIA_MIMETYPE_AUDIO_PCM = "audio/raw";

    private static final String MEDIA_MIMETYPE_VIDEO_UNKNOWN = "video/ffmpeg";
    private static final String MEDIA_MIMETYPE_VIDEO_AVC = "video/avc";
    private static final String MEDIA_MIMETYPE_VIDEO_HEVC = "video/hevc";
    private static final String MEDIA_MIMETYPE_VIDEO_MPEG1 = "video/mpeg";
    private static final String MEDIA_MIMETYPE_VIDEO_MPEG2 = "video/mpeg2";
    private static final String MEDIA_MIMETYPE_VIDEO_MPEG4 = "video/mp4v-es";
    private static final String MEDIA_MIMETYPE_VIDEO_H263 = "video/3gpp";
    private static final String MEDIA_MIMETYPE_VIDEO_VP8 = "video/x-vnd.on2.vp8";
    private static final String MEDIA_MIMETYPE_VIDEO_VP9 = "video/x-vnd.on2.vp9";
    private static final String MEDIA_MIMETYPE_VIDEO_VC1 = "video/vc1";
    private static final String MEDIA_MIMETYPE_VIDEO_FLV1 = "video/x-flv";
    private static final String MEDIA_MIMETYPE_VIDEO_RV = "video/x-pn-realvideo";

    private static final String LIB_NAME = "Edit";
    /**
     * Shared by every instance, so each SurfaceTexture gets a new texture name; the first one
     * created uses 1.
     */
    private static AtomicInteger mTexId = new AtomicInteger();

    /**
     * Lookups are exact, case-sensitive indexOf matches; file extensions are lower-cased by
     * getFileExt before they are compared.
     */
    private static ArrayList mValidFileExtensions = new ArrayList<>(Arrays.asList("3g2", "3gp", "mp4", "m4v", "mkv"));
    private static ArrayList mValidAudioMimes = new ArrayList<>(Arrays.asList("audio/mp4a-latm", "audio/raw", "audio/3gpp"));
    private static ArrayList mValidVideoMimes = new ArrayList<>(Arrays.asList("video/avc", "video/hevc", "video/mp4v-es"));

    public static final int Thread_Status_Idle = -1;
    public static final int Thread_Status_Processing = 1;

    /**
     * 8 × 1024, so dividing a bit count by it gives kilobytes, as outSizeEstimate does.
     */
    private static final int BIT_TO_K = 8 * 1024;
    private static final int BIT_TO_BYTE = 8;
    private static final long ONE_THOUSAND_LONG = 1000;
    /**
     * 2^32 − 1 bytes; isSupportFormat rejects larger inputs.
     */
    private static final long INPUT_MAX_FILE_SIZE = 4294967295L;
    private static final int K_TO_M = 1024;

    /**
     * Shared instance built with a null first argument and -4L; how it is read is up to
     * ThumbnailInfo.
     */
    public static final ThumbnailInfo EOS = new ThumbnailInfo(null, -4L);

    private Surface mSurface = null;
    private SurfaceTexture mSurfaceTexture = null;
    private Thumbnail mThumbnail = null;
    private Montage mMontage = Montage.getInstance();

    static {
        // Runs once, when the class is first initialized, so the native methods below are bound
        // before any instance can call them; if the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError.
        Log.i(LOG_TAG, "mmedit slow eumui version = " + EmuiUtils.VERSION.EMUI_SDK_INT);
        Log.i(LOG_TAG, "mmedit slow so unite version");
        System.loadLibrary(LIB_NAME);
    }

    public MMEdit() {
        // The field initializer leaves this null, so every new instance gets its own Thumbnail
        // here.
        if (mThumbnail == null) {
            mThumbnail = new Thumbnail();
        }
    }

    /**
     * Creates a SurfaceTexture with a fresh texture name, wraps it in a Surface and passes that to
     * native code; the native result is returned as it is, without mapping.
     */
    private int createAndSetSurface() {
        mSurfaceTexture = new SurfaceTexture(mTexId.incrementAndGet());
        mSurface = new Surface(mSurfaceTexture);
        return setSurface(mSurface);
    }

    /**
     * Releases the Surface before its SurfaceTexture and clears both fields, so a later
     * createAndSetSurface starts from nothing.
     */
    private void releaseSurface() {
        mSurface.release();
        mSurfaceTexture.release();
        mSurface = null;
        mSurfaceTexture = null;
    }

    /**
     * Uses only the file name, lower-cased: "clip.MP4" gives "mp4" and "a.tar.gz" gives "gz"; a
     * name with no dot gives lastIndexOf −1, so the whole name comes back.
     */
    protected static String getFileExt(String filePath) {
        File file = new File(filePath);
        String ext = file.getName().toLowerCase();
        return ext.substring(ext.lastIndexOf(".") + 1);
    }

    /**
     * File.length returns 0 when the file is missing or unreadable, and isSupportFormat treats 0
     * as invalid.
     */
    protected static long getFileSize(String filePath) {
        File file = new File(filePath);
        return file.length();
    }

    /**
     * Keeps the low 16 bits of the magnitude and negates it: −2 stays −2, −65538 becomes −2, 0
     * stays 0.
     */
    protected static int getJavaError(int err) {
        return -((-err) & JAVA_ERROR_FLAG);
    }

    /**
     * The mime must be in mValidAudioMimes; AAC is also rejected when it declares any profile
     * other than AAC-LC, while AAC with no profile key passes.
     */
    protected static boolean isSupportAudioMime(MediaFormat mediaFormat, String mime) {
        boolean result = false;

        if (mValidAudioMimes.indexOf(mime) == SEARCH_ARRAY_ERROR) {
            Log.i(LOG_TAG, "isSupportAudioMime not support: " + mime);
        } else {
            result = true;
            if (MEDIA_MIMETYPE_AUDIO_AAC.equals(mime)) {
                if (mediaFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
                    int profile = mediaFormat.getInteger(MediaFormat.KEY_AAC_PROFILE);
                    if (profile != MediaCodecInfo.CodecProfileLevel.AACObjectLC) {
                        Log.e(LOG_TAG, "isSupportAudioMime --- audio acc profile:" + profile + " only support ACC_V1");
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Expects an extension that is already lower-cased, as getFileExt returns it.
     */
    protected static boolean isSupportFileExtensions(String ext) {
        boolean result = true;

        if (mValidFileExtensions.indexOf(ext) == SEARCH_ARRAY_ERROR) {
            Log.e(LOG_TAG, "isSupportFileExtensions --- " + ext + " not valid format");
            result = false;
        }

        return result;
    }

    /**
     * The mime must be in mValidVideoMimes; for MPEG-4 Part 2 a declared level value above 4
     * rejects the track, and a missing level key passes.
     */
    protected static boolean isSupportVideoMime(MediaFormat mediaFormat, String mime) {
        boolean result = false;
        if (mValidVideoMimes.indexOf(mime) == SEARCH_ARRAY_ERROR) {
            Log.i(LOG_TAG, "isSupportVideoMime not support: " + mime);
        } else {
            result = true;
            if (MEDIA_MIMETYPE_VIDEO_MPEG4.equals(mime)) {
                if (mediaFormat.containsKey(MediaFormat.KEY_LEVEL)) {
                    int level = mediaFormat.getInteger(MediaFormat.KEY_LEVEL);
                    if (level > 4) {
                        Log.e(LOG_TAG, "isSupportVideoMime --- mp4v-es level: " + level + " only support level 4");
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * On a device flagged PRODUCT_4K, any size up to 4096 on each side passes without asking the
     * codec. Otherwise an encoder for the mime is created only to find its MediaCodecInfo,
     * released, and its width and height ranges compared with the video.
     */
    private boolean isSupportVideoSize(String mime, int videoWidth, int videoHeight) {
        boolean isVideoMineSupport;
        if (EmuiUtils.PRODUCT_4K && videoWidth <= 4096 && videoHeight <= 4096) {
            Log.d(LOG_TAG, "is 4K product, skip check");
            isVideoMineSupport = true;
        } else {
            int maxWidth = 0;
            int maxHeight = 0;
            int minWidth = 0;
            int minHeight = 0;
            isVideoMineSupport = false;

            MediaCodecInfo codecInfo = null;
            MediaCodec videoEncoder = null;
            try {
                // Failing to create the encoder counts as unsupported, not as an error code.
                videoEncoder = MediaCodec.createEncoderByType(mime);
            } catch (IOException e) {
                Log.e(LOG_TAG, "create video encoder failed");
                return false;
            }

            if (videoEncoder != null) {
                codecInfo = selectCodec(videoEncoder);
            } else {
                Log.e(LOG_TAG, "videoEncoder is null");
                return false;
            }

            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
            }

            if (codecInfo != null) {
                MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo.getCapabilitiesForType(mime).getVideoCapabilities();
                maxWidth = (int) videoCapabilities.getSupportedWidths().getUpper();
                maxHeight = (int) videoCapabilities.getSupportedHeights().getUpper();
                minWidth = (int) videoCapabilities.getSupportedWidths().getLower();
                minHeight = (int) videoCapabilities.getSupportedHeights().getLower();
                Log.d(LOG_TAG, "maxWidth = " + maxWidth + ", maxHeight = " + maxHeight + ", minWidth = " + minWidth + ", minHeight = " + minHeight + ", videoWidth = " + videoWidth + ", videoHeight = " + videoHeight + ", isSizeSupported = " + videoCapabilities.isSizeSupported(videoWidth, videoHeight));

                // Codec limits and video size are each put into landscape order, larger side
                // first, so a portrait 1080×1920 clip is checked as 1920×1080 against the codec's
                // ranges.
                if (maxWidth < maxHeight) {
                    int tmp = maxWidth;
                    maxWidth = maxHeight;
                    maxHeight = tmp;
                }

                if (minWidth < minHeight) {
                    int tmp = minWidth;
                    minWidth = minHeight;
                    minHeight = tmp;
                }

                if (videoWidth < videoHeight) {
                    int tmp = videoWidth;
                    videoWidth = videoHeight;
                    videoHeight = tmp;
                }

                // All four bounds must hold; sizes are checked inclusive at both ends.
                isVideoMineSupport = ((maxHeight >= videoHeight) && (maxWidth >= videoWidth) && (minWidth <= videoWidth) && (minHeight <= videoHeight));
                Log.d(LOG_TAG, "videoCodec resolution support is " + isVideoMineSupport);
            } else {
                Log.e(LOG_TAG, "codecInfo is null");
            }
        }
        return isVideoMineSupport;
    }

    /**
     * Native side of the surface handoff; changeSpeed calls it after the native speed change and
     * before the Java Surface objects are released.
     */
    private static native int destroySurface();

    private static native int setSurface(Object surface);

    private static native int nativeChangeSpeed(String inputFile, String outputFile, int encoderType, int speed);

    /**
     * Finds the MediaCodecInfo whose name matches the created encoder by a linear scan of the
     * device codec list, returning null when nothing matches.
     */
    private MediaCodecInfo selectCodec(MediaCodec videoEncoder) {
        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String codecName = codecInfo.getName();
            if (codecName != null && codecName.equals(videoEncoder.getName())) {
                return codecInfo;
            }
        }

        return null;
    }

    /**
     * With a null input or output path nothing is run and ERROR_INVALID_PARAM comes back.
     * encoderType and speed go to native code as given.
     */
    public int changeSpeed(String inputFile, String outputFile, int encoderType, int speed) {
        int javaError = ERROR_INVALID_PARAM;

        int err;
        if (inputFile != null && outputFile != null) {
            // When the platform supports the surface path, the Surface must exist and be
            // registered before nativeChangeSpeed runs; a failed registration releases it and
            // returns the mapped error without converting anything.
            if (MediaCodecPlatform.isSupportSurfaceForChangeSpeed()) {
                err = createAndSetSurface();
                if (err != ERROR_OK) {
                    releaseSurface();
                    return getJavaError(err);
                }
            }
            err = nativeChangeSpeed(inputFile, outputFile, encoderType, speed);
            // destroySurface tells the native side first, then the Java objects are released; the
            // result of nativeChangeSpeed is mapped only after this cleanup.
            if (MediaCodecPlatform.isSupportSurfaceForChangeSpeed()) {
                destroySurface();
                releaseSurface();
            }
            javaError = getJavaError(err);
        }

        return javaError;
    }

    public int destroyThumbnail() {
        return getJavaError(mThumbnail.destroyThumbnail());
    }

    public int forceStopMontage() {
        return getJavaError(mMontage.forceStopMontage());
    }

    /**
     * Returned as Montage gives it, without getJavaError, because it is a progress value and not a
     * result code.
     */
    public int getMontagePercent() {
        return mMontage.getMontagePercent();
    }

    public int getMontageStatus() {
        return getJavaError(mMontage.getStatus());
    }

    /**
     * Returned raw, like the montage percent, so callers compare it with the Thumbnail status
     * values and not with the error codes.
     */
    public int getThumbnailStatus() {
        return mThumbnail.getStatus();
    }

    /**
     * Rejects null paths, startTimeMs greater than durationMs, and any mode other than 1 or 2 with
     * ERROR_INVALID_PARAM before Montage is touched; width, height and receiver go through as
     * given.
     */
    public int initMontage(String vIn, String vOut, int startTimeMs, int durationMs, int mode, int width, int height,
                           Montage.MontageReceiver receiver) {
        int javaError = ERROR_INVALID_PARAM;

        if (vIn == null || vOut == null) {
            Log.e(LOG_TAG, "initMontage input or output file error!");
        } else if (startTimeMs > durationMs || mode <= 0 || mode > 2) {
            Log.e(LOG_TAG, "initMontage para error!");
        } else {
            javaError = getJavaError(mMontage.initMontage(vIn, vOut, startTimeMs, durationMs, mode, width, height, receiver));
        }

        return javaError;
    }

    /**
     * Each thumbnail side must be in 1..480, so 480×270 passes and 640×360 is rejected with
     * ERROR_INVALID_PARAM.
     */
    public int initThumbnail(String filePath, int thumbWidth, int thumbHeight) {
        int javaError = ERROR_INVALID_PARAM;

        if (filePath == null || thumbWidth > 480 || thumbHeight > 480 ||
                thumbWidth <= 0 || thumbHeight <= 0) {
            Log.e(LOG_TAG, "initThumbnail param error!");
        } else {
            javaError = getJavaError(mThumbnail.initThumbnail(filePath, thumbWidth, thumbHeight));
        }

        return javaError;
    }

    /**
     * Returns false at the first failed check and never throws for an unsupported file; along the
     * way it opens and releases its own MediaExtractor.
     */
    @SuppressLint("DefaultLocale")
    public boolean isSupportFormat(String file) {
        boolean result = true;

        Log.i(LOG_TAG, "isSupportFormat file " + file);

        String ext = getFileExt(file);
        if (!isSupportFileExtensions(ext)) {
            Log.e(LOG_TAG, "isSupportFormat --- " + ext + " not valid format");
            result = false;
        } else {
            long length = getFileSize(file);
            Log.i(LOG_TAG, "input file size is " + length);
            Log.i(LOG_TAG, "input file max size is " + INPUT_MAX_FILE_SIZE);
            // Both an empty or missing file (size 0) and anything over INPUT_MAX_FILE_SIZE stop
            // the check before the extractor is opened.
            if (length > INPUT_MAX_FILE_SIZE || length <= 0) {
                Log.e(LOG_TAG, "isSupportFormat --- input file size is " + length + " , invalid file size.");
                return false;
            }

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(file);
            } catch (IOException e) {
                Log.e(LOG_TAG, "isSupportFormat --- extractor error: " + e.getMessage());
                extractor.release();
                return false;
            }

            int trackCount = extractor.getTrackCount();
            if (trackCount <= 0) {
                Log.e(LOG_TAG, "isSupportFormat --- Extractor parse failed.");
                extractor.release();
                return false;
            }

            MediaFormat audioFormat = null;
            MediaFormat videoFormat = null;
            String audioMime = "";
            String videoMime = "";
            // Tracks without a mime key or with a mime that is neither audio nor video are
            // ignored. For audio the last track seen wins. For video, each track's size is checked
            // first, and a second video track rejects the file.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_MIME)) {
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    Log.i(LOG_TAG, "isSupportFormat --- mime:" + mime);
                    if (!mime.startsWith("audio/")) {
                        if (mime.startsWith("video/")) {
                            int videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                            int videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                            if (isSupportVideoSize(VIDEO_ENCODE_MIME_TYPE, videoWidth, videoHeight) == false) {
                                extractor.release();
                                return false;
                            }
                            if (videoFormat != null) {
                                extractor.release();
                                return false;
                            }
                            videoMime = mime;
                            videoFormat = format;
                        }
                    } else {
                        audioMime = mime;
                        audioFormat = format;
                    }
                }
            }

            extractor.release();

            // A file with audio only is rejected; a missing audio track is allowed.
            if (videoFormat == null) {
                Log.e(LOG_TAG, "isSupportFormat --- no valid video track");
                result = false;
            } else {
                int audioSampleRate = 0;
                if (audioFormat != null) {
                    if (isSupportAudioMime(audioFormat, audioMime)) {
                        // A supported audio track must declare its sample rate, and rates above
                        // 48000 Hz are rejected, so 44100 passes and 96000 fails.
                        if (audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) == false) {
                            return false;
                        }
                        audioSampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        if (audioSampleRate > AUDIO_MAX_SAMPLE_RATE) {
                            Log.e(LOG_TAG, "isSupportFormat --- audio samplerate:" + audioSampleRate + " but the max supported sampleRate is " + AUDIO_MAX_SAMPLE_RATE);
                            return false;
                        }
                    } else {
                        Log.e(LOG_TAG, "isSupportFormat --- media mime not valid audio mime:" + audioMime);
                        return false;
                    }
                }
                if (videoFormat != null) {
                    if (!isSupportVideoMime(videoFormat, videoMime)) {
                        Log.e(LOG_TAG, "isSupportFormat --- media mime not valid video mime:" + videoMime);
                        return false;
                    } else {
                        if (videoFormat.containsKey(MediaFormat.KEY_PROFILE)) {
                            int videoProfile = videoFormat.getInteger(MediaFormat.KEY_PROFILE);
                            // HEVC tracks declaring a Main10 or Main10 HDR10 profile are rejected;
                            // other HEVC profiles, or no profile key, pass.
                            if (MEDIA_MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(videoMime)) {
                                if (MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10 == videoProfile ||
                                        MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10 == videoProfile) {
                                    Log.e(LOG_TAG, "isSupportFormat --- HEVCProfileMain10HDR10 not supported");
                                    return false;
                                }
                            }
                        }
                    }
                }
                Log.e(LOG_TAG, "isSupportFormat true");
            }
        }
        return result;
    }

    /**
     * Returns 0 for bad parameters, for a file isSupportFormat rejects, for no tracks, and when
     * startTimeMs is past the longer track. Otherwise it returns an estimate in megabytes rounded
     * to two decimals.
     */
    public float outSizeEstimate(String vIn, int startTimeMs, int durationMs, int mode, int width, int height) {
        float outSize = 0.0f;
        int audioBitRate = 0;
        int vidBitrate = 0;
        long audioDurationUs = 0;
        long videoDurationUs = 0;
        int vidWidth = 0;
        int vidHeight = 0;
        MediaFormat audioMformat = null;
        MediaFormat videoMformat = null;

        Log.i(LOG_TAG, "outSizeEstimate file " + vIn);

        // mode must be 1 or 2 and startTimeMs must not exceed durationMs, the same rules
        // initMontage applies.
        if (startTimeMs > durationMs || mode <= 0 || mode > 2) {
            Log.e(LOG_TAG, "outSizeEstimate para ERROR -- startMs: " + startTimeMs + " | endMs: " + durationMs + "| mode: " + mode);
            return 0.0f;
        }

        if (!isSupportFormat(vIn)) {
            Log.e(LOG_TAG, "outSizeEstimate format not support");
            return 0.0f;
        }

        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(vIn);
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
            extractor.release();
        }

        int numTracks = extractor.getTrackCount();
        if (numTracks <= 0) {
            Log.e(LOG_TAG, "outSizeEstimate: Extractor parse failed.");
            extractor.release();
            return 0.0f;
        }

        // The last audio track and the first video track are used, each with its own duration when
        // the track declares one.
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            Log.i(LOG_TAG, "outSizeEstimate: numTrack " + i + " " + format.toString());
            // find type
            if (format.containsKey(MediaFormat.KEY_MIME)) {
                String type = format.getString(MediaFormat.KEY_MIME);
                if (type.startsWith("audio/")) {
                    audioMformat = format;
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        audioDurationUs = format.getLong(MediaFormat.KEY_DURATION);
                    }
                } else if (type.startsWith("video/") && videoMformat == null) {
                    // The first video track is used even when it has no duration.
                    videoMformat = format;
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        videoDurationUs = format.getLong(MediaFormat.KEY_DURATION);
                    }
                }
            }
        }

        extractor.release();

        // The media end is the longer of the two track durations, converted from microseconds to
        // milliseconds; durationMs is clamped to it and the result is used as the end of the
        // range.
        long realEndTimeMs =
                ((videoDurationUs > audioDurationUs) ? videoDurationUs : audioDurationUs) / ONE_THOUSAND_LONG;
        if (startTimeMs > realEndTimeMs) {
            Log.e(LOG_TAG, "outSizeEstimate: time error -- startMs = " + startTimeMs + " | realEndTimeMs: " + realEndTimeMs);
            return 0.0f;
        }
        long endTimeMs = (durationMs > realEndTimeMs) ? realEndTimeMs : durationMs;
        long realDurationMs = endTimeMs - startTimeMs;
        // The length is too short,keep 1 seconds savely
        if (realDurationMs < ONE_THOUSAND_LONG) {
            // Assignment rather than exception throwing
            realDurationMs = ONE_THOUSAND_LONG;
        }
        Log.d(LOG_TAG, "outSizeEstimate: durationMs = " + realDurationMs + " | startMs:" + startTimeMs + " | realEndTimeMs: " + realEndTimeMs);

        // Audio kilobytes = bitrate × seconds / 8192; for example 128000 bps over 10 s gives
        // 156.25 KB. A missing bitrate key gives 0.
        float audioSize = 0.0f;
        if (audioMformat != null) {
            audioBitRate = audioMformat.containsKey(MediaFormat.KEY_BIT_RATE) ?
                    audioMformat.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
            audioSize = (float) audioBitRate * (realDurationMs / 1000.0f) / BIT_TO_K;
        }

        float videoSize = 0.0f;
        if (videoMformat != null) {
            vidWidth = videoMformat.containsKey(MediaFormat.KEY_WIDTH) ?
                    videoMformat.getInteger(MediaFormat.KEY_WIDTH) : 0;
            vidHeight = videoMformat.containsKey(MediaFormat.KEY_HEIGHT) ?
                    videoMformat.getInteger(MediaFormat.KEY_HEIGHT) : 0;
            vidBitrate = videoMformat.containsKey(MediaFormat.KEY_BIT_RATE)
                    ? videoMformat.getInteger(MediaFormat.KEY_BIT_RATE) : 0;

            if (!videoMformat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                Log.i(LOG_TAG, "bitrate no exist");
            }

            // With no declared video bitrate, it is derived from the whole file minus audio:
            // 50,000,000 bytes over 100 s gives 4,000,000 bps, and with 128000 bps of audio that
            // leaves 3,872,000 bps.
            if (vidBitrate == 0 && realEndTimeMs > 0) {
                File fin = new File(vIn);
                vidBitrate = (int) ((fin.length() / (realEndTimeMs / 1000.0f)) * 8) - audioBitRate;
            }

            // In mode 2 the source bitrate is replaced by the encoder bitrate Montage chooses for
            // the requested width and height.
            if (mode == 2) {
                vidBitrate = Montage.getVideoEncBitrate(width, height);
            }

            videoSize = ((float) vidBitrate / BIT_TO_K) * (realDurationMs / 1000.0f);
        }

        Log.d(LOG_TAG, "outSizeEstimate  audioBitrate: " + audioBitRate + " | videoBitrate: " + vidBitrate);
        Log.d(LOG_TAG, "outSizeEstimate: audioSize = " + audioSize + " | videoSize = " + videoSize);
        // Kilobytes are divided by 1024 and rounded half-up to two places: 156.25 + 4882.8125 =
        // 5039.0625 KB gives 4.92.
        BigDecimal tmpBigDecimal = new BigDecimal((audioSize + videoSize) / K_TO_M);
        outSize = tmpBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        return outSize;
    }

    public int startMontage() {
        return getJavaError(mMontage.startMontage());
    }

    /**
     * receiver must be non-null and readMode must be 1 or 2, otherwise ERROR_INVALID_PARAM comes
     * back; reqFrameIndex is passed to Thumbnail as given.
     */
    public int startThumbnail(int[] reqFrameIndex, int readMode, Thumbnail.ThumbnailReceiver receiver) {
        int javaError = ERROR_INVALID_PARAM;

        if (receiver == null) {
            Log.e(LOG_TAG, "Receiver is null!");
        } else if (readMode != 1 && readMode != 2) {
            Log.e(LOG_TAG, "Thumbnail read mode " + readMode + " illegal!");
        } else {
            javaError = getJavaError(mThumbnail.startThumbnail(reqFrameIndex, readMode, receiver));
        }

        return javaError;
    }
}
