/*
 * Holds three public string constants whose values equal their names, plus a private log tag.
 */
package com.huawei.videoeditor.generate.materialupload.bean;

public class TutorialsUploadConstant {
    private static final String TAG = "TutorialsUploadConstant";

    public static final String FROM = "FROM";

    public static final String TYPE = "TYPE";

    public static final String DURATION = "DURATION";
}
