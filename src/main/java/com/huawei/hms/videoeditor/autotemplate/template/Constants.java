/*
 * Shared string keys for media and motion types, plus time scale factors.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

public class Constants {
    public static final long IMG_EST_LEN = 1 * 1000 * 1000;

    public static final long VID_EST_LEN = 5 * 1000 * 1000;

    public static final String AUDIO = "audio";

    public static final String IMAGE = "image";

    public static final String VIDEO = "video";

    public static final String MOVE = "move";

    public static final String ZOOM = "zoom";

    public static final String BLUR = "blur";

    /**
     * This is int arithmetic: SEC_TO_US * 2148 exceeds Integer.MAX_VALUE (2,147,483,647) and
     * wraps, so widen to long before multiplying large second counts.
     */
    public static final int SEC_TO_US = 1000 * 1000;

    public static final int MIN_TO_SEC = 60;

}
