package com.huawei.hms.videoeditor.sdk.render;

/**
 * Declares no methods. Implementing it only marks a type.
 */
public interface ProcessingMarker {
}
