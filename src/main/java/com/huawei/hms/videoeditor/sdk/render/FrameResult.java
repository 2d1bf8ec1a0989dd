/*
 * Pairs a frame with a message that starts empty, not null.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class FrameResult {
    public FontFile frame;
    public String message;
    {
        message = "";
    }

}
