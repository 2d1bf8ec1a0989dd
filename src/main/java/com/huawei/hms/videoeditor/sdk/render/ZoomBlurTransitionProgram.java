/*
 * Holds a shader for a transition between two textures. The fragment shader eases the progress
 * value, scales the texture coordinates about the centre and averages 21 samples along the line
 * from the centre; it shows the first texture until the eased progress passes 0.5 and the second
 * after that. The constructor picks one of two fragment shaders, initLocations looks up the
 * uniform and attribute locations, and the setters upload uniforms, so the program must be in use
 * when they are called.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * Zoom blur transition between two textures.
 */
public final class ZoomBlurTransitionProgram extends GlFilterBase {
    private int inputTextureLocation;

    private int inputTexture2Location;

    private int positionLocation;

    private int texCoordLocation;

    private int progressLocation;

    private int inputHeightLocation;

    private int inputWidthLocation;

    private int zoomQuicknessLocation;

    public ZoomBlurTransitionProgram(int type) {
        // A type of 0 selects horizontalFragmentShaderCode and any other value selects
        // verticalFragmentShaderCode; both use the same vertex shader.
        super(vertexShaderCode, type == 0 ? horizontalFragmentShaderCode
            : verticalFragmentShaderCode);
    }

    @Override
    public void initLocations() {
        // The names must match the shader sources below; a name the shader does not use comes back
        // as -1, and GL ignores uniform uploads to location -1.
        inputTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        inputTexture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        inputHeightLocation = GLES20.glGetUniformLocation(programId, "inputHeight");
        inputWidthLocation = GLES20.glGetUniformLocation(programId, "inputWidth");
        zoomQuicknessLocation = GLES20.glGetUniformLocation(programId, "zoom_quickness");
    }

    public void setInputSize(int height, int width) {
        // Takes height before width. The shader derives its blur step from inputWidth: at a width
        // of 1080 it is 10/1080*0.5, about 0.0046 per tap.
        GLES20.glUniform1i(inputHeightLocation, height);
        GlUtil.checkGlError("glUniform1i");
        GLES20.glUniform1i(inputWidthLocation, width);
        GlUtil.checkGlError("glUniform1i");
    }

    public void setProgress(float progress, float ratio) {
        // The shader eases this value, so 0.25 becomes 0.015625 and 0.75 becomes 0.984375;
        // zoom_quickness is uploaded as 0 on every call.
        GLES20.glUniform1f(progressLocation, progress);
        GlUtil.checkGlError("glUniform1f");
        GLES20.glUniform1f(zoomQuicknessLocation, 0);
        GlUtil.checkGlError("glUniform1f");
    }

    /**
     * These return the uniform locations of the two samplers, not texture ids.
     */
    public int getInputTexture() {
        return inputTextureLocation;
    }

