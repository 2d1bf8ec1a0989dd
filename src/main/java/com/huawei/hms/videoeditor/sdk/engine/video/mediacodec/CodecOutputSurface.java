/*
 * Gives a video decoder a Surface whose frames land in an external OES texture, then draws each
 * frame into an off-screen EGL pbuffer of the given size and reads the result back. The
 * constructor must build the EGL context and make it current before setting up GL, because setup
 * makes GL calls. For each frame, a caller waits with awaitFrame, latches the frame with
 * updateTexImage, draws it with drawImage, and then reads pixels, luma or a bitmap. The draw
 * applies a rotation set by setTextureId and the texture matrix of the SurfaceTexture.
 * ForceStopRender is a separate volatile stop flag for render loops.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.SurfaceTextureHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * An off-screen EGL pbuffer of the given size that a decoder draws into through a SurfaceTexture:
 * each frame is drawn rotated by the video's rotation and read back as pixels or a bitmap.
 */
public class CodecOutputSurface {
    private static final String TAG = "CodecOutputSurface";

    /**
     * The position is multiplied by the rotation matrix, and the texture coordinate by the
     * SurfaceTexture's transform.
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
     * Samples the external OES texture the decoder writes into, which needs the extension declared
     * on the first line.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /**
     * A full-viewport quad in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Texture corners in the same order as VERTICES, so the frame fills the quad unflipped.
     */
    private static final float[] TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private final int width;

    private final int height;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;

    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;

    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private SurfaceTextureHolder textureHolder;

    private Surface surface;

    private int program;

    private int textureId;

    private int rotation;

    /**
     * Rotation applied to vertex positions; setTextureId rebuilds it.
     */
    private final float[] mvpMatrix = new float[16];

    /**
     * Filled from the SurfaceTexture on every draw.
     */
    private final float[] stMatrix = new float[16];

    private final FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(VERTICES);

    private FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(TEX_COORDS);

    /**
     * Reused for every readback: width × height × 4 RGBA bytes, for example 921600 for 640 × 360.
     */
    private ByteBuffer pixelBuffer;

    /**
     * The size is checked before any EGL work, so an invalid size leaves nothing to release.
     */
    public CodecOutputSurface(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        eglSetup();
        makeCurrent();
        setup();
    }

