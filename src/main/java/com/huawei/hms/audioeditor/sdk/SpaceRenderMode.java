package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Slow-motion space rendering mode
 * Including: location, rotation, extension, etc.
 */
@KeepOriginal
public enum SpaceRenderMode {
    /**
     * position
     */
    POSITION,
    /**
     * rotation
     */
    ROTATION,
    /**
     * extension
     */
    EXTENSION
}
