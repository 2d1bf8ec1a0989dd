/*
 * Receives a creator delete request's outcome: a failure exception, or the parsed response.
 */
package com.huawei.hms.videoeditor.ui.template.network.delete;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public interface CreatorDeleteCallBackListener<T> {

    void onError(Exception exception);

    void onFinish(T object);

}
