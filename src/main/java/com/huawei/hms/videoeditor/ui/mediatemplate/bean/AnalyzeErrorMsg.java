package com.huawei.hms.videoeditor.ui.mediatemplate.bean;

/**
 * Why one imported file can't be used for a one-click film: 1 video shorter than 1 s, 2 type not
 * supported, 3 nothing imported (path null).
 */
public class AnalyzeErrorMsg {
    public final String path;

    public final int errorCode;

    public AnalyzeErrorMsg(String path, int errorCode) {
        this.path = path;
        this.errorCode = errorCode;
    }
}
