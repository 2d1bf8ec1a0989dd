package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Answer of a model update check: whether a newer model is on the server, or the error.
 */
@KeepOriginal
public interface UpdateCallback {
    void onFinish(boolean needUpdate);

    void onError(int errCode, String errMsg);
}
