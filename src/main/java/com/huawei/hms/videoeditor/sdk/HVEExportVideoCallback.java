package com.huawei.hms.videoeditor.sdk;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * 视频导出回调
 *
 */
@KeepOriginal
public interface HVEExportVideoCallback {

    /**
     * 视频导出成功
     *
     * @param videoPath 视频导出地址
     * @param coverUri 视频封面地址
     */
    void onCompileFinished(String videoPath, @Nullable Uri coverUri);

    /**
     * Reports export progress as a count out of total; this interface fixes no unit for either
     * value.
     */
    void onCompileProgress(long progress, long total);

    /**
     * 视频导出失败
     *
     * @param code 错误码
     * @param msg 错误信息
     */
    void onCompileFailed(int code, String msg);
}
