/*
 * Inspects an editor's timeline and candidate video files for template upload. The timeline checks
 * for AI effects, AI filters, curve speed and tail stickers return null for the list getters, or
 * Optional FALSE for the boolean checks, when the editor or its timeline is missing.
 * isPreviewFormatMatch runs resolution, duration and size checks on a file in a fixed order and
 * returns the first failure as an UploadFormatErrorCode. Its duration and size limits widen when
 * MediaApplication reports template upload mode.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;

import java.util.List;
import java.util.Optional;

public class TemplateCheckUtils {
    private static final String TAG = "TemplateCheckUtils";

    public enum UploadFormatErrorCode {
        MATCH, SIZE_ERROR, TIME_ERROR, SCALE_ERROR
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<HVEEffect.HVEEffectType> getAIEffectList(HuaweiVideoEditor editor) {
        // Returns null, not an empty list, when the editor or timeline is absent, so callers must
        // check for null.
        if (editor == null || editor.getTimeLine() == null) {
            return null;
        }
        return editor.getTimeLine().aiEffectList();
    }

    /**
     * Same null rule as getAIEffectList; the filters come straight from the timeline.
     */
    public static List<HVEEffect> getAIFilterList(HuaweiVideoEditor editor) {
        if (editor == null || editor.getTimeLine() == null) {
            return null;
        }
        return editor.getTimeLine().getAIFilterList();
    }

    /**
     * check isAIUsed
     *
     * @param editor
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Optional<Boolean> isAIUsed(HuaweiVideoEditor editor) {
        if (editor == null || editor.getTimeLine() == null) {
            return Optional.of(Boolean.FALSE);
        }

        // The answer comes entirely from the timeline's own AI-effect check, and the Optional
        // returned here is never empty.
        if (editor.getTimeLine().isContainsAiEffect()) {
            return Optional.of(Boolean.TRUE);
        } else {
            return Optional.of(Boolean.FALSE);
        }
    }

    /**
     * check item Speed
     *
     * @param editor
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Optional<Boolean> isCurveSpeedUsed(HuaweiVideoEditor editor) {
        if (editor == null || editor.getTimeLine() == null) {
            return Optional.of(Boolean.FALSE);
        }
        // Scans each video lane in order and stops at the first video asset that has a speed
        // curve. Null asset lists and non-video assets are skipped.
        List<HVEVideoLane> laneList = editor.getTimeLine().getAllVideoLane();
        if (laneList.size() <= 0) {
            return Optional.of(Boolean.FALSE);
        }
        for (int i = 0; i < laneList.size(); i++) {
            List<HVEAsset> assetList = laneList.get(i).getAssets();
            if (assetList != null) {
                for (HVEAsset asset : assetList) {
                    if (asset instanceof HVEVideoAsset) {
                        HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
                        if (videoAsset.hasCurve()) {
                            return Optional.of(Boolean.TRUE);
                        }
                    }
                }
            }
        }
        return Optional.of(Boolean.FALSE);
    }

    /**
     * check itemFormat
     *
     * @param path path
     */
    public static Enum isPreviewFormatMatch(String path) {
        // A null or empty path is reported as SIZE_ERROR before any file is probed.
        if (TextUtils.isEmpty(path)) {
            return UploadFormatErrorCode.SIZE_ERROR;
        }

        HVEVisibleFormatBean visibleFormatBean = HVEUtil.getVideoProperty(path);
        // If either side is above 2600 the result is SCALE_ERROR: 2560x1440 passes this step, but
        // 2700x1080 fails.
        if (visibleFormatBean.getWidth() > 2600
            || visibleFormatBean.getHeight() > 2600) {
            return UploadFormatErrorCode.SCALE_ERROR;
        }

        // Both sides must be at least MIN_VIDEO_WIDTH (480), so a 1920x360 clip fails here.
        // Because scale is checked first, a clip that is both too small and too long reports
        // SCALE_ERROR.
        if (visibleFormatBean.getWidth() < MaterialGenerateConstant.MIN_VIDEO_WIDTH
            || visibleFormatBean.getHeight() < MaterialGenerateConstant.MIN_VIDEO_WIDTH) {
            return UploadFormatErrorCode.SCALE_ERROR;
        }

        // The limit is 200000 in template upload mode and 50000 otherwise, compared with the value
        // getDuration returns; a value equal to the limit passes.
        if (visibleFormatBean.getDuration() > (MediaApplication.isUploadTemplate()
            ? 200000
            : 50000)) {
            return UploadFormatErrorCode.TIME_ERROR;
        }

        // The size FileSizeUtil.getFileSize returns for argument 2 may be at most 512000 in upload
        // mode or 102400 otherwise. Because the comparison is strict, a size of exactly 102400
        // passes outside upload mode.
        if (FileSizeUtil.getFileSize(path, 2) > (MediaApplication.isUploadTemplate()
            ? 512000
            : 102400)) {
            return UploadFormatErrorCode.SIZE_ERROR;
        }
        return UploadFormatErrorCode.MATCH;
    }

    /**
     * check item tailLane
     *
     * @param editor
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Optional<Boolean> isTailUsed(HuaweiVideoEditor editor) {
        if (editor == null || editor.getTimeLine() == null) {
            return Optional.of(Boolean.FALSE);
        }
        // The tail counts as used only when the sticker tail lane exists and holds at least one
        // asset.
        HVELane stickerTailLane = editor.getTimeLine().getStickerTailLane();
        if (stickerTailLane == null) {
            return Optional.of(Boolean.FALSE);
        }
        if (stickerTailLane.getAssets().isEmpty()) {
            return Optional.of(Boolean.FALSE);
        }
        return Optional.of(Boolean.TRUE);
    }
}
