/*
 * Tracks two boxes for one text item: targetTransform for its bubble and baseTransform for the
 * text. While bubble is set, rotation and scale are written to the bubble box, and the text box is
 * recomputed from it through the bubble's textRect. While bubble is null, they go straight to the
 * text box. Width and position are read from whichever box is being driven, so setting or clearing
 * bubble changes what the getters report.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.render.BoundingBox2D;
import com.huawei.hms.videoeditor.sdk.render.TransformUtils;

public final class BubbleTransform {

    public BoundingBox2D targetTransform = new BoundingBox2D();

    public BoundingBox2D baseTransform = new BoundingBox2D();

    public BubbleState bubble;

    public BubbleTransform() {
    }

    /**
     * Math.round on the float width gives, for example, 100 for 99.5 and 99 for 99.4.
     */
    public final int getWidth() {
        if (this.bubble != null) {
            return Math.round(this.targetTransform.size.x);
        }
        return Math.round(this.baseTransform.size.x);
    }

    public final void setRotation(float value) {
        BubbleState bubbleState = this.bubble;
        if (bubbleState != null) {
            // An unchanged rotation skips the remap; Float.compare also counts a repeated NaN as
            // unchanged.
            if (Float.compare(value, this.targetTransform.rotation) != 0) {
                this.targetTransform.rotation = value;
                // the text box follows the bubble box, mapped into the bubble's text rect
                BoundingBox2D tmpTransform = TransformUtils.mapToRect(this.targetTransform, this.bubble.textRect);
                // Only rotation and center are taken from the mapped box; the text box keeps its
                // own size and scale.
                this.baseTransform.rotation = tmpTransform.rotation;
                Vec2 vec2 = this.baseTransform.center;
                Vec2 vec22 = tmpTransform.center;
                vec2.x = vec22.x;
                vec2.y = vec22.y;
                return;
            }
            return;
        }
        this.baseTransform.rotation = value;
    }

    /**
     * With a bubble, the bubble box is scaled and the text box follows it into the bubble's text
     * rect; without one, the text box is scaled directly.
     */
    public final void setScale(float value) {
        if (this.bubble != null) {
            this.targetTransform.scale = value;
            // Assigns a new object to baseTransform instead of editing it, so a reference to the
            // old box held elsewhere stops tracking the text.
            this.baseTransform = TransformUtils.computeTransform(this.targetTransform, this.bubble.textRect);
            return;
        }
        this.baseTransform.scale = value;
    }

    /**
     * Writes the text box size even when a bubble is set, and copies the components so the
     * caller's Vec2 is not shared.
     */
    public final void setSize(Vec2 value) {
        Vec2 size = this.baseTransform.size;
        size.x = value.x;
        size.y = value.y;
    }

    public final Vec2 getPosition() {
        if (this.bubble != null) {
            Vec2 position = this.targetTransform.center;
            return new Vec2(position.x, position.y);
        } else {
            Vec2 position = this.baseTransform.center;
            return new Vec2(position.x, position.y);
        }
    }
}