    public int getInputTexture2() {
        return inputTexture2Location;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    /**
     * Passes positions through unchanged and hands the first two texture-coordinate components to
     * the fragment stage.
     */
    private static final String vertexShaderCode = ""
        + "attribute vec4 aPosition;\n"
        + "attribute vec4 aTextureCoord;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "    gl_Position = aPosition;\n"
        + "    vTextureCoord = aTextureCoord.xy;\n"
        + "}\n";

    /**
     * easeInOutQuint maps t to 16t^5 below 0.5 and to 1 + 16(t-1)^5 above it. zoomNear scales
     * coordinates about the centre by 1 - amount before 0.5 and by 2 - amount after, so the first
     * texture's sampled area shrinks from full to half, and the second starts at 1.5 times and
     * settles to 1; uv 1.0 at amount 0.6 becomes 1.2. blur mirrors such coordinates back into
     * range (1.2 becomes 0.8) and averages 21 taps spaced pixelStep * 2 * iTime times the offset
     * from the centre, where iTime falls to 0 at both ends.
     */
    private static final String horizontalFragmentShaderCode = "" +
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "#define uv0 vTextureCoord\n" +
            "\n" +
            "uniform int inputHeight;\n" +
            "uniform int inputWidth;\n" +
            "\n" +
            "\n" +
            "uniform float progress;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture, inputImageTexture2;\n" +
            "\n" +
            "uniform float zoom_quickness;\n" +
            "\n" +
            "#define EPSILON 0.000001    \n" +
            "\n" +
            "vec2 zoomNear(vec2 uv, float amount){\n" +
            "    vec2 UV = vec2(0.0);\n" +
            "    if(amount < 0.5-EPSILON){       //correct critical precision\n" +
            "        UV = 0.5 + ((uv - 0.5)*(1.0 - amount));\n" +
            "    }else{\n" +
            "        UV = 0.5 + ((uv - 0.5)*(2.0 - amount));\n" +
            "    }\n" +
            "    return UV;\n" +
            "}\n" +
            "\n" +
            "vec3 blur(sampler2D Tex, vec2 uv, float iTime, float pixelStep){\n" +
            "    \n" +
            "    vec2 dir = uv - 0.5;//方向\n" +
            "    // dir = normalize(dir);//单位向量\n" +
            "    vec3 color = vec3(0.0);\n" +
            "    const int len = 10;\n" +
            "    for(int i= -len; i <= len; i++){\n" +
            "        vec2 blurCoord = uv + pixelStep*float(i)*dir*2.0*iTime;\n" +
            "        blurCoord = abs(blurCoord);\n" +
            "        if(blurCoord.x > 1.0){\n" +
            "            blurCoord.x = 2.0 - blurCoord.x;\n" +
            "        }\n" +
            "        if(blurCoord.y > 1.0){\n" +
            "            blurCoord.y = 2.0 - blurCoord.y;\n" +
            "        }\n" +
            "        color += texture2D(Tex, blurCoord).rgb;\n" +
            "    }\n" +
            "    color /= float(2*len+1);\n" +
            "    // color = texture2D(Tex, uv).rgb;\n" +
            "    return color;\n" +
            "}\n" +
            "float easeInOutQuint(float t) \n" +
            "{ \n" +
            "    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    float pixelStep = 10.0/float(inputWidth)*0.5;\n" +
            "    float TT = easeInOutQuint(progress);\n" +
            "\t// float progress = clamp(TT, 0.0, 1.0);\n" +
            "\n" +
            "    float nQuick = clamp(zoom_quickness, 0.0, 1.0);\n" +
            "    vec2 uv1 = zoomNear(uv0, TT);\n" +
            "    \n" +
            "    if(TT <= 0.5){\n" +
            "        vec3 colorA = blur(inputImageTexture, uv1, TT, pixelStep).rgb;\n" +
            "        gl_FragColor = vec4(colorA, 1.0);\n" +
            "    }else{\n" +
            "        vec3 colorB = blur(inputImageTexture2, uv1, 1.0 - TT, pixelStep).rgb;\n" +
            "        gl_FragColor = vec4(colorB, 1.0);\n" +
            "    }\n" +
            "    \n" +
            "}";


    /**
     * Same as the horizontal shader except for zoomNear, which scales by 1 + amount before 0.5 and
     * by amount after it. The first texture's sampled area therefore grows from full to 1.5 times,
     * with mirrored edges, and the second starts at half and widens to full; e.g. uv 1.0 at amount
     * 0.4 becomes 1.2, mirrored to 0.8, and at amount 0.6 it becomes 0.8.
     */
    private static final String verticalFragmentShaderCode = "" +
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "#define uv0 vTextureCoord\n" +
            "\n" +
            "uniform int inputHeight;\n" +
            "uniform int inputWidth;\n" +
            "\n" +
            "\n" +
            "uniform float progress;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture, inputImageTexture2;\n" +
            "\n" +
            "uniform float zoom_quickness;\n" +
            "\n" +
            "#define EPSILON 0.000001    \n" +
            "\n" +
            "vec2 zoomNear(vec2 uv, float amount){\n" +
            "    vec2 UV = vec2(0.0);\n" +
            "    if(amount < 0.5-EPSILON){       //correct critical precision\n" +
            "        UV = 0.5 + ((uv - 0.5)*(1.0 + amount));\n" +
            "    }else{\n" +
            "        UV = 0.5 + ((uv - 0.5)*(amount));\n" +
            "    }\n" +
            "    return UV;\n" +
            "}\n" +
            "vec3 blur(sampler2D Tex, vec2 uv, float iTime, float pixelStep){\n" +
            "    \n" +
            "    vec2 dir = uv - 0.5;//方向\n" +
            "    // dir = normalize(dir);//单位向量\n" +
            "    vec3 color = vec3(0.0);\n" +
            "    const int len = 10;\n" +
            "    for(int i= -len; i <= len; i++){\n" +
            "        vec2 blurCoord = uv + pixelStep*float(i)*dir*2.0*iTime;\n" +
            "        blurCoord = abs(blurCoord);\n" +
            "        if(blurCoord.x > 1.0){\n" +
            "            blurCoord.x = 2.0 - blurCoord.x;\n" +
            "        }\n" +
            "        if(blurCoord.y > 1.0){\n" +
            "            blurCoord.y = 2.0 - blurCoord.y;\n" +
            "        }\n" +
            "        color += texture2D(Tex, blurCoord).rgb;\n" +
            "    }\n" +
            "    color /= float(2*len+1);\n" +
            "    // color = texture2D(Tex, uv).rgb;\n" +
            "    return color;\n" +
            "}\n" +
            "float easeInOutQuint(float t) \n" +
            "{ \n" +
            "    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    float pixelStep = 10.0/float(inputWidth)*0.5;\n" +
            "    float TT = easeInOutQuint(progress);\n" +
            "\t// float progress = clamp(TT, 0.0, 1.0);\n" +
            "\n" +
            "    float nQuick = clamp(zoom_quickness, 0.0, 1.0);\n" +
            "    vec2 uv1 = zoomNear(uv0, TT);\n" +
            "    \n" +
            "    if(TT <= 0.5){\n" +
            "        vec3 colorA = blur(inputImageTexture, uv1, TT, pixelStep).rgb;\n" +
            "        gl_FragColor = vec4(colorA, 1.0);\n" +
            "    }else{\n" +
            "        vec3 colorB = blur(inputImageTexture2, uv1, 1.0 - TT, pixelStep).rgb;\n" +
            "        gl_FragColor = vec4(colorB, 1.0);\n" +
            "    }\n" +
            "    \n" +
            "}";
}
