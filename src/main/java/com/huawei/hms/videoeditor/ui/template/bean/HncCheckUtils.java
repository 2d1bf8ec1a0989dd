/*
 * Checks a preview file before upload: the result is MATCH only when the path is non-empty and the
 * size FileSizeUtil.getFileSize returns for argument 3 is at most UPLOAD_PREVIEW_MAX_SIZE; in
 * every other case it is SIZE_ERROR.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;

public class HncCheckUtils {
    private static final String TAG = "HncCheckUtils";

    public enum UploadFormatErrorCode {
        MATCH, SIZE_ERROR
    }

    /**
     * check itemFormat
     *
     * @param visibleFormatBean format
     * @param path path
     */
    public static Enum isPreviewFormatMatch(HVEVisibleFormatBean visibleFormatBean, String path) {
        // A null or empty path gets SIZE_ERROR, not a code of its own.
        if (TextUtils.isEmpty(path)) {
            return UploadFormatErrorCode.SIZE_ERROR;
        }

        // The comparison is strict, so a size of exactly 512 still matches.
        if (FileSizeUtil.getFileSize(path, 3) > HncGenerateConstant.UPLOAD_PREVIEW_MAX_SIZE) {
            return UploadFormatErrorCode.SIZE_ERROR;
        }
        return UploadFormatErrorCode.MATCH;
    }
}
