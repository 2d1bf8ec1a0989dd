package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 素材资源下载回调接口
 */
@KeepOriginal
public interface MaterialsContentDownloadListener<T, V> {

    /**
     * 下载进度信息
     *
     * @param progress 下载进度
     */
    void onProgress(V progress);

    /**
     * 下载结果回调
     *
     * @param listData 下载结果
     */
    void onFinish(T listData);

    /**
     * 下载失败回调
     *
     * @param e 具体的错误信息
     */
    void onError(Exception e);
}
