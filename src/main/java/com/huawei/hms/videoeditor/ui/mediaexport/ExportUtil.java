/*
 * Works out the export video size from the first image or video asset on video lane 0, falling
 * back to 1080x1920. The result is always portrait: the width is never larger than the height.
 * With no editor, no lane or no assets, the defaults are returned unchanged.
 */
package com.huawei.hms.videoeditor.ui.mediaexport;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;

import java.util.List;

public class ExportUtil {
    public static final int VIDEO_RESOLUTION_DEFAULT_WIDTH = 1080;
    public static final int VIDEO_RESOLUTION_DEFAULT_HEIGHT = 1920;
    public static final int VIDEO_FRAME_RATE_DEFAULT = 30;
    public static final String TAG = ExportUtil.class.getSimpleName();
    private ExportUtil() {

    }

    public static int[] getVideoResolution(HuaweiVideoEditor editor) {
        int[] resolution = new int[2];
        resolution[0] = VIDEO_RESOLUTION_DEFAULT_WIDTH;
        resolution[1] = VIDEO_RESOLUTION_DEFAULT_HEIGHT;
        if (editor == null) {
            SmartLog.d(TAG, "getVideoResolution:editor is null ,use default value");
            return resolution;
        }
        // Only lane 0 is looked at, so other video lanes have no effect on the size.
        HVELane videoLane = editor.getTimeLine().getVideoLane(0);
        if (videoLane == null) {
            SmartLog.d(TAG, "getVideoResolution:videoLane is null ,use default value");
            return resolution;
        }
        List<HVEAsset> hveVideoAssets = videoLane.getAssets();
        if (hveVideoAssets != null && hveVideoAssets.size() > 0) {
            int nSize = hveVideoAssets.size();
            for (int i = 0; i < nSize; i++) {
                HVEAsset hveAsset = hveVideoAssets.get(i);
                HVEVisibleAsset hveVisibleAsset = (HVEVisibleAsset) hveAsset;
                if (hveVisibleAsset.getType() == HVEAsset.HVEAssetType.IMAGE || hveVisibleAsset.getType() == HVEAsset.HVEAssetType.VIDEO) {
                    int temp_width = hveVisibleAsset.getWidth();
                    int temp_height = hveVisibleAsset.getHeight();
                    // The loop stops at the first image or video asset. At index 0 its size is
                    // taken as is. Later in the list, it replaces the defaults only if it is
                    // taller than 1920, so a 1280x720 asset at index 2 leaves 1080x1920.
                    if (i == 0) {
                        resolution[0] = temp_width;
                        resolution[1] = temp_height;
                    } else {
                        if (resolution[1] < temp_height) {
                            resolution[0] = temp_width;
                            resolution[1] = temp_height;
                        }
                    }
                    break;
                }
            }
            // Portrait orientation: the shorter side becomes the width
            int temp_width = Math.max(resolution[0], resolution[1]);
            int temp_height = Math.min(resolution[0], resolution[1]);
            // For example, a 1920x1080 landscape asset gives width 1080 and height 1920, while a
            // 720x720 square stays the same.
            resolution[0] = temp_height;
            resolution[1] = temp_width;
        } else {
            SmartLog.d(TAG, "getVideoResolution:hveVideoAssets is null ,use default value");
        }
        return resolution;
    }
}
