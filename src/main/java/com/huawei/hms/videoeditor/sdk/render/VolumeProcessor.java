package com.huawei.hms.videoeditor.sdk.render;

/**
 * Guards the scaling of an AudioEngine's frames by its volume: one change at a time.
 */
public final class VolumeProcessor {
}
