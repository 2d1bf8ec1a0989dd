/*
 * Public static entry points of the editor SDK for probing local media files, classifying
 * animation effects, validating images and estimating export size. Several methods only forward to
 * CodecUtil, ProjectUtil or FileTypeUtil, while the two property readers do their work here.
 * getSingleAudioProperty opens an extractor and reads an audio format from it. It then briefly
 * creates a decoder for that MIME type and releases both before building the result.
 * getSingleVideoProperty reads stored metadata first. When a video engine opens, it replaces size,
 * duration and frame rate with the engine's values, then applies the rotation swap. The animation
 * predicates combine the effect's CYCLE_TYPE flag with its animation_type string.
 */
package com.huawei.hms.videoeditor.sdk.util;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

import java.io.IOException;
import java.util.List;

@KeepOriginal
public class HVEUtil {

    private static final String TAG = "HVEUtil";

    /**
     * 视频画面预计大小(byte)
     *
     * @param isIncludedAudio 是否包含音频
     * @return 生成视频预计大小，单位：Byte
     */
    @KeepOriginal
    public static long getEstimatesExportVideoSize(int bitRate, int audioBitRate, int duration, long durationTimeUs, boolean isIncludedAudio) {
        // Forwards all arguments unchanged; the units and how the estimate is computed are defined
        // by CodecUtil.
        return CodecUtil.getEstimatesExportVideoSize(bitRate, audioBitRate, duration, durationTimeUs, isIncludedAudio);
    }

    /**
     * 获取本地音频资源文件的基本信息
     *
     * @param mediaPath 本地音频资源路径
     * @return 音频媒体文件基本信息 null 获取失败
     */
    @KeepOriginal
    public static HVEVisibleFormatBean getSingleAudioProperty(String mediaPath) {
        if (TextUtils.isEmpty(mediaPath)) {
            return null;
        }
        // Requiring index > 0 means a path whose only dot is its first character is not treated as
        // having an extension. "movie.M2TS" is rejected, because the comparison ignores case.
        int index = mediaPath.lastIndexOf(".");
        if (index > 0) {
            String res = mediaPath.substring(index);
            if (!StringUtil.isEmpty(res)) {
                if (res.equalsIgnoreCase(".ts") || res.equalsIgnoreCase(".mts") || res.equalsIgnoreCase(".m2ts")) {
                    return null;
                }
            }
        }

        IHmcExtractor extractor = HmcExtractorFactory.createExtractor(mediaPath);
        int sampleRate = 0;
        // Stays 16 when the format carries no pcm-encoding key, matching the ENCODING_PCM_16BIT
        // default below.
        int bitDepth = 16;
        int channelCount = 0;
        String mime = "";
        MediaFormat audioMediaFormat = null;
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(mediaPath);
            // A null format skips the reads and the decoder, and the method then returns null
            // after the finally block releases the extractor.
            audioMediaFormat = CodecUtil.getMediaFormat(extractor, "audio/", false);
            if (audioMediaFormat != null) {
                mime = audioMediaFormat.getString(MediaFormat.KEY_MIME);
                sampleRate = audioMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = audioMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                int bitDepthEncoding = AudioFormat.ENCODING_PCM_16BIT;
                if (audioMediaFormat.containsKey("pcm-encoding")) {
                    bitDepthEncoding = audioMediaFormat.getInteger("pcm-encoding");
                }
                // Maps the PCM encoding to bits per sample: 8-bit gives 8, float gives 32, and
                // 16-bit or any other encoding gives 16.
                switch (bitDepthEncoding) {
                    case AudioFormat.ENCODING_PCM_8BIT:
                        bitDepth = 8;
                        break;
                    case AudioFormat.ENCODING_PCM_16BIT:
                        bitDepth = 16;
                        break;
                    case AudioFormat.ENCODING_PCM_FLOAT:
                        bitDepth = 32;
                        break;
                    default:
                        bitDepth = 16;
                        break;
                }
                // The decoder is never used; its creation only checks that one exists for the MIME
                // type. If creation throws IOException or IllegalArgumentException, the catch
                // returns null; otherwise it is released in finally.
                decoder = MediaCodec.createDecoderByType(mime);
            }
        } catch (IOException | NullPointerException | IllegalArgumentException exception) {
            // NullPointerException is caught too, which MediaFormat.getInteger throws when a key
            // such as the sample rate is absent, so incomplete formats also give null.
            return null;
        } finally {
            // finally also runs on the return inside catch, so the extractor is released on every
            // path after creation.
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
        }
        if (audioMediaFormat == null) {
            return null;
        }

