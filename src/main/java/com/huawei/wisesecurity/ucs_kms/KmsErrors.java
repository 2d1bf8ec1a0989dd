package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.Assertions;
import com.huawei.hms.videoeditor.apk.support.ExpiringException;

public final class KmsErrors {
    /**
     * Logs the formatted message under the given tag, then returns the exception without throwing
     * it, so the caller has to throw it.
     */
    public static ExpiringException newException(String str, String str2, Object[] objArr, long j, String str3) {
        Assertions.error(str, str2, objArr);
        return new ExpiringException(j, str3);
    }
}
