/*
 * Finds the name of an AVC hardware encoder, caches it in a static field, and answers each
 * platform question with a substring test on that name, some also limited to SDK_INT at most 23.
 * Every predicate returns false when no such encoder is found.
 */
package com.huawei.mmedit;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

public class MediaCodecPlatform {

    private static final String TAG = "MediaCodecPlatform";
    /**
     * Null means either not yet looked up or none found, so with no match the codec list is
     * scanned again on every call.
     */
    private static String mCodecName = null;

    /**
     * Skips decoders and names containing the excluded prefix. Because later matches overwrite
     * codecInfo and the break only leaves the type loop, it keeps the last matching encoder; if
     * encoders A and then B both list video/avc, B is returned.
     */
    protected static String getAvcCodec() {
        if (mCodecName != null) {
            return mCodecName;
        }
        MediaCodecInfo[] codecInfos =
                new MediaCodecList (MediaCodecList.ALL_CODECS).getCodecInfos();
        MediaCodecInfo codecInfo = null;
        // 取最后一个非 google 的 AVC 硬件编码器
        for (MediaCodecInfo info : codecInfos) {
            if (!info.isEncoder() || (info.getName().contains("OMX.google"))) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equals(type)) {
                    codecInfo = info;
                    break;
                }
            }

        }
        if (codecInfo != null) {
            mCodecName = codecInfo.getName();
            return mCodecName;
        }
        return null;
    }

    protected static boolean isQcom() {
        String codec = getAvcCodec();
        Log.i(TAG, "find avc codec:" + codec);
        if (codec != null && codec.contains("OMX.qcom")) {
            return true;
        }
        return false;
    }

    protected static boolean isSupportSurface() {
        String codec = getAvcCodec();
        Log.i(TAG, "find avc codec:" + codec);
        if (codec != null && codec.contains("OMX.IMG")) {
            return true;
        }
        return false;
    }

    /**
     * Gives the same result as isSupportZeroCopy; the only difference is that it always looks up
     * and logs the name, even when SDK_INT is above 23.
     */
    protected static boolean isSupportSurfaceForChangeSpeed() {
        String codec = getAvcCodec();
        Log.i(TAG, "find avc codec:" + codec);
        if (Build.VERSION.SDK_INT <= 23 && codec != null && codec.contains("OMX.IMG")) {
            return true;
        }
        return false;
    }

    /**
     * 仅 Android 6.0 及以下的 IMG 平台支持零拷贝
     */
    protected static boolean isSupportZeroCopy() {
        if (Build.VERSION.SDK_INT <= 23) {
            String codec = getAvcCodec();
            Log.i(TAG, "find avc codec:" + codec);
            if (codec != null && codec.contains("OMX.IMG")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same test as isSupportSurface, so both always agree.
     */
    protected static boolean isImg() {
        String codec = getAvcCodec();
        Log.i(TAG, "find avc codec:" + codec);
        if (codec != null && codec.contains("OMX.IMG")) {
            return true;
        }
        return false;
    }

    protected static boolean isHisiK3V6() {
        String codec = getAvcCodec();
        Log.i(TAG, "find avc codec:" + codec);
        if (codec != null && codec.contains("OMX.hisi")) {
            return true;
        }
        return false;
    }

    /**
     * True when the name contains either marker tested by isImg or isHisiK3V6.
     */
    protected static boolean isSupportScale() {
        String codec = getAvcCodec();
        Log.i(TAG, "find avc codec:" + codec);
        if (codec != null && (codec.contains("OMX.IMG") || codec.contains("OMX.hisi"))) {
            return true;
        }
        return false;
    }

}
