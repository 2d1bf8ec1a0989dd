/*
 * Declares three no-argument callbacks: onStart, onSuccess and onFailure.
 */
package com.huawei.videolib;

/*
 * 回调接口
 */
public interface PlayListCallback {

    void onSuccess();

    void onFailure();

    void onStart();
}
