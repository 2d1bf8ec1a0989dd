/*
 * Scans a project's timeline before export and records its video sources' largest frame size,
 * highest frame rate and highest bit rate, which the getters then hand out. Call verifyOriginInfo
 * first, because until it runs the getters return 0 for width, height and bit rate and 30 for
 * frame rate.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;

/**
 * Reads the original size, frame rate and bit rate of the project's videos before export: the
 * largest video (by pixel count) gives the size, and the highest frame rate and bit rate are kept.
 */
public class VerificationViewModel extends AndroidViewModel {
    /**
     * Used when the scan finds no positive frame rate, such as a project with no video assets or
     * properties that report 0.
     */
    private static final int DEFAULT_FRAME_RATE = 30;

    private int originWidth;

    private int originHeight;

    private int originFrameRate = DEFAULT_FRAME_RATE;

    private int originBitRate;

    public VerificationViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scans every video lane of the editor's timeline.
     */
    public void verifyOriginInfo(HuaweiVideoEditor editor) {
        // A missing editor or timeline leaves every field as it was.
        if (editor == null || editor.getTimeLine() == null) {
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        // This local maximum starts at 0 on each call, so originFrameRate reflects only this scan,
        // while the comparisons for size and bit rate start from the fields' current values.
        int frameRate = 0;
        for (HVEVideoLane lane : timeLine.getAllVideoLane()) {
            for (HVEAsset asset : lane.getAssets()) {
                if (asset.getType() != HVEAsset.HVEAssetType.VIDEO) {
                    continue;
                }
                HVEVisibleFormatBean property = HVEUtil.getVideoProperty(asset.getPath());
                if (property == null) {
                    continue;
                }
                // The long casts keep the pixel product from overflowing int. Only a strictly
                // larger area replaces the size, so of 1920x1080 and 1080x1920 (both 2,073,600
                // pixels) the one scanned first is kept.
                if ((long) property.getWidth() * property.getHeight() > (long) originWidth * originHeight) {
                    originWidth = property.getWidth();
                    originHeight = property.getHeight();
                }
                frameRate = Math.max(frameRate, property.getFrameRate());
                originBitRate = Math.max(originBitRate, property.getBitRate());
            }
        }
        // For example, frame rates 25 and 60 give 60, and no readable video gives 30.
        originFrameRate = frameRate <= 0 ? DEFAULT_FRAME_RATE : frameRate;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public int getOriginFrameRate() {
        return originFrameRate;
    }

    public int getOriginBitRate() {
        return originBitRate;
    }
}
