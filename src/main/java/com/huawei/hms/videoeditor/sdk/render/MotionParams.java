/*
 * Mutable holder for an element's motion values: position, anchor, scale, rotation, translation,
 * opacity and a tag. Setters write scale and translation into the Vec3 objects this instance owns.
 * getScale, getTranslation, getAnchor and getPosition each return a newly built vector, so editing
 * a returned value leaves these params unchanged. copy and copyFrom duplicate every value, but the
 * tag string reference is shared.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;

/**
 * 动效参数
 */
public class MotionParams {

    /**
     * 位移
     */
    public float positionX;
    public float positionY;

    /**
     * 锚点
     */
    public float anchorX;
    public float anchorY;

    /**
     * 缩放
     */
    public Vec3 scale = new Vec3(0.0f,0.0f,1.0f);

    /**
     * 旋转
     */
    public float rotation;

    /**
     * 平移
     */
    public Vec3 translation = new Vec3(0.0f,0.0f,0.0f);

    /**
     * 不透明度
     */
    public float opacity = 1f;

    /**
     * 标签
     */
    public String tag;

    public final void setAnchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public final void setPosition(float x, float y) {
        this.positionX = x;
        this.positionY = y;
    }

    /**
     * Writes into the existing Vec3 rather than replacing it, so anyone reading the public scale
     * field sees the change.
     */
    public final void setScale(float scaleX, float scaleY, float scaleZ) {
        this.scale.x = scaleX;
        this.scale.y = scaleY;
        this.scale.z = scaleZ;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final void setTranslation(float translationX, float translationY, float translationZ) {
        this.translation.x = translationX;
        this.translation.y = translationY;
        this.translation.z = translationZ;
    }

    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final Vec2 getAnchor() {
        return new Vec2(this.anchorX, this.anchorY);
    }

    public final float getRotation() {
        return this.rotation;
    }

    /**
     * A new Vec3 each call. For example, setting result.x = 2 does not change this.scale.x.
     */
    public final Vec3 getScale() {
        Vec3 result = new Vec3(this.scale.x, this.scale.y, this.scale.z);
        return result;
    }

    public final Vec3 getTranslation() {
        Vec3 result = new Vec3(this.translation.x, this.translation.y, this.translation.z);
        return result;
    }

    public final Vec2 getPosition() {
        return new Vec2(this.positionX, this.positionY);
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * The new instance starts with its own Vec3 objects, so copyFrom fills them instead of sharing
     * the source's vectors.
     */
    public MotionParams copy() {
        MotionParams params = new MotionParams();
        params.copyFrom(this);
        return params;
    }

    /**
     * Copies component values into this object's own Vec3s, so later edits to either object do not
     * reach the other. other must be non-null.
     */
    public void copyFrom(final MotionParams other) {
        this.positionX = other.positionX;
        this.positionY = other.positionY;
        this.anchorX = other.anchorX;
        this.anchorY = other.anchorY;
        this.rotation = other.rotation;
        this.scale.x = other.scale.x;
        this.scale.y = other.scale.y;
        this.scale.z = other.scale.z;
        this.translation.x = other.translation.x;
        this.translation.y = other.translation.y;
        this.translation.z = other.translation.z;
        this.opacity = other.opacity;
        this.tag = other.tag;
    }
}
