/*
 * Draws a two-texture transition in which each pixel samples inTexture or outTexture, depending on
 * whether its coordinate, shifted by eased progress, still lies inside the image. The constructor
 * hands both shader sources to the base class. initLocations then looks up attribute and uniform
 * handles on the linked programId, and callers read those handles through the getters to bind
 * textures and vertices. setProgress and setDirection write to whichever GL program is current, so
 * they take effect only after initLocations and while this program is in use.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class EaseDirectionalTransitionProgram extends GlFilterBase {
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";

    /**
     * Only the sign of each direction component matters, and a zero component means no movement on
     * that axis. Both textures are sampled at the fract-wrapped point. With direction (1, 0),
     * progress 0 shows inTexture everywhere, and progress 1 leaves it only at the x = 0 edge.
     * easeInOutQuint maps 0.25 to 0.015625 and 0.75 to 0.984375.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inTexture;\n"
            + "uniform sampler2D outTexture;\n"
            + "uniform float u_progress; //唯一需改变值范围0.0-1.0\n"
            + "uniform float directionx;\n"
            + "uniform float directiony;\n"
            + "float easeInOutQuint(float t) \n"
            + "{ \n"
            + "    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "    vec2 direction = vec2(directionx, directiony);\n"
            + "    vec2 p = vTextureCoord + easeInOutQuint(u_progress) * sign(direction);\n"
            + "    vec2 f = fract(p);\n"
            + "    gl_FragColor = mix(texture2D(outTexture, f),texture2D(inTexture, f),step(0.0, p.y) * step(p.y, 1.0) * step(0.0, p.x) * step(p.x, 1.0));\n"
            + "}";

    private int inTextureLocation;

    private int outTextureLocation;

    private int aPositionLocation;

    private int aTextureCoordLocation;

    private int progressLocation;

    private int directionXLocation;

    private int directionYLocation;

    public EaseDirectionalTransitionProgram() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void initLocations() {
        this.inTextureLocation = GLES20.glGetUniformLocation(programId, "inTexture");
        this.outTextureLocation = GLES20.glGetUniformLocation(programId, "outTexture");
        this.aPositionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        this.aTextureCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        this.progressLocation = GLES20.glGetUniformLocation(programId, "u_progress");
        this.directionXLocation = GLES20.glGetUniformLocation(programId, "directionx");
        this.directionYLocation = GLES20.glGetUniformLocation(programId, "directiony");
    }

    public void setProgress(final float prog) {
        GLES20.glUniform1f(this.progressLocation, prog);
    }

    public void setDirection(final float x, final float y) {
        GLES20.glUniform1f(this.directionXLocation, x);
        GLES20.glUniform1f(this.directionYLocation, y);
    }

    public int getInTextureLocation() {
        return this.inTextureLocation;
    }

    public int getOutTextureLocation() {
        return this.outTextureLocation;
    }

    public int getPositionLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordLocation() {
        return aTextureCoordLocation;
    }
}
