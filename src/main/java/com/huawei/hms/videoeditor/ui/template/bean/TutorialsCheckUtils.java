/*
 * Checks a tutorial preview video against the limits in TutorialsGenerateConstant and returns
 * MATCH or the first rule that fails as an UploadFormatErrorCode; when the caller passes no format
 * data, the properties are read from the video path.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;

import java.util.Map;

/**
 * 校验编辑页面上传的视频
 *
 */
public class TutorialsCheckUtils {
    private static final String TAG = "TutorialsCheckUtils";

    //1. 视频大小不能超过500M
    //2. 视频时长不能超过10分钟
    //3. 比例为16:9
    //4. 分辨率不能低于720P
    //5. 视频分辨率为：1280*720、1920*1080、2560*1440、3840*2160
    public static Enum isPreviewFormatMatch(HVEVisibleFormatBean visibleFormatBean, String videoPath) {
        // A null or empty path is reported as SIZE_ERROR before any file is read.
        if (TextUtils.isEmpty(videoPath)) {
            return UploadFormatErrorCode.SIZE_ERROR;
        }
        HVEVisibleFormatBean formatBean = visibleFormatBean;
        if (formatBean == null) {
            formatBean = HVEUtil.getVideoProperty(videoPath);
        }
        // If the properties cannot be read, the result is also SIZE_ERROR.
        if (formatBean == null) {
            return UploadFormatErrorCode.SIZE_ERROR;
        }
        //分辨率是否匹配
        boolean sizeMacthed = false;
        // The short side is compared with the map value and the long side with the key, so
        // orientation does not matter: a 1080 by 1920 portrait clip matches the 1920 to 1080 entry
        // just as a 1920 by 1080 clip does.
        for (Map.Entry<Integer, Integer> entry : TutorialsGenerateConstant.VIDEO_SIZE_MAP.entrySet()) {
            if (Math.min(formatBean.getWidth(), formatBean.getHeight()) == entry.getValue()
                    && Math.max(formatBean.getWidth(), formatBean.getHeight()) == entry.getKey()) {
                sizeMacthed = true;
                break;
            }
        }

        if (!sizeMacthed) {
            return UploadFormatErrorCode.SCALE_ERROR;
        }

        // The checks run in order as resolution, then duration, then file size, so a 1280 by 720
        // clip that is both too long and too large returns TIME_ERROR.
        if (formatBean.getDuration() > TutorialsGenerateConstant.UPLOAD_MAX_DURATIOIN) {
            return UploadFormatErrorCode.TIME_ERROR;
        }

        // The file size is measured with unit argument 2 and compared with 512000.
        if (FileSizeUtil.getFileSize(videoPath, 2) > TutorialsGenerateConstant.UPLOAD_PREVIEW_MAX_SIZE) {
            return UploadFormatErrorCode.SIZE_ERROR;
        }
        // 分辨率是否符合要求
        if (formatBean.getWidth() >= TutorialsGenerateConstant.MIN_VIDEO_WIDTH
                && formatBean.getHeight() >= TutorialsGenerateConstant.MIN_VIDEO_WIDTH) {
            // Every allowed size has a short side of at least 720, so any size that passed the map
            // check also passes this test.
            return UploadFormatErrorCode.MATCH;
        }

        return UploadFormatErrorCode.SCALE_ERROR;
    }

    /**
     * The method declares a plain Enum return type, so callers compare the result with these
     * constants.
     */
    public enum UploadFormatErrorCode {
        MATCH, SIZE_ERROR, TIME_ERROR, SCALE_ERROR
    }


}
