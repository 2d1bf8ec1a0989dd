/*
 * Static device checks and helpers for the media editing kit. PRODUCT_4K and VERSION.EMUI_SDK_INT
 * are each computed once, when their class is first loaded: the first by scanning the device's
 * encoders, the second from a system property. equal compares floats within an absolute tolerance,
 * and getVideoLatLong pulls two signed coordinates out of a video's location metadata.
 */
package com.huawei.mmedit;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.huawei.hms.videoeditor.commonutils.SystemPropertiesInvokeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device facts and small helpers of the media editing kit.
 */
final class EmuiUtils {
    private static final String TAG = "EmuiUtils";

    /**
     * Absolute tolerance: 1.0f and 1.0000005f differ by 5e-7 and count as equal, while 1.0f and
     * 1.00001f differ by 1e-5 and do not.
     */
    private static final float FLOAT_EPSILON = 1e-6f;

    /**
     * Two signed decimals back to back: "+37.7749-122.4194/" gives group 1 "+37.7749" and group 2
     * "-122.4194"; find lets other text follow them.
     */
    private static final Pattern LOCATION = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)");

    /**
     * The device's AVC encoder takes 3840 x 2160 video.
     */
    static final boolean PRODUCT_4K = supportsAvcSize(3840, 2160);

    private EmuiUtils() {
    }

    static final class VERSION {
        /**
         * EMUI API level of the device; 0 when it is no EMUI device.
         */
        static final int EMUI_SDK_INT = SystemPropertiesInvokeUtils.getInt("ro.build.hw_emui_api_level", 0);

        private VERSION() {
        }
    }

    static boolean equal(float first, float second) {
        return Math.abs(first - second) < FLOAT_EPSILON;
    }

    /**
     * Reads the ISO 6709 location of a video (e.g. "+37.7749-122.4194/") into latlong[0] (latitude)
     * and latlong[1] (longitude); false when the video has none.
     */
    static boolean getVideoLatLong(String path, float[] latlong) {
        // Released in the finally block, so each early return and each caught failure still frees
        // it.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            if (location == null) {
                return false;
            }
            Matcher matcher = LOCATION.matcher(location);
            if (!matcher.find()) {
                return false;
            }
            // latlong needs at least two slots; it is written only when both numbers parsed.
            latlong[0] = Float.parseFloat(matcher.group(1));
            latlong[1] = Float.parseFloat(matcher.group(2));
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "read location failed: " + e.getMessage());
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "release retriever failed");
            }
        }
    }

    /**
     * Looks only at encoders and returns true on the first AVC encoder that accepts the size; no
     * such encoder, or a failing codec query, gives false.
     */
    private static boolean supportsAvcSize(int width, int height) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)
                        && info.getCapabilitiesForType(type).getVideoCapabilities().isSizeSupported(width, height)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "codec query failed: " + e.getMessage());
        }
        return false;
    }
}