        HVEVisibleFormatBean visibleFormatBean = new HVEVisibleFormatBean();
        visibleFormatBean.setBitDepth(bitDepth);
        // The bit rate is not read from the format, so audio results always report 0.
        visibleFormatBean.setBitRate(0);
        visibleFormatBean.setChannelCount(channelCount);
        visibleFormatBean.setMime(mime);
        visibleFormatBean.setSampleRate(sampleRate);
        return visibleFormatBean;
    }

    /**
     * 获取本地资源文件的基本信息
     *
     * @param mediaPath 本地资源路径
     * @return 本地媒体文件基本信息
     */
    @KeepOriginal
    public static HVEVisibleFormatBean getSingleVideoProperty(String mediaPath) {
        int width = 0;
        int height = 0;
        int frameRate = 0;
        long duration = 0;
        int rotation = 0;
        int bitRate = 0;
        MediaMetaInfo info = null;
        // A missing extractor or missing metadata returns null before the video engine is tried.
        MediaInfoExtractor mex = MediaInfoMgr.getInstance().getExtractor(mediaPath);
        if (mex != null) {
            info = mex.getMediaMetaInfo();
        }
        if (info == null) {
            return null;
        }
        // Each metadata getter is passed 500L.
        width = info.getWidth(500L);
        height = info.getHeight(500L);
        duration = info.getDurationMs(500L);
        rotation = info.getRotation(500L);
        frameRate = info.getFrameRate(500L);
        bitRate = info.getBitRate(500L);
        //  通过HmcVideEngine进行获取
        HmcVideoEngine videoEngine = CodecUtil.getHmcVideoEngine(mediaPath);
        // Engine values override width, height, duration and frame rate; rotation and bit rate
        // still come from the metadata. The engine is released right after reading.
        if (videoEngine != null) {
            width = videoEngine.getDisplayWidth();
            height = videoEngine.getDisplayHeight();
            // The engine duration is divided by 1000 with integer division, so 5,000,500 becomes
            // 5000.
            duration = videoEngine.getDuration() / 1000;
            frameRate = Math.round(videoEngine.getFrameRate());
            videoEngine.release();
        }

        HVEVisibleFormatBean hveVisibleFormatBean = new HVEVisibleFormatBean();
        hveVisibleFormatBean.setDuration(duration);

        // A quarter-turn rotation swaps the axes so the result describes the displayed frame;
        // 1920x1080 at 90 becomes width 1080, height 1920.
        if (rotation == 90 || rotation == 270) {
            int temp = width;
            width = height;
            height = temp;
        }
        hveVisibleFormatBean.setWidth(width);
        hveVisibleFormatBean.setHeight(height);
        hveVisibleFormatBean.setDuration(duration);
        hveVisibleFormatBean.setFrameRate(frameRate);
        hveVisibleFormatBean.setBitRate(bitRate);
        return hveVisibleFormatBean;
    }

    /**
     * A true CYCLE_TYPE flag rules the effect out before the type string is read. Enter, leave and
     * combine checks are therefore false for every effect that isCycleAnimation accepts through
     * the flag.
     */
    public static boolean isEnterOrLeaveAnimation(HVEEffect effect) {
        if (effect == null) {
            return false;
        }
        if (effect.getBooleanVal("CYCLE_TYPE")) {
            return false;
        }
        String type = effect.getStringVal("animation_type");
        return "enter_animation".equals(type) || "leave_animation".equals(type);
    }

    public static boolean isCombineAnimation(HVEEffect effect) {
        if (effect == null) {
            return false;
        }
        if (effect.getBooleanVal("CYCLE_TYPE")) {
            return false;
        }
        String type = effect.getStringVal("animation_type");
        return "combine_animation".equals(type);
    }

    /**
     * Either the flag or a "cycle_animation" type string is enough.
     */
    public static boolean isCycleAnimation(HVEEffect effect) {
        if (effect == null) {
            return false;
        }
        return effect.getBooleanVal("CYCLE_TYPE") || "cycle_animation".equals(effect.getStringVal("animation_type"));
    }

    /**
     * Same flag exclusion as isEnterOrLeaveAnimation, narrowed to the enter type.
     */
    public static boolean isEnterAnimation(HVEEffect effect) {
        if (effect == null) {
            return false;
        }
        if (effect.getBooleanVal("CYCLE_TYPE")) {
            return false;
        }
        String type = effect.getStringVal("animation_type");
        return "enter_animation".equals(type);
    }

    public static boolean isLeaveAnimation(HVEEffect effect) {
        if (effect == null) {
            return false;
        }
        if (effect.getBooleanVal("CYCLE_TYPE")) {
            return false;
        }
        String type = effect.getStringVal("animation_type");

        return "leave_animation".equals(type);
    }

    @KeepOriginal
    public static boolean isLegalImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            SmartLog.e(TAG, "isLegalImage path empty return");
            return false;
        }
        // The result depends only on whether the file's leading bytes map to a known image type;
        // the rest of the file is not read.
        String type = FileTypeUtil.getHeaderType(filePath);
        if (type != null && !type.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 视频画面预计大小(byte)
     *
     * @param property        视频其他属性。
     * @param isIncludedAudio 包含音视频（false-只有视频，true-音视频都有）。
     * @return 生成视频预计大小，单位：Byte
     */
    @KeepOriginal
    public static long getEstimatesExportVideoSize(HVEVideoProperty property, long duration, boolean isIncludedAudio) {
        return CodecUtil.getEstimatesExportVideoSize(property, duration, isIncludedAudio);
    }

    @KeepOriginal
    public static List<String> getDataProjectResourceId(HVEDataProject project) {
        return ProjectUtil.getDataProjectResourceId(project);
    }

    @KeepOriginal
    public static void getExactThumbnails(long timeMs, String path, HVEThumbnailCallback thumbnailCallback) {
        CodecUtil.getExactThumbnails(timeMs, path, thumbnailCallback);
    }

    @KeepOriginal
    public static void getThumbnails(String path, long timeMs, int mWidth, int mHeight, HVEThumbnailCallback thumbnailCallback) {
        CodecUtil.getThumbnails(path, timeMs, mWidth, mHeight, thumbnailCallback);
    }

    @KeepOriginal
    public static HVEVisibleFormatBean getVideoProperty(String path) {
        // Returns the bean that CodecUtil.isIllegalVideo builds for the path.
        return CodecUtil.isIllegalVideo(path);
    }

    /**
     * Implemented by callers of getExactThumbnails and getThumbnails, which pass it straight on to
     * CodecUtil.
     */
    @KeepOriginal
    public interface HVEThumbnailCallback {
        void onSuccess();

        void onFail(String errCode, String errMsg);

        void onBitmap(Bitmap bitmap);
    }
}
