/*
 * Reads the template upload switch from a JSON file bundled in the app's assets and returns it as
 * an int. It falls back to NO_UPLOAD when nothing usable is found, and keeps no state.
 */
package com.huawei.hms.videoeditor.generate.template;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.generate.template.bean.UploadTemplateBean;

/**
 * upload模版的控制类
 *
 */
public class UploadTemplateManager {
    public static final String ASSET_UPLOAD_PATHNAME = "uploadTemplate.json";

    public static final int NO_UPLOAD = 0;
    public static final int UPLOAD = 1;

    /**
     * 从assets配置中读取模版上传状态
     *
     * @param context
     * @return 上传状态，配置不存在或为空时为NO_UPLOAD
     */
    public static int getUploadState(Context context) {
        // A null context, a missing asset file or empty file content each return NO_UPLOAD before
        // any parsing is attempted.
        if (context == null) {
            return NO_UPLOAD;
        }

        if (!FileUtils.isAssetsFileExists(context, ASSET_UPLOAD_PATHNAME)) {
            return NO_UPLOAD;
        }

        String json = FileUtils.getJsonFromFile(context, ASSET_UPLOAD_PATHNAME);
        if (TextUtils.isEmpty(json)) {
            return NO_UPLOAD;
        }

        UploadTemplateBean uploadTemplateBean = GsonUtils.fromJson(json, UploadTemplateBean.class);
        // The parsed upload value is returned as is, so a config can yield values other than
        // NO_UPLOAD and UPLOAD.
        return uploadTemplateBean.getUpload();
    }
}
