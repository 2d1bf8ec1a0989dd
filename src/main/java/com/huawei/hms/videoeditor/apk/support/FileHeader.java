package com.huawei.hms.videoeditor.apk.support;

/**
 * One entry of a zip archive's central directory.
 */
public class FileHeader {
    public String fileName;
}
