/*
 * Logs a formatted error under a tag and returns, rather than throws, the UcsException, so callers
 * write throw KmsErrors.newException(...).
 */
package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.UcsException;

public final class KmsErrors {
    public static UcsException newException(String tag, String format, Object[] args, long errorCode, String message) {
        UcsLog.error(tag, format, args);
        return new UcsException(errorCode, message);
    }
}
