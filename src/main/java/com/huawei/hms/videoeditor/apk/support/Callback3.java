/*
 * Receives the outcome of a Call2: either a response or a failure.
 */
package com.huawei.hms.videoeditor.apk.support;

public interface Callback3<T> {
    void onResponse(Call2<T> call, Response2<T> response);

    void onFailure(Call2<T> call, Throwable t);
}
