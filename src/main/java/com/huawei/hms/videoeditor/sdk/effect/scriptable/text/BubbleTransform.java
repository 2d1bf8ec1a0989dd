package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.render.BoundingBox2D;
import com.huawei.hms.videoeditor.sdk.render.TransformUtils;

public final class BubbleTransform {

    public BoundingBox2D bubbleBox = new BoundingBox2D();

    public BoundingBox2D textBox = new BoundingBox2D();

    public BubbleState bubble;

    public BubbleTransform() {
    }

    /**
     * The width is rounded to the nearest integer, so 120.5 becomes 121.
     */
    public final int getWidth() {
        if (this.bubble != null) {
            return Math.round(this.bubbleBox.size.x);
        }
        return Math.round(this.textBox.size.x);
    }

    /**
     * With a bubble, only a changed rotation does anything. The text box size is left untouched.
     */
    public final void setRotation(float value) {
        BubbleState bubbleState = this.bubble;
        if (bubbleState != null) {
            // Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0.
            if (Float.compare(value, this.bubbleBox.rotation) != 0) {
                this.bubbleBox.rotation = value;
                // the text box follows the bubble box, mapped into the bubble's text rect
                BoundingBox2D tmpTransform = TransformUtils.mapToRect(this.bubbleBox, this.bubble.textRect);
                this.textBox.rotation = tmpTransform.rotation;
                Vec2 vec2 = this.textBox.position;
                Vec2 vec22 = tmpTransform.position;
                vec2.x = vec22.x;
                vec2.y = vec22.y;
                return;
            }
            return;
        }
        // Without a bubble, the text box is rotated directly.
        this.textBox.rotation = value;
    }

    /**
     * Copies the components, so the caller's Vec2 is not kept and can be reused.
     */
    public final void setSize(Vec2 value) {
        Vec2 size = this.textBox.size;
        size.x = value.x;
        size.y = value.y;
    }

    /**
     * Returns a copy, so changing the result does not move either box.
     */
    public final Vec2 getPosition() {
        if (this.bubble != null) {
            Vec2 position = this.bubbleBox.position;
            return new Vec2(position.x, position.y);
        } else {
            Vec2 position = this.textBox.position;
            return new Vec2(position.x, position.y);
        }
    }
}
