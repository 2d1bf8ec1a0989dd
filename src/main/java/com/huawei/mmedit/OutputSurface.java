/*
 * Bridges a video decoder and an encoder through one OpenGL external texture. The constructor
 * fills the quad buffer and the rotation matrix, then setup builds the shader program, the
 * texture, a SurfaceTexture on it and the Surface handed out by getSurface. frameLock and
 * frameAvailable hand each frame from onFrameAvailable, which may run on another thread, to
 * awaitNewImage on the GL thread. Each frame needs awaitNewImage before drawImage, and release
 * frees the GL objects, which needs the same EGL context current.
 */
package com.huawei.mmedit;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Surface a video decoder renders into. Each decoded frame arrives in an external texture;
 * awaitNewImage waits for it, and drawImage draws it, turned by the video's rotation, into the EGL
 * surface current on this thread (the encoder's input surface). Must be made and used on the
 * thread whose EGL context is current.
 */
class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "OutputSurface";

    /**
     * Each awaitNewImage call waits at most 2.5 s for a frame before it throws.
     */
    private static final long FRAME_TIMEOUT_MS = 2500;

    /**
     * Positions are turned by uMVPMatrix, which holds the rotation; texture coordinates go through
     * uSTMatrix, the SurfaceTexture's transform.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
        + "uniform mat4 uSTMatrix;\n"
        + "attribute vec4 aPosition;\n"
        + "attribute vec4 aTextureCoord;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "    gl_Position = uMVPMatrix * aPosition;\n"
        + "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
        + "}\n";

    /**
     * Decoder output lands in an external texture, which only a samplerExternalOES can read, and
     * that sampler needs the extension line.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
        + "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform samplerExternalOES sTexture;\n"
        + "void main() {\n"
        + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
        + "}\n";

    /**
     * A quad covering all of clip space, in triangle strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private static final float[] VERTICES = {
        // x, y, z, u, v
        -1.0f, -1.0f, 0, 0.f, 0.f,
        1.0f, -1.0f, 0, 1.f, 0.f,
        -1.0f, 1.0f, 0, 0.f, 1.f,
        1.0f, 1.0f, 0, 1.f, 1.f,
    };

    private static final int FLOAT_SIZE = 4;

    /**
     * 20 bytes between vertices: 3 position floats and 2 texture floats, 4 bytes each.
     */
    private static final int STRIDE = 5 * FLOAT_SIZE;

    /**
     * Guards frameAvailable between the thread that gets onFrameAvailable and the thread that
     * waits in awaitNewImage.
     */
    private final Object frameLock = new Object();

    private final float[] mvpMatrix = new float[16];

    private final float[] stMatrix = new float[16];

    private final FloatBuffer vertices;

    private final int width;

    private final int height;

    private SurfaceTexture surfaceTexture;

    private Surface surface;

    /**
     * Set by onFrameAvailable and cleared by awaitNewImage once it has seen it.
     */
    private boolean frameAvailable;

    private int program;

    private int textureId;

    OutputSurface(int width, int height, int rotationDegree) {
        this.width = width;
        this.height = height;
        // glVertexAttribPointer reads from native memory, so the buffer is direct and in native
        // byte order.
        vertices = ByteBuffer.allocateDirect(VERTICES.length * FLOAT_SIZE)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
        // Rewinds after put so reads start at the first float.
        vertices.put(VERTICES).position(0);
        Matrix.setIdentityM(mvpMatrix, 0);
        // Turns about the z axis; at 90 degrees the vertex (1, -1) goes to (1, 1), so the square
        // quad still fills the viewport, only turned.
        Matrix.rotateM(mvpMatrix, 0, rotationDegree, 0, 0, 1);
        // Stays identity until the first drawImage fetches the real transform.
        Matrix.setIdentityM(stMatrix, 0);
        setup();
    }

    /**
     * Creates GL objects, so the constructor must run with the EGL context current.
     */
    private void setup() {
        program = createProgram();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // External textures accept only clamp-to-edge wrapping and non-mipmap filters; linear
        // filtering smooths scaling.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The listener is set before the Surface exists, so a frame cannot arrive unseen.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    Surface getSurface() {
        return surface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Flag and notify share the lock with awaitNewImage's check, so a frame that comes between
        // its check and its wait still wakes it.
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Waits for the next decoded frame and latches it into the texture.
     */
    void awaitNewImage() {
        synchronized (frameLock) {
            // The deadline is fixed once, so spurious wakeups cannot stretch the total wait past
            // 2.5 s.
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("frame wait timed out");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    // On interrupt it returns with the flag restored and without latching a new
                    // frame, so the texture keeps the previous one.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // Cleared before latching, so the next call waits for a frame that is newer than this
            // one.
            frameAvailable = false;
        }
        // Runs outside the lock because it needs the GL context, and because the frame callback
        // should not wait on it.
        surfaceTexture.updateTexImage();
    }

    /**
     * Draws the latched frame over the whole current surface.
     */
    void drawImage() {
        // Read after updateTexImage latched the frame, so the crop and flip match that frame.
        surfaceTexture.getTransformMatrix(stMatrix);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // The same interleaved buffer feeds both attributes: offset 0 for x, y, z and offset 3 for
        // u, v, each stepping 20 bytes per vertex.
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, STRIDE, vertices);
        GLES20.glEnableVertexAttribArray(position);
        vertices.position(3);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, STRIDE, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
        // Four strip vertices make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blocks until the draw has run, so the frame is complete in the current surface when this
        // returns.
        GLES20.glFinish();
    }

    /**
     * Surface and SurfaceTexture are released before their texture is deleted, and each nulled or
     * zeroed handle keeps a second call from freeing it twice.
     */
    void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }

    /**
     * Returns 0 when linking fails; the shaders are deleted right after linking, which only frees
     * them once the program that holds them goes.
     */
    private static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns 0 when compiling fails, after logging the shader's info log.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
