package com.huawei.hms.videoeditor.sdk.render;

/**
 * Single-method contract, called when the holder is done with the object.
 */
public interface Releasable {
    /**
     * Release an object.
     */
    void release();
}
