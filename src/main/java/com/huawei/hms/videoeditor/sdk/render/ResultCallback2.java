/*
 * Callback that passes a state with either a result or an integer error code.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface ResultCallback2<S, T> {
    void onCompleted(S state, T result);

    void onError(S state, int error);
}
