package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.Assertions;
import com.huawei.hms.videoeditor.apk.support.ExpiringException;

public final class KmsErrors {
    /**
     * Logs the formatted message under the given tag, then returns the exception without throwing
     * it, so the caller has to throw it.
     */
    public static ExpiringException newException(String tag, String format, Object[] args, long errorCode, String message) {
        Assertions.error(tag, format, args);
        return new ExpiringException(errorCode, message);
    }
}
