package com.huawei.hms.videoeditor.ui.template.network;

/**
 * the UserCallBackListener
 *
 */
public interface UserCallBackListener<T> {
    /**
     * on finish result
     *
     * @param resp for content detail resp
     */
    void onFinish(T resp);

    /**
     * on Error
     *
     * @param error exception
     */
    void onError(Exception error);

}
