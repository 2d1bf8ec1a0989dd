/*
 * Draws one solid-color sprite named Rectangle. The vertex shader passes per-vertex opacity
 * through, and the fragment shader outputs the uniform color with its alpha scaled by that
 * opacity. setColor and setRenderContext store the state that prepareDraw turns into the color
 * uniform.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

public final class RectangleRenderer extends SpriteScene {
    public RectangleRenderer() {
        super(null, null, "attribute vec4 aPosition;\nattribute float aOpacity;\nvarying float opacity;\nvoid main() {\ngl_Position = aPosition;\nopacity = aOpacity;\n}\n", "precision highp float;\nvarying float opacity;\nuniform sampler2D atlas;" + "uniform vec4 color;\nvoid main() {\n" + "gl_FragColor = color;\n" + "gl_FragColor.a *= opacity;\n" + "}\n");
    }

    private Vec4 color = new Vec4();
    private RenderContext renderContext;
    public final MotionParams rectangle = createSprite("Rectangle");


    @Override
    public final void prepareDraw() {
        RenderContext renderContext2 = this.renderContext;
        if (renderContext2 == null) {
            SmartLog.e("RectangleRenderer", "beforeDraw error,invalid render parameter");
        } else if (renderContext2.getColorSpace() == 1) {
            float[] fArr = new float[3];
            Vec4 vec4 = this.color;
            fArr[0] = vec4.x;
            fArr[1] = vec4.y;
            fArr[2] = vec4.z;
            ColorSpaceUtil.sdrToHdr(fArr);
            Vec4 vec42 = new Vec4(fArr[0], fArr[1], fArr[2], this.color.w);
            this.program.setVec4("color", vec42);
        } else {
            this.program.setVec4("color", this.color);
        }
    }

    public final void setRenderContext(RenderContext renderContext2) {
        this.renderContext = renderContext2;
    }

    public final void setColor(int color2) {
        this.color = Vec4.fromColor(color2);
    }
}
