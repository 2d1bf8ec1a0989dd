/*
 * Mutable float rectangle whose four edge fields are public, so callers read and write them
 * directly. It can be built from explicit edges, as an all-zero rectangle, or by copying the edges
 * of an HVERect.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.bean.HVERect;

/**
 * 浮点类型矩形
 */
@KeepOriginal
public class FloatRect {
    public float left;
    public float bottom;
    public float right;
    public float top;

    /**
     * Arguments go in the order left, bottom, right, top, so a call written as left, top, right,
     * bottom silently swaps the vertical edges.
     */
    public FloatRect(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public FloatRect() {
        this(0f, 0f, 0f, 0f);
    }

    /**
     * 从HVERect复制坐标构造
     * @param rect 源矩形
     */
    public FloatRect(HVERect rect) {
        // Copies each edge by name, so argument order cannot mix them up; a null rect throws
        // NullPointerException.
        this.left = rect.left;
        this.right = rect.right;
        this.bottom = rect.bottom;
        this.top = rect.top;
    }
}
