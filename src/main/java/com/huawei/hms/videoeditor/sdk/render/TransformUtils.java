/*
 * Rotates 2D offsets and places a child rectangle inside a parent box. The child keeps the
 * parent's scale and rotation, and its centre is the parent centre plus the scaled offset, turned
 * by the parent's rotation.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;

/**
 * Placement of rectangles inside rotated, scaled boxes.
 */
public final class TransformUtils {
    private TransformUtils() {
    }

    /**
     * Standard 2D rotation; cos and sin come from an angle in radians, as mapRect passes them.
     */
    public static float rotateX(float x, float y, float cos, float sin) {
        return x * cos - y * sin;
    }

    public static float rotateY(float x, float y, float cos, float sin) {
        return x * sin + y * cos;
    }

    /**
     * The box of a rectangle given in 0..1 of the parent box (left, bottom, right, top): it turns and scales with
     * the parent.
     */
    public static BoundingBox2D mapRect(BoundingBox2D parent, FloatRect rect) {
        BoundingBox2D box = new BoundingBox2D();
        // The size is not multiplied by scale; the scale travels in box.scale instead. The offsets
        // below are scaled.
        box.size = new Vec2((rect.right - rect.left) * parent.size.x, (rect.top - rect.bottom) * parent.size.y);
        // Example: parent centre (100,100), size (200,100), scale 1, rotation 0, rect left 0.5,
        // right 1, bottom 0, top 1. That gives size (100,100), dx = (0.75 - 0.5) * 200 = 50 and dy
        // = 0, so the centre is (150,100).
        float dx = ((rect.left + rect.right) / 2f - 0.5f) * parent.size.x * parent.scale;
        float dy = ((rect.bottom + rect.top) / 2f - 0.5f) * parent.size.y * parent.scale;
        float cos = (float) Math.cos(parent.rotation);
        float sin = (float) Math.sin(parent.rotation);
        box.center = new Vec2(parent.center.x + rotateX(dx, dy, cos, sin), parent.center.y + rotateY(dx, dy, cos, sin));
        box.scale = parent.scale;
        box.rotation = parent.rotation;
        return box;
    }

    public static BoundingBox2D mapToRect(BoundingBox2D parent, FloatRect rect) {
        return mapRect(parent, rect);
    }

    public static BoundingBox2D computeTransform(BoundingBox2D parent, FloatRect rect) {
        return mapRect(parent, rect);
    }
}
