/*
 * Shared string keys for media and motion types and numeric factors for converting time. SEC_TO_US
 * and MIN_TO_SEC are multipliers for converting seconds and minutes.
 */
package com.huawei.hms.videoeditor.ui.template;

public class Constants {
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String BLUR = "blur";
    public static final String MOVE = "move";
    public static final String ZOOM = "zoom";
    public static final int SEC_TO_US = 1000000;
    public static final int MIN_TO_SEC = 60;
    /**
     * For asynchronous preload, the estimate length for cover extraction only
     */
    public static final long VID_EST_LEN = 5000000L;
    public static final long IMG_EST_LEN = 1000000L;
}
