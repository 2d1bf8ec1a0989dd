/*
 * Adds film grain to an image with a GLES 2.0 shader pair. The fragment shader builds 3D gradient
 * noise from a sine hash, samples it at texture coordinates that are rotated by a fixed angle and
 * scaled by resolution over grain size, damps it by luminance, and adds it to the input color
 * before clamping. initLocations reads the attribute and uniform handles from the program. The
 * setters and applyDefaults then write uniforms, so the program must be current when they run.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class GrainFilter extends GlFilterBase {
    private int grainLumaHandle;
    private int grainPowerHandle;
    private int grainSizeHandle;
    private int positionHandle;
    private int resolutionXHandle;
    private int resolutionYHandle;
    private int textureCoordHandle;

    /**
     * Writes to the stored handle without an error check, so initLocations must have run first.
     * The shader adds noise times power times 0.25 to each channel, so a power of 0 adds no grain.
     */
    public final void setGrainPower(float f) {
        GLES20.glUniform1f(this.grainPowerHandle, f);
    }

    /**
     * With grain_luma 0.2 from applyDefaults, a black pixel has luminance 0, so lum =
     * smoothstep(0.2, 0.0, 0) + 0 = 1, and pow(lum, 4) = 1 removes all noise. A white pixel has
     * luminance 0.2, so lum = 0.2 and pow gives 0.0016, which leaves nearly full grain.
     */
    public GrainFilter() {
        super("attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = aPosition;\n    textureCoordinate = aTextureCoord.xy;\n}", "precision highp float;\nuniform sampler2D inputTexture;\nvarying vec2 textureCoordinate;\n\nuniform float grain_power;\nuniform float grain_size;\nuniform float grain_luma;\nuniform float resolutionx;\nuniform float resolutiony;\n\nvec4 random(vec2 tc){\n    float noise = sin(dot(tc, vec2(12.9898, 78.233))) * 43758.5453;\n    float noiseR = fract(noise)*2.0-1.0;\n    float noiseG = fract(noise*1.2154)*2.0-1.0; \n    float noiseB = fract(noise*1.3453)*2.0-1.0;\n    float noiseA = fract(noise*1.3647)*2.0-1.0;\n    return vec4(noiseR,noiseG,noiseB,noiseA);\n}\n\nfloat fade(float t) {\n    return t*t*t*(t*(t*6.0-15.0)+10.0);\n}\n\nfloat pnoise3D(vec3 p) {\n    const float permTexUnit = 1.0/256.0;\n\n    vec3 pi = permTexUnit*(floor(p)+0.5);\n    vec3 pf = fract(p);\n    \n    float perm00 = random(pi.xy).a ;\n    vec3  grad000 = random(vec2(perm00, pi.z)).rgb * 4.0 - 1.0;\n    float n000 = dot(grad000, pf);\n    vec3  grad001 = random(vec2(perm00, pi.z + permTexUnit)).rgb * 4.0 - 1.0;\n    float n001 = dot(grad001, pf - vec3(0.0, 0.0, 1.0));\n    \n    // Noise contributions from (x=0, y=1), z=0 and z=1\n    float perm01 = random(pi.xy + vec2(0.0, permTexUnit)).a ;\n    vec3  grad010 = random(vec2(perm01, pi.z)).rgb * 4.0 - 1.0;\n    float n010 = dot(grad010, pf - vec3(0.0, 1.0, 0.0));\n    vec3  grad011 = random(vec2(perm01, pi.z + permTexUnit)).rgb * 4.0 - 1.0;\n    float n011 = dot(grad011, pf - vec3(0.0, 1.0, 1.0));\n\n    // Noise contributions from (x=1, y=0), z=0 and z=1\n    float perm10 = random(pi.xy + vec2(permTexUnit, 0.0)).a ;\n    vec3  grad100 = random(vec2(perm10, pi.z)).rgb * 4.0 - 1.0;\n    float n100 = dot(grad100, pf - vec3(1.0, 0.0, 0.0));\n    vec3  grad101 = random(vec2(perm10, pi.z + permTexUnit)).rgb * 4.0 - 1.0;\n    float n101 = dot(grad101, pf - vec3(1.0, 0.0, 1.0));\n\n    // Noise contributions from (x=1, y=1), z=0 and z=1\n    float perm11 = random(pi.xy + vec2(permTexUnit, permTexUnit)).a ;\n    vec3  grad110 = random(vec2(perm11, pi.z)).rgb * 4.0 - 1.0;\n    float n110 = dot(grad110, pf - vec3(1.0, 1.0, 0.0));\n    vec3  grad111 = random(vec2(perm11, pi.z + permTexUnit)).rgb * 4.0 - 1.0;\n    float n111 = dot(grad111, pf - vec3(1.0, 1.0, 1.0));\n\n    // Blend contributions along x\n    vec4 n_x = mix(vec4(n000, n001, n010, n011), vec4(n100, n101, n110, n111), fade(pf.x));\n\n    // Blend contributions along y\n    vec2 n_xy = mix(n_x.xy, n_x.zw, fade(pf.y));\n\n    // Blend contributions along z\n    float n_xyz = mix(n_xy.x, n_xy.y, fade(pf.z));\n\n    // We're done, return the final noise value.\n    return n_xyz;\n}\n\nvec2 coordRot(vec2 tc, float angle) {\n    float aspectr = resolutionx / resolutiony;\n    float rotX = ((tc.x*2.0-1.0)*aspectr*cos(angle)) - ((tc.y*2.0-1.0)*sin(angle));\n    float rotY = ((tc.y*2.0-1.0)*cos(angle)) + ((tc.x*2.0-1.0)*aspectr*sin(angle));\n    rotX = ((rotX/aspectr)*0.5+0.5);\n    rotY = rotY*0.5+0.5;\n    return vec2(rotX,rotY);\n}\n\nvoid main() {\n\tvec2 resolution = vec2(resolutionx,resolutiony);\n    vec2 rotCoordsR = coordRot(textureCoordinate, 1.337);\n    vec2 rot = rotCoordsR * resolution / grain_size;\n\n    vec3 noise = vec3(pnoise3D(vec3(rot.x, rot.y, 0.0)));\n    \n    vec4 col = texture2D(inputTexture, textureCoordinate);\n\n    // Noisiness response curve based on scene luminance\n    vec3 lumcoeff = vec3(0.299, 0.587, 0.114);\n    float luminance = mix(0.0,dot(col.rgb, lumcoeff),grain_luma);\n    float lum = smoothstep(0.2, 0.0, luminance);\n    lum += luminance;\n    \n    noise = mix(noise, vec3(0), pow(lum,4.0));\n    col.rgb += noise * grain_power * 0.25;\n    \n    gl_FragColor = clamp(col, 0.0, 1.0);\n}");
    }

    public final int getPositionHandle() {
        return this.positionHandle;
    }

    public final int getTextureCoordHandle() {
        return this.textureCoordHandle;
    }

    /**
     * Both values feed the aspect ratio in coordRot and the noise scale resolution / grain_size,
     * so the noise frequency follows the pixel size of the output. The height must be nonzero,
     * because the shader divides by resolutiony.
     */
    public final void setResolution(int width, int height) {
        GLES20.glUniform1f(this.resolutionXHandle, (float) width);
        GlUtil.checkGlError("glUniform1f");
        GLES20.glUniform1f(this.resolutionYHandle, (float) height);
        GlUtil.checkGlError("glUniform1f");
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.GlFilterBase
    public final void initLocations() {
        // Handles are read from programId, so this must run after the program links. A name that
        // the shader compiler drops as unused gives -1, and GLES ignores uniform writes to -1
        // without reporting an error.
        this.positionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.textureCoordHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.grainPowerHandle = GLES20.glGetUniformLocation(this.programId, "grain_power");
        this.grainSizeHandle = GLES20.glGetUniformLocation(this.programId, "grain_size");
        this.grainLumaHandle = GLES20.glGetUniformLocation(this.programId, "grain_luma");
        this.resolutionXHandle = GLES20.glGetUniformLocation(this.programId, "resolutionx");
        this.resolutionYHandle = GLES20.glGetUniformLocation(this.programId, "resolutiony");
    }

    /**
     * Fixes grain size at 1.3 and luma weighting at 0.2. Grain power and resolution are set by
     * their own methods. GLES uniforms that are never written stay 0, so those calls are also
     * needed before drawing.
     */
    public final void applyDefaults() {
        GLES20.glUniform1f(this.grainSizeHandle, 1.3f);
        GlUtil.checkGlError("glUniform1f");
        GLES20.glUniform1f(this.grainLumaHandle, 0.2f);
        GlUtil.checkGlError("glUniform1f");
    }
}
