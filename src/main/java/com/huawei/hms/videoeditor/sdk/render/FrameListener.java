/*
 * Single callback, onFrame, taking no arguments and returning nothing.
 */
package com.huawei.hms.videoeditor.sdk.render;

public interface FrameListener {
    void onFrame();
}
