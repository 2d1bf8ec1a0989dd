package com.huawei.hms.videoeditor.sdk.render;

/**
 * A thumbnail that is ready: the path of its file and the time of its frame.
 */
public class PendingTag {
    public String tag;

    public long timestamp;
}
