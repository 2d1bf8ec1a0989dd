package com.huawei.hms.videoeditor.apk.p;

import com.huawei.hms.videoeditor.apk.support.UcsException;

/**
 * A key-management request check failure, carrying its error code like every key-management error.
 */
public class KmsException extends UcsException {
    public KmsException(long code, String message) {
        super(code, message);
    }
}
