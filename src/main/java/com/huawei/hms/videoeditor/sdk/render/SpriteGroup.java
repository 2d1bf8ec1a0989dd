/*
 * Applies one setting at a time to every non-null MotionParams given at construction. It writes
 * into those same objects, so any other holder of them sees each change. Most methods overwrite a
 * field. rotate adds to rotation, while scale, scaleXy and translate derive new values from the
 * current ones.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;

import java.util.ArrayList;
import java.util.List;

public final class SpriteGroup {
    private final ArrayList<MotionParams> items = new ArrayList<>();

    /**
     * Copies references only and drops nulls; later changes to the passed list do not reach the
     * group.
     */
    public SpriteGroup(List<MotionParams> list) {
        for (MotionParams aParam : list) {
            if (aParam != null) {
                items.add(aParam);
            }
        }
    }

    public final void setOpacity(float speed) {
        for (MotionParams item : items) {
            item.opacity = speed;
        }
    }

    public final void setRotationAxis(float x, float y, float z) {
        for (MotionParams item : items) {
            // Writes into the item's existing scale vector rather than a new one, so a Vec3 shared
            // between items or with callers changes for all of them.
            Vec3 vector3 = item.scale;
            vector3.x = x;
            vector3.y = y;
            vector3.z = z;
        }
    }

    public final void setRotationXyz(float x, float y, float z) {
        for (MotionParams item : items) {
            Vec3 vector3 = item.translation;
            vector3.x = x;
            vector3.y = y;
            vector3.z = z;
        }
    }

    /**
     * Adds to rotation, while setRotation replaces it.
     */
    public final void rotate(float deltaTime) {
        for (MotionParams item : items) {
            item.rotation += deltaTime;
        }
    }

    public final void setRotation(float time) {
        for (MotionParams item : items) {
            item.rotation = time;
        }
    }

    /**
     * Items that are not BasicMotionParams are skipped.
     */
    public final void setSingProgress(float width) {
        for (MotionParams item : items) {
            if (item instanceof BasicMotionParams) {
                ((BasicMotionParams) item).progress = width;
            }
        }
    }

    /**
     * Multiplies each position; for example, (10, 4) with x 2 and y 0.5 becomes (20, 2). Repeated
     * calls compound.
     */
    public final void scaleXy(float x, float y) {
        for (MotionParams item : items) {
            float scaledX = item.positionX * x;
            float scaledY = item.positionY * y;
            item.positionX = scaledX;
            item.positionY = scaledY;
        }
    }

    public final void scale(float factor) {
        for (MotionParams item : items) {
            float scaledX = item.positionX * factor;
            float scaledY = item.positionY * factor;
            item.positionX = scaledX;
            item.positionY = scaledY;
        }
    }

    public final void translate(float dx, float dy) {
        for (MotionParams item : items) {
            // The new anchor is the value from getAnchor plus the offset, stored in anchorX and
            // anchorY.
            Vec2 vector2 = item.getAnchor();
            float newX = vector2.x + dx;
            float newY = vector2.y + dy;
            item.anchorX = newX;
            item.anchorY = newY;
        }
    }
}
