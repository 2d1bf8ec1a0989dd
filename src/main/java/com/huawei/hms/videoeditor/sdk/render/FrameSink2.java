/*
 * Sink that takes a size, timestamped frames, then a release call.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface FrameSink2 {

    void setSize(int width, int height);
    void pushFrame(RenderContext texture, long timestamp);
    void release();
}
