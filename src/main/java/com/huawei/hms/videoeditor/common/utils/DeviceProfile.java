package com.huawei.hms.videoeditor.common.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.hmcbase.HmcConfig;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.MemoryInfoUtil;

import java.lang.ref.WeakReference;

/**
 * What this device can do for the editor: encoders, HDR (CUVA) output, picture-in-picture lanes
 * and export threads. The render scale, the long dynamic time mode and the project's HDR switch
 * are the values the app writes into {@link HmcConfig}.
 */
@KeepOriginal
public final class DeviceProfile {
    private static final String KEY_RENDER_SCALE_PERCENTAGE = "render_scale_percentage";

    private static final String KEY_LONG_DYNAMIC_TIME_ENABLED = "long_dynamic_time_enabled";

    private static final String KEY_PROJECT_HDR_ENABLE = "project_hdr_enable";

    private static final int DEFAULT_RENDER_PERCENTAGE = 100;

    private static final int MAX_PIP_NUM = 3;

    private static final DeviceProfile INSTANCE = new DeviceProfile();

    private volatile Boolean useSoftEncoder;

    private DeviceProfile() {
    }

    public static DeviceProfile getInstance() {
        return INSTANCE;
    }

    /**
     * True when the device has no hardware H.264 encoder.
     */
    public boolean isUseSoftEncoder() {
        if (useSoftEncoder == null) {
            useSoftEncoder = !hasHardwareEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, -1);
        }
        return useSoftEncoder;
    }

    public int getMaxPipNum() {
        return MAX_PIP_NUM;
    }

    public int getExportThreadNum() {
        return MemoryInfoUtil.isLowDevice() ? 1 : 2;
    }

    public static int getRenderPercentage() {
        return HmcConfig.getInt(KEY_RENDER_SCALE_PERCENTAGE, DEFAULT_RENDER_PERCENTAGE);
    }

    public static boolean isLongDynamicTimeMode() {
        return HmcConfig.getInt(KEY_LONG_DYNAMIC_TIME_ENABLED, 0) == 1;
    }

    /**
     * True when a hardware HEVC encoder offers the Main10 HDR10 profile.
     */
    public static boolean isDeviceSupportCuvaHdr() {
        return hasHardwareEncoder(MediaFormat.MIMETYPE_VIDEO_HEVC,
            MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10);
    }

    /**
     * No cloud switch is held here, so the device's capability decides.
     */
    public static boolean isCloudSupportCuvaHdr() {
        return isDeviceSupportCuvaHdr();
    }

    /**
     * HDR output for the open project: the device can do it and the project's switch is on.
     */
    public static boolean isSupportCuvaHdr() {
        return isDeviceSupportCuvaHdr() && HmcConfig.getInt(KEY_PROJECT_HDR_ENABLE, 0) == 1;
    }

    /**
     * True when the editor is gone or none of its video lanes holds an HDR video file.
     */
    public static boolean isSdrProject(WeakReference<HuaweiVideoEditor> editorReference) {
        HuaweiVideoEditor editor = editorReference == null ? null : editorReference.get();
        if (editor == null) {
            return true;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return true;
        }
        for (HVEVideoLane lane : timeLine.getAllVideoLane()) {
            for (HVEAsset asset : lane.getAssets()) {
                if (asset != null && asset.getPath() != null && ColorSpaceHelper.isHdrVideoFile(asset.getPath())) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasHardwareEncoder(String mimeType, int profile) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder() || !info.isHardwareAccelerated()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                if (profile < 0) {
                    return true;
                }
                for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(type).profileLevels) {
                    if (level.profile == profile) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
