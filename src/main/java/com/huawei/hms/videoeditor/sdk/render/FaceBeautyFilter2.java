/*
 * Runs a caller-supplied fragment shader behind a fixed vertex shader that passes positions and
 * texture coordinates straight through. It also feeds that shader a map texture loaded from the
 * app's assets and a strength value. initProgram looks up the mapTexture and strength uniforms and
 * loads the map. onPreDraw binds both before each draw, so a setStrength call takes effect on the
 * next draw.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.opengl.GLES20;

import java.lang.ref.WeakReference;

public class FaceBeautyFilter2 extends GlFilter {
    /**
     * Held weakly; if the context has been collected by the time initProgram runs, the map is not
     * loaded and mapTextureId keeps its default of 0.
     */
    private WeakReference<Context> contextRef;

    private int mapTextureId;

    private int mapTextureLocation;

    private int strengthLocation;

    private float strength;

    public FaceBeautyFilter2(Context context, RenderContext renderContext, String fragmentShader) {
        super(renderContext,"attribute vec4 aPosition;                                  \n" +
                "attribute vec4 aTextureCoord;                              \n" +
                "varying vec2 textureCoordinate;                            \n" +
                "void main() {                                              \n" +
                "    gl_Position = aPosition;                               \n" +
                "    textureCoordinate = aTextureCoord.xy;                  \n" +
                "}                                                          \n", fragmentShader);
        this.contextRef = new WeakReference<>(context);
        this.width = renderContext.getWidth();
        this.height = renderContext.getHeight();
        ensureBuffers(this.width, this.height);
    }

    @Override
    public void initProgram() {
        super.initProgram();
        this.mapTextureLocation = GLES20.glGetUniformLocation(this.program, "mapTexture");
        this.strengthLocation = GLES20.glGetUniformLocation(this.program, "strength");
        Context context = this.contextRef.get();
        if (context != null) {
            this.mapTextureId = GlUtil.loadTextureFromAsset(context, "effects/facebeauty/material/map.png");
        }
    }

    @Override
    public void onPreDraw() {
        // The map is bound to texture unit 1, and its sampler uniform is pointed at that unit.
        GlUtil.bindTextureToUnit(this.mapTextureLocation, this.mapTextureId, 1);
        GLES20.glUniform1f(this.strengthLocation, this.strength);
    }

    public void setStrength(float value) {
        this.strength = value;
    }

}
