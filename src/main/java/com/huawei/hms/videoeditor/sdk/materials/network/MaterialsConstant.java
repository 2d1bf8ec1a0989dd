/*
 * Holds storage paths and an update interval for material handling. Each path is built once,
 * during class initialization, from the application context's files directory. The class must
 * therefore not load before HVEApplication has its context, and the values stay fixed for the
 * whole process. For example, with a files directory of /data/files, DEFAULT_PATH is
 * /data/files/content/default.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.File;

@KeepOriginal
public class MaterialsConstant {
    /**
     * 资源默认路径
     */
    public static final String DEFAULT_PATH = StringFormatter.appendToString(
            new StringBuilder().append(HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath()),
            File.separator, "content", File.separator, "default");

    /**
     * Sibling of DEFAULT_PATH under the same content folder: filesDir/content/gallery.
     */
    public static final String GALLERY_PATH =
            HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "content" + File.separator + "gallery";

    /**
     * Also under filesDir/content, ending in aitemplate.
     */
    public static final String AI_TEMPLATE_PATH =
            HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath() + File.separator +
                    "content" + File.separator + "aitemplate";
    /**
     * 最小更新间隔，单位毫秒
     */
    public static final long MIN_UPDATE_TIME = 10 * 60 * 1000;

    /**
     * 上传素材默认保存路径
     */
    public static final String DEFAULT_UPLOAD_MATERIALS_PATH =
            HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "upload" + File.separator + "materials";

    /**
     * Sits directly under the files directory, outside the content folder.
     */
    public static final String DEFAULT_CUT_MATERIALS_PATH =
            HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "cut";

    /**
     * Shares the upload folder with the upload materials path, ending in hnc.
     */
    public static final String DEFAULT_HNC_COVER_PATH =
            HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                    File.separator + "upload" + File.separator + "hnc";

    /**
     * Sits directly under the files directory: filesDir/holiday_config.
     */
    public static final String DEFAULT_HOLIDAY_CONFIG_PATH =
            HVEApplication.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                    File.separator + "holiday_config";
}
