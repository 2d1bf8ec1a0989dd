/*
 * Renders a frame from an external OES texture fed by a SurfaceTexture into a fixed 480x480 RGBA8
 * offscreen framebuffer, can pass the result through RenderContextUtil.renderImage, and reads it
 * back as RGBA bytes. Calls must come in order: setInputSurface and setup on a GL thread,
 * optionally updateTexCoords, then draw and readPixels for each frame, and release at the end. The
 * vertex buffer, program handles and framebuffer id are shared between these calls, and each
 * checked GL error is raised as a RenderException.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class DownSampleRenderer {
    private static final String VERTEX_SHADER_SOURCE = "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";

    private static final String FRAGMENT_SHADER_SOURCE_EXTERNAL = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";

    private int programHandle;
    private int positionHandle;
    private int textureCoordHandle;
    private int mvpMatrixHandle;
    private int stMatrixHandle;

    private FloatBuffer vertexBuffer;
    /**
     * Each row is x, y, z, u, v: five floats, or twenty bytes, which matches the stride used in
     * draw. The four rows form a full-screen triangle strip.
     */
    private final float[] triangleVertices = {
            -1.0f, -1.0f, 0, 0.f, 0.f,
            1.0f, -1.0f, 0, 1.f, 0.f,
            -1.0f, 1.0f, 0, 0.f, 1.f,
            1.0f, 1.0f, 0, 1.f, 1.f,
    };

    /**
     * The same quad with v flipped (0 and 1 swapped); only updateTexCoords installs it.
     */
    private float[] textureVertices = {
            -1.0f, -1.0f, 0, 0.f, 1.f,
            1.0f, -1.0f, 0, 1.f, 1.f,
            -1.0f, 1.0f, 0, 0.f, 0.f,
            1.0f, 1.0f, 0, 1.f, 0.f,
    };

    private float[] identityMatrix = new float[16];
    private int textureId = 0;
    private int framebufferId = 0;
    private float[] stMatrix = new float[16];

    private SurfaceTexture surfaceTexture = null;
    private HdrParams renderContext;

    public DownSampleRenderer(HdrParams renderContext) {
        this.renderContext = renderContext;
    }

    public void setInputSurface(SurfaceTexture surfaceTexture, int textureId) {
        this.surfaceTexture = surfaceTexture;
        this.textureId = textureId;
    }

    public void setup() {
        // This 480x480 size must match the viewport in draw and the read size in readPixels.
        framebufferId = GlUtil.createFramebufferWithTexture(480, 480, GLES30.GL_RGBA8);

        vertexBuffer = ByteBuffer.allocateDirect(triangleVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(triangleVertices).position(0);
        Matrix.setIdentityM(stMatrix, 0);

        programHandle = GlUtil.createProgram(VERTEX_SHADER_SOURCE, FRAGMENT_SHADER_SOURCE_EXTERNAL);
        if (programHandle == 0) {
            throw new RenderException("failed creating program");
        }

        positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
        checkGlError("glGetAttribLocation aPosition");
        if (positionHandle == -1) {
            throw new RenderException("Could not get attrib location for aPosition");
        }

        textureCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");
        if (textureCoordHandle == -1) {
            throw new RenderException("Could not get attrib location for aTextureCoord");
        }

        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        checkGlError("glGetUniformLocation uMVPMatrix");
        if (mvpMatrixHandle == -1) {
            throw new RenderException("Could not get attrib location for uMVPMatrix");
        }

        stMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uSTMatrix");
        checkGlError("glGetUniformLocation uSTMatrix");
        if (stMatrixHandle == -1) {
            throw new RenderException("Could not get attrib location for uSTMatrix");
        }
    }

    public void release() {
        int myProgram = programHandle;
        // -1 marks a released program, so a second release skips the delete; the framebuffer uses
        // 0 for the same purpose.
        if (myProgram != -1) {
            GLES30.glDeleteProgram(myProgram);
            programHandle = -1;
        }

        int myFboId = framebufferId;
        if (myFboId != 0) {
            GlUtil.deleteFramebufferAndTexture(myFboId);
            framebufferId = 0;
        }
    }

    /**
     * Replaces the vertex buffer with a new one holding textureVertices. The change takes effect
     * on the next draw, and a later setup would put triangleVertices back.
     */
    public void updateTexCoords() {
        // Patch the texCoords
        vertexBuffer = ByteBuffer.allocateDirect(textureVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(textureVertices).position(0);
    }

    public void draw() {
        checkGlError("onDrawFrame start");
        GLES30.glViewport(0, 0, 480, 480);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);
        // Requires setInputSurface first. The vertex shader applies the SurfaceTexture's transform
        // matrix to the texture coordinates.
        surfaceTexture.getTransformMatrix(stMatrix);

        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);

        GLES30.glUseProgram(programHandle);
        checkGlError("glUseProgram");

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        vertexBuffer.position(0);
        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES30.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");

        // position(3) skips x, y and z, so the texture-coordinate attribute starts at the fourth
        // float of each 20-byte row.
        vertexBuffer.position(3);
        GLES30.glVertexAttribPointer(textureCoordHandle, 2, GLES30.GL_FLOAT, false,
                20, vertexBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES30.glEnableVertexAttribArray(textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");

        // The MVP matrix is reset to identity on every frame, so positions pass through unchanged.
        Matrix.setIdentityM(identityMatrix, 0);
        GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, identityMatrix, 0);
        GLES30.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        checkGlError("glDrawArrays");
        // glFinish blocks until all issued GL commands complete, before the framebuffer texture is
        // taken for the extra pass below.
        GLES30.glFinish();
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Unless the context reports source transfer 3 with source type 1, the drawn texture goes
        // through renderImage. The output texture is then attached to the framebuffer in its place
        // and the input texture is deleted, and readPixels later reads from this same framebuffer.
        if (!(renderContext.getSourceTransfer() == 3
            && renderContext.getSourceType() == 1)) {
            int inTexId = GlUtil.getFramebufferTexture(framebufferId);
            int outTexId = RenderContextUtil.renderImage(renderContext, inTexId);
            GlUtil.bindTextureToFramebuffer(framebufferId, outTexId);
            GlUtil.deleteTexture(inTexId);
        }
    }

    /**
     * The buffer must hold 480*480*4 = 921600 bytes. It is cleared before the read and rewound
     * after it, so callers read from position 0.
     */
    public void readPixels(ByteBuffer buffer) {
        buffer.clear();
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);
        GLES30.glReadPixels(0, 0, 480, 480,
            GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        buffer.rewind();
    }

    /**
     * Reads one pending GL error; any code other than GL_NO_ERROR is logged with the operation
     * label and thrown.
     */
    public void checkGlError(String op) {
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            SmartLog.e("DownSampleRenderer", op + ": glError " + error);
            throw new RenderException(op + ": glError " + error);
        }
    }

}
