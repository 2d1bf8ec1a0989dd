/*
 * Mutable pair of float x and y values, stored as given with no checks.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Coordinate point entity.
 */
public final class CoordinatePoint {
    public float x;
    public float y;

    public CoordinatePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
