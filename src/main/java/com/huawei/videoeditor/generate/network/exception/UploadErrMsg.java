package com.huawei.videoeditor.generate.network.exception;

/**
 * An upload error for the screen: its code and the message to show.
 */
public class UploadErrMsg {
    private final String code;

    private final String msg;

    public UploadErrMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "UploadErrMsg{code=" + code + ", msg=" + msg + '}';
    }
}
