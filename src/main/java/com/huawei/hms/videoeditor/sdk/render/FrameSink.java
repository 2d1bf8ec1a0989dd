/*
 * Contract for a frame sink: HDR parameters, colour setup, index, size and release.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface FrameSink {
    void attach(HdrParams params);

    void configure(int colorBits, int colorSpace, int timeUs);

    int getIndex();

    int getSize();

    void release();
}
