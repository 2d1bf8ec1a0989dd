package com.huawei.hms.videoeditor.apk.support;

/**
 * Receives the result of an account check started by {@link HuaweiIdAuthHelper}.
 */
public interface TaskResultListener {
    void onResult(ResultWrapper result);
}
