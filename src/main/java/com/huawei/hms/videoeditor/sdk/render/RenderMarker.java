package com.huawei.hms.videoeditor.sdk.render;

/**
 * Marks the object a FrameStage reads from (a BoxReader over the frame's buffer).
 */
public interface RenderMarker {
}
