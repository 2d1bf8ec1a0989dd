package com.huawei.hms.videoeditor.apk.support;

/**
 * The result handed to a {@link TaskResultListener}.
 */
public final class ResultWrapper {
    public final ResultInfo info;

    public ResultWrapper(ResultInfo info) {
        this.info = info;
    }
}
