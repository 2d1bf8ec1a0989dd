/*
 * Integer codes naming template download stages: start, success, failure, progress and
 * decompression, numbered consecutively from 101.
 */
package com.huawei.hms.videoeditor.ui.bean;

public class TemplateDownStatus {
    public static final int DOWNLOAD_STATUS_START = 101;
    public static final int DOWNLOAD_STATUS_SUCCESS = 102;
    public static final int DOWNLOAD_STATUS_FAILED = 103;
    public static final int DOWNLOAD_STATUS_PROGRESS = 104;
    public static final int DOWNLOAD_STATUS_DECOMPRESS = 105;
}
