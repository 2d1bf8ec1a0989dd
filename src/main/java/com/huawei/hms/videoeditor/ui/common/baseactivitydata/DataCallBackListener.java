/*
 * Result callback: onComplete delivers the value, onError the failure.
 */
package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

public interface DataCallBackListener<T> {

    void onComplete(T result);

    void onError(Exception e);
}
