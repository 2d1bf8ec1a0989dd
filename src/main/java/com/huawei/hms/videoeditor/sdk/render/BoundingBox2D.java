/*
 * Describes a box of size times scale, centred on center and turned by rotation about that centre,
 * and turns it into four corner positions. The fields are public and read afresh on each
 * getCorners call, so changes show up on the next call.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;

import java.util.Arrays;
import java.util.List;

public final class BoundingBox2D {
    public Vec2 size;

    public Vec2 center;

    public float scale;

    public float rotation;

    public BoundingBox2D() {
        size = new Vec2(100.0f, 100.0f);
        center = new Vec2();
        scale = 1.0f;
        rotation = 0.0f;
    }

    /**
     * Corners are built in the order (-w,-h), (-w,+h), (+w,+h), (+w,-h) around the centre, where w
     * and h are half the scaled width and height. With the defaults (size 100x100, scale 1, centre
     * 0,0), the corners before rotation are (-50,-50), (-50,50), (50,50), (50,-50).
     */
    public List<HVEPosition2D> getCorners() {
        float width = size.x * scale;
        float height = size.y * scale;
        float scaledHalfWidth = width / 2;
        float scaledHalfHeight = height / 2;
        HVEPosition2D corner1 = new HVEPosition2D(center.x - scaledHalfWidth, center.y - scaledHalfHeight);
        corner1 = rotatePoint(rotation, corner1);
        HVEPosition2D corner2 = new HVEPosition2D(center.x - scaledHalfWidth, center.y + scaledHalfHeight);
        corner2 = rotatePoint(rotation, corner2);
        HVEPosition2D corner3 = new HVEPosition2D(center.x + scaledHalfWidth, center.y + scaledHalfHeight);
        corner3 = rotatePoint(rotation, corner3);
        HVEPosition2D corner4 = new HVEPosition2D(center.x + scaledHalfWidth, center.y - scaledHalfHeight);
        corner4 = rotatePoint(rotation, corner4);
        return Arrays.asList(corner1, corner2, corner3, corner4);
    }
    /**
     * rotation goes straight into Math.cos and Math.sin, so it is in radians. x is the usual
     * rotation of the offset from center. y comes from CommonUtils.sinScaled applied to the
     * rotation, the x offset and the cosine-scaled y offset, and is then shifted back by center.y.
     */
    private HVEPosition2D rotatePoint(float rotation, HVEPosition2D corner1) {
        double x = (corner1.xPos - center.x) * Math.cos(rotation) - (corner1.yPos - center.y) * Math.sin(rotation) + center.x;
        double y = CommonUtils.sinScaled(rotation, corner1.xPos - center.x,
                Math.cos(rotation) * (corner1.yPos - center.y)) + center.y;
        return new HVEPosition2D((float) x, (float) y);
    }
}
