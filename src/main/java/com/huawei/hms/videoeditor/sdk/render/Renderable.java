package com.huawei.hms.videoeditor.sdk.render;

/**
 * Marker interface.
 */
public interface Renderable {
}
