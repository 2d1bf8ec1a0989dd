/*
 * Draws the current SurfaceTexture video frame on a full-screen quad and overlays a 480x480 RGBA
 * region texture, taking the region colour wherever its alpha is at least 127/255 and the video
 * colour elsewhere. init runs on the thread with the current GL context, setSurface must precede
 * the first draw, then updateRoiTexture and draw run per frame and releaseResources at the end.
 * Unless the config reports source transfer 3 with source type 1, the quad goes into an owned
 * RGBA8 framebuffer whose texture RenderContextUtil then renders to framebuffer 0; in that one
 * case it goes to whatever framebuffer is bound.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class RoiSurfaceRenderer {
    private SurfaceTexture surfaceTexture;

    private int externalTextureId = 0;

    private int programId;

    private int mvpLocation;

    private int stMatrixLocation;

    private int positionLocation;

    private int texCoordLocation;

    private int videoTextureLocation;

    private int roiTextureLocation;

    private int roiTextureId = 0;

    /**
     * Four vertices of five floats each, x y z then u v, in triangle-strip order bottom-left,
     * bottom-right, top-left, top-right; draw reads them with a 20-byte stride.
     */
    private final float[] quadVertices = new float[]{-1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};

    /**
     * Reset to identity on each draw, so positions pass through unchanged.
     */
    private float[] mvpMatrix;

    /**
     * Set to identity in init and overwritten on each draw with the SurfaceTexture's transform for
     * the external frame's coordinates.
     */
    private float[] stMatrix;

    private FloatBuffer vertexBuffer;

    private int width;

    private int height;

    private HdrParams config;

    /**
     * Zero while no offscreen framebuffer exists; init creates one only outside the
     * transfer-3/type-1 case.
     */
    private int fboId = 0;

    public RoiSurfaceRenderer(int width, int height, HdrParams config) {
        this.surfaceTexture = null;
        this.mvpMatrix = new float[16];
        this.stMatrix = new float[16];
        this.width = width;
        this.height = height;
        this.config = config;
    }

    public final void setSurface(SurfaceTexture surface, int externalTexture) {
        this.surfaceTexture = surface;
        this.externalTextureId = externalTexture;
    }

    public final void init() {
        // A direct buffer in native byte order, as Android's client-side glVertexAttribPointer
        // requires; 20 floats take 80 bytes.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexBuffer.put(this.quadVertices)).position(0);
        Matrix.setIdentityM(this.stMatrix, 0);
        String vss = "uniform mat4 uMVPMatrix;\n" + "uniform mat4 uSTMatrix;\n" + "attribute vec4 aPosition;\n"
                + "attribute vec4 aTextureCoord;\n" + "varying vec2 vTextureCoord;\n" + "varying vec2 vRoiTextureCoord;\n" + "void main() {\n"
                + "  gl_Position = uMVPMatrix * aPosition;\n" + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                + "  vRoiTextureCoord = vec2(aTextureCoord.x, 1.0 - aTextureCoord.y);\n" + "}\n";
        String fss = "#extension GL_OES_EGL_image_external : require\n" + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n" + "varying vec2 vRoiTextureCoord;\n" + "uniform samplerExternalOES sTexture;\n"
                + "uniform sampler2D sRoiTexture;\n" + "void main() {\n"
                + "  vec4 videoColor = texture2D(sTexture, vTextureCoord);\n"
                + "  vec4 roiColor = texture2D(sRoiTexture, vRoiTextureCoord);\n" + "  float useRoi = step(127.0/255.0, roiColor.a);\n"
                + "  gl_FragColor = useRoi * roiColor + (1.0 - useRoi) * videoColor;\n" + "}\n";
        this.programId = GlUtil.createProgram(vss, fss);
        // Each lookup below throws on -1; a uniform the shader never reads is removed by the
        // compiler and also reports -1, so every declared name must stay in use.
        if (this.programId == 0) {
            throw new EditorRuntimeException2("failed creating program");
        } else {
            this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
            this.checkGlError("glGetAttribLocation aPosition");
            if (this.positionLocation == -1) {
                throw new EditorRuntimeException2("Could not get attrib location for aPosition");
            } else {
                this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
                this.checkGlError("glGetAttribLocation aTextureCoord");
                if (this.texCoordLocation == -1) {
                    throw new EditorRuntimeException2("Could not get attrib location for aTextureCoord");
                } else {
                    this.mvpLocation = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
                    this.checkGlError("glGetUniformLocation uMVPMatrix");
                    if (this.mvpLocation == -1) {
                        throw new EditorRuntimeException2("Could not get attrib location for uMVPMatrix");
                    } else {
                        this.stMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uSTMatrix");
                        this.checkGlError("glGetUniformLocation uSTMatrix");
                        if (this.stMatrixLocation == -1) {
                            throw new EditorRuntimeException2("Could not get attrib location for uSTMatrix");
                        } else {
                            this.videoTextureLocation = GLES20.glGetUniformLocation(this.programId, "sTexture");
                            this.checkGlError("glGetUniformLocation sTexture");
                            if (this.videoTextureLocation == -1) {
                                throw new EditorRuntimeException2("Could not get attrib location for sTexture");
                            } else {
                                this.roiTextureLocation = GLES20.glGetUniformLocation(this.programId, "sRoiTexture");
                                this.checkGlError("glGetUniformLocation sRoiTexture");
                                if (this.roiTextureLocation == -1) {
                                    throw new EditorRuntimeException2("Could not get attrib location for sRoiTexture");
                                } else {
                                    // The offscreen framebuffer matches the renderer's width and
                                    // height.
                                    if (this.config.getSourceTransfer() != 3 || this.config.getSourceType() != 1) {
                                        this.fboId = GlUtil.createFramebufferWithTexture(this.width, this.height, GLES30.GL_RGBA8);
                                    }

                                    // The region texture is always 480x480 RGBA8, and
                                    // updateRoiTexture must supply data of that size.
                                    this.roiTextureId = GlUtil.createTextureWithStorage(480, 480, GLES30.GL_RGBA8);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees the region texture and the offscreen framebuffer with its texture; both ids are zeroed
     * so a repeated call does nothing.
     */
    public final void releaseResources() {
        if (this.roiTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.roiTextureId}, 0);
            this.roiTextureId = 0;
        }

        if (this.fboId > 0) {
            GlUtil.deleteFramebufferAndTexture(this.fboId);
            this.fboId = 0;
        }
    }

    public final void updateRoiTexture(ByteBuffer argbData) {
        // Stores whatever id GlUtil returns, so later draws sample that texture.
        this.roiTextureId = GlUtil.updateTexture(argbData, this.roiTextureId, 480, 480);
    }

    public final void draw() {
        this.checkGlError("onDrawFrame start");
        // Same condition as in init; fboId > 0 also skips a framebuffer already released.
        if (this.config.getSourceTransfer() != 3 || this.config.getSourceType() != 1) {
            if (this.fboId > 0) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
            }
        }

        GLES20.glViewport(0, 0, this.width, this.height);
        // setSurface must have been called first, or this throws NullPointerException.
        this.surfaceTexture.getTransformMatrix(this.stMatrix);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.programId);
        this.checkGlError("glUseProgram");
        // Unit 0 holds the external video texture and unit 1 the region texture, matching the
        // sampler values set here.
        GLES20.glUniform1i(this.videoTextureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.externalTextureId);
        GLES20.glUniform1i(this.roiTextureLocation, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.roiTextureId);
        ((Buffer) this.vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        this.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        this.checkGlError("glEnableVertexAttribArray maPositionHandle");
        ((Buffer) this.vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        this.checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        this.checkGlError("glEnableVertexAttribArray maTextureHandle");
        Matrix.setIdentityM(this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.stMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        this.checkGlError("glDrawArrays");
        // Blocks until all queued GL commands complete, before the units and program are unbound.
        GLES20.glFinish();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        // Hands the offscreen texture to RenderContextUtil with framebuffer 0 as target and the
        // full width and height as both source and output size.
        if (this.config.getSourceTransfer() != 3 || this.config.getSourceType() != 1) {
            if (this.fboId > 0) {
                int fboTexture = GlUtil.getFramebufferTexture(this.fboId);
                RenderContextUtil.renderToContext(this.config, fboTexture, this.width, this.height, 0, this.width, this.height);
            }
        }
    }

    /**
     * Logs and throws EditorRuntimeException2 on any pending GL error, so one failed step stops
     * the whole init or draw.
     */
    public final void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            SmartLog.e("DownSampleRenderer", op + ": glError " + error);
            throw new EditorRuntimeException2(op + ": glError " + error);
        }
    }
}
