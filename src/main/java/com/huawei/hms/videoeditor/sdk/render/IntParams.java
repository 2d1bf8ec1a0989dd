package com.huawei.hms.videoeditor.sdk.render;

/**
 * Container for integer dimension and position parameters.
 *
 * <p>All values are public for direct access.
 */
public final class IntParams {
    /** Starting X coordinate. */
    public int startX;

    /** Starting Y coordinate. */
    public int startY;

    /** Ending X coordinate. */
    public int endX;

    /** Ending Y coordinate. */
    public int endY;

    /** Width dimension. */
    public int width;

    /** Height dimension. */
    public int height;
}
