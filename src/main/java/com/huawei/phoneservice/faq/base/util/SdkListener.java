package com.huawei.phoneservice.faq.base.util;

/**
 * Told by the FAQ SDK how its start ended: result 0 and error code 0 when it is ready.
 */
public interface SdkListener {
    void onSdkInit(int result, int errorCode, String message);
}