    /**
     * On a failed initialise or config choice it logs and returns, leaving the EGL_NO_* values;
     * makeCurrent then logs a failure too.
     */
    private void eglSetup() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            SmartLog.e(TAG, "unable to initialize EGL14");
            return;
        }
        // Asks for 8 bits per channel including alpha, an ES 2 renderable config, and pbuffer
        // support; one config is enough.
        int[] attribList = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE,
            EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            SmartLog.e(TAG, "unable to find RGB888+pbuffer EGL config");
            return;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // The pbuffer has exactly the output size, so glReadPixels over width × height covers it.
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs, 0);
    }

    private void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            SmartLog.e(TAG, "eglMakeCurrent failed");
        }
    }

    /**
     * Runs with the context current. The texture is bound as external OES with linear filtering
     * and edge clamping.
     */
    private void setup() {
        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The decoder's Surface wraps this holder's SurfaceTexture, so decoded frames arrive in
        // textureId.
        textureHolder = new SurfaceTextureHolder(textureId);
        surface = new Surface(textureHolder.getSurfaceTexture());
        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Starts with rotation 0, which makes the matrix the identity.
        setTextureId(0);
    }

    public Surface getSurface() {
        return surface;
    }

    public SurfaceTextureHolder getTextureHolder() {
        return textureHolder;
    }

    /**
     * Sets the rotation (degrees, a multiple of 90) the decoded frames are drawn with.
     */
    public void setTextureId(int rotation) {
        this.rotation = rotation;
        android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
        // Rotates about the z axis by minus the given degrees. The quad is a square in clip space,
        // so a multiple of 90 keeps it covering the viewport.
        android.opengl.Matrix.rotateM(mvpMatrix, 0, -rotation, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Flips the texture coordinates vertically, so that the pixels read back come top row first.
     */
    public void resetTexCoords() {
        // Swaps the v values 0 and 1 of the quad corners; the result applies to every later draw.
        texCoordBuffer = GlUtil.createFloatBuffer(new float[] {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    }

    /**
     * Waits for the decoder's next frame; false on timeout.
     */
    public boolean awaitFrame() {
        // True only when awaitFrameAvailable returns 0.
        return textureHolder.awaitFrameAvailable() == 0;
    }

    /**
     * Call after awaitFrame and before drawImage, so the texture holds the new frame.
     */
    public void updateTexImage() {
        textureHolder.updateTexImage();
    }

    public void drawImage() {
        // The transform is read on every draw, because the SurfaceTexture may give a different one
        // per frame.
        textureHolder.getTransformMatrix(stMatrix);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // A stride of 8 bytes means two floats per vertex, for both positions and texture
        // coordinates.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinds the texture after the draw; the next draw binds it again.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Reads the drawn frame as RGBA into the given buffer (width * height * 4 bytes).
     */
    public void readPixelsInto(ByteBuffer buffer) {
        // Rewinding first makes glReadPixels fill from byte 0; rewinding afterwards lets readers
        // start at the first pixel.
        buffer.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
    }

    /**
     * Draws the frame and puts its luma, one byte a pixel, into the given buffer (width * height).
     */
    public void drawToBuffer(ByteBuffer buffer) {
        // Draws the frame itself, so a caller needs only awaitFrame and updateTexImage before
        // calling this.
        drawImage();
        readPixelsInto(pixelBuffer);
        buffer.clear();
        // Stops at the pixel count or when the buffer is full, whichever comes first.
        for (int i = 0; i < width * height && buffer.hasRemaining(); i++) {
            // Absolute gets leave pixelBuffer's position unchanged for the next readback.
            int r = pixelBuffer.get(i * 4) & 0xFF;
            int g = pixelBuffer.get(i * 4 + 1) & 0xFF;
            int b = pixelBuffer.get(i * 4 + 2) & 0xFF;
            // Integer weights 299/587/114 per 1000. For example, pure red 255 gives 255 × 299 /
            // 1000 = 76.
            buffer.put((byte) ((r * 299 + g * 587 + b * 114) / 1000));
        }
        // Flip leaves the luma bytes readable from 0 up to the count written.
        buffer.flip();
    }

    private Bitmap readBitmap() {
        readPixelsInto(pixelBuffer);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        // copyPixelsFromBuffer moves the position forward, so it is rewound before the buffer is
        // used again.
        pixelBuffer.rewind();
        return bitmap;
    }

    /**
     * The frame as a bitmap, top row first (GL reads bottom row first).
     */
    public Bitmap getFlippedBitmap() {
        Bitmap bitmap = readBitmap();
        Matrix matrix = new Matrix();
        // Mirrors vertically, turning GL's bottom-first rows into top-first.
        matrix.preScale(1.0f, -1.0f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the same instance, so the source is recycled only when a new
        // bitmap was made.
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }

    /**
     * The centre square of the flipped frame, for thumbnails.
     */
    public Bitmap getSquareBitmap() {
        Bitmap bitmap = getFlippedBitmap();
        int side = Math.min(width, height);
        // Crops the centre. For example, 1280 × 720 gives a 720 side at x = 280, y = 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
        if (square != bitmap) {
            bitmap.recycle();
        }
        return square;
    }

    public void release() {
        // EGL calls are made only while a display is held; a second release skips them.
        if (!eglDisplay.equals(EGL14.EGL_NO_DISPLAY)) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        // Resetting these values makes release safe to repeat.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (textureHolder != null) {
            textureHolder.release();
            textureHolder = null;
        }
    }

    /**
     * A flag another thread sets to stop a decode-and-render loop early.
     */
    public static class ForceStopRender {
        /**
         * volatile so a flag set on one thread is seen by the loop thread.
         */
        private volatile boolean forceStop;

        public boolean isForceStop() {
            return forceStop;
        }

        public void setForceStop(boolean forceStop) {
            this.forceStop = forceStop;
        }
    }
}
