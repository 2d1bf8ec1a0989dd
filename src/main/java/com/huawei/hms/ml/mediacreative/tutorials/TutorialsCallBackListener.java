package com.huawei.hms.ml.mediacreative.tutorials;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 教程数据请求回调接口
 *
 */
@KeepOriginal
public interface TutorialsCallBackListener<T> {
    /**
     * 操作完成
     *
     * @param result 结果
     */
    void onFinish(T result);

    /**
     * 操作错误
     *
     * @param error 错误
     */
    void onError(Exception error);
}
