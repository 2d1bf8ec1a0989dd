package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.hms.videoeditor.apk.support.UcsException;

/**
 * A key-management request: its annotated fields are checked by ParamValidator, then by its own checkParam.
 */
public abstract class BaseRequest {
    public abstract void checkParam() throws UcsException;
}
