package com.huawei.hms.videoeditor.sdk.render;

/**
 * Has no members. Implementing it only tags a type.
 */
public interface SdkMarker {
}
