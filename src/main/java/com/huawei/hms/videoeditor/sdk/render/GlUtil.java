/*
 * Static GL helpers for shaders, textures, framebuffers, shader storage buffers and bitmap
 * read-back, all calling GLES on whichever thread has a current context. 2D textures made here
 * keep their size and internal format in maps, framebuffers made here keep their colour texture in
 * another map, and setTextureRotation stores one matrix per texture; lookups of unknown ids give
 * 0, {0, 0}, GL_RGBA8 or the identity. Framebuffer textures are swapped out rather than resized:
 * the replace and resize helpers attach a new texture and hand the old one back. deleteTexture and
 * deleteFramebuffer drop the map entries along with the GL object.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GL helpers of the render thread. Framebuffers made here each own one colour texture; the framebuffer's texture,
 * each texture's size and internal format are kept here so that callers can look them up by id.
 */
public final class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * Framebuffer id to its colour texture, filled by bindTextureToFramebuffer and cleared by
     * deleteFramebuffer.
     */
    private static final Map<Integer, Integer> FRAMEBUFFER_TEXTURES = new ConcurrentHashMap<>();

    /**
     * Texture id to {width, height}, filled by record and cleared by deleteTexture.
     */
    private static final Map<Integer, int[]> TEXTURE_SIZES = new ConcurrentHashMap<>();

    /**
     * Texture id to the internal format it was created with; resizeFramebufferTexture reuses it
     * for the replacement texture.
     */
    private static final Map<Integer, Integer> TEXTURE_FORMATS = new ConcurrentHashMap<>();

    /**
     * Texture id to the 4x4 matrix built by setTextureRotation.
     */
    private static final Map<Integer, float[]> TEXTURE_ROTATIONS = new ConcurrentHashMap<>();

    /**
     * Private constructor: only the static helpers are used.
     */
    private GlUtil() {
    }

    /**
     * Reads a single error flag per call; other pending errors stay queued for later glGetError
     * calls.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            SmartLog.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Only logs; a location of -1 is still returned to the caller's own code, where GL ignores
     * uniform writes to it.
     */
    public static void checkUniformLocation(int location, String label) {
        if (location < 0) {
            SmartLog.e(TAG, "Unable to locate '" + label + "' in program");
        }
    }

    public static void checkLocation(int location, String label) {
        checkUniformLocation(location, label);
    }

    /**
     * Returns 0 on a compile failure, after logging the info log and deleting the shader.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            SmartLog.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Returns 0 if either shader fails, deleting the vertex shader when only the fragment one
     * fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Deleting attached shaders only flags them; GL frees them with the program, so the link
        // result is unaffected.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return linked(program);
    }

    /**
     * Needs a GLES 3.1 context, as compute shaders are not in earlier versions.
     */
    public static int createComputeProgram(String computeSource) {
        int shader = loadShader(GLES31.GL_COMPUTE_SHADER, computeSource);
        if (shader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(shader);
        return linked(program);
    }

    /**
     * Returns the program when it linked, else logs, deletes it and returns 0.
     */
    private static int linked(int program) {
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            SmartLog.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Four bytes per float in native order, as GL reads the memory directly. Example: 8
        // coordinates take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        // Rewound so GL reads from the first coordinate rather than after the last one put.
        buffer.position(0);
        return buffer;
    }

    /**
     * Reads the asset in 4096-byte chunks and decodes it as UTF-8; a failed read is logged and
     * yields an empty string.
     */
    public static String readAssetAsString(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SmartLog.e(TAG, "readAssetAsString failed: " + path);
            return "";
        }
    }

    /**
     * Leaves the new texture bound to the target with linear filtering and edge clamping; callers
     * unbind it when needed.
     */
    private static int genTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * External OES textures are not recorded, so getTextureSize gives {0, 0} for them.
     */
    public static int createOesTexture() {
        int texture = genTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        checkGlError("createOesTexture");
        return texture;
    }

    public static int createExternalTexture() {
        return createOesTexture();
    }

    /**
     * A 2D texture with immutable storage of the given size and internal format.
     */
    public static int createTextureWithStorage(int width, int height, int internalFormat) {
        int texture = genTexture(GLES20.GL_TEXTURE_2D);
        // One mip level of immutable storage: size and format cannot change later, which is why
        // framebuffer textures are replaced rather than resized.
        GLES30.glTexStorage2D(GLES20.GL_TEXTURE_2D, 1, internalFormat, width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        record(texture, width, height, internalFormat);
        return texture;
    }

    public static int createTextureFromBitmap(Bitmap bitmap) {
        int texture = genTexture(GLES20.GL_TEXTURE_2D);
        // Uploads the bitmap at level 0; the recorded format is GL_RGBA8 whatever the bitmap's
        // config.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        record(texture, bitmap.getWidth(), bitmap.getHeight(), GLES30.GL_RGBA8);
        return texture;
    }

    public static int createTexture(Bitmap bitmap) {
        return createTextureFromBitmap(bitmap);
    }

    /**
     * Returns 0 when the asset cannot be opened or decoded; the bitmap is recycled once GL has
     * copied its pixels.
     */
    public static int loadTextureFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return 0;
            }
            int texture = createTextureFromBitmap(bitmap);
            bitmap.recycle();
            return texture;
        } catch (IOException e) {
            SmartLog.e(TAG, "loadTextureFromAsset failed: " + path);
            return 0;
        }
    }

    /**
     * An RGBA texture filled from the buffer.
     */
    public static int loadTexture(ByteBuffer buffer, int width, int height) {
        int texture = genTexture(GLES20.GL_TEXTURE_2D);
        // The buffer must hold width x height x 4 bytes. Example: 1920 x 1080 needs 8,294,400
        // bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        record(texture, width, height, GLES30.GL_RGBA8);
        return texture;
    }

    /**
     * Refills the texture from the buffer, making a new one when there is none yet.
     */
    public static int updateTexture(ByteBuffer buffer, int texture, int width, int height) {
        if (texture <= 0) {
            return loadTexture(buffer, width, height);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        int[] size = TEXTURE_SIZES.get(texture);
        // With the recorded size unchanged the pixels are overwritten in place; an unknown or
        // different size reallocates the image and records the new size.
        if (size != null && size[0] == width && size[1] == height) {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, buffer);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, buffer);
            record(texture, width, height, GLES30.GL_RGBA8);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture;
    }

    /**
     * Binds a 2D texture to the unit and points the sampler uniform at it; the uniform goes to the
     * program currently in use.
     */
    public static void bindTextureToUnit(int location, int texture, int unit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(location, unit);
    }

    /**
     * A framebuffer with a new texture of the given size and internal format attached; returns the framebuffer.
     */
    public static int createFramebuffer(int width, int height, int internalFormat) {
        // The texture is created and recorded first, then attached; the mapping lets
        // getFramebufferTexture find it by framebuffer id.
        int texture = createTextureWithStorage(width, height, internalFormat);
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        bindTextureToFramebuffer(framebuffers[0], texture);
        return framebuffers[0];
    }

    public static int createFramebufferWithTexture(int width, int height, int internalFormat) {
        return createFramebuffer(width, height, internalFormat);
    }

    /**
     * Both arrays must have at least framebuffers.length entries; each pair is an RGBA8
     * framebuffer of the same size and its texture.
     */
    public static void createFramebuffers(int[] framebuffers, int[] textures, int width, int height) {
        for (int i = 0; i < framebuffers.length; i++) {
            framebuffers[i] = createFramebuffer(width, height, GLES30.GL_RGBA8);
            textures[i] = getFramebufferTexture(framebuffers[i]);
        }
    }

    public static void bindTextureToFramebuffer(int framebuffer, int texture) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            texture, 0);
        // An incomplete framebuffer is only logged; the attachment and the mapping are still kept.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            SmartLog.e(TAG, "framebuffer " + framebuffer + " incomplete: 0x" + Integer.toHexString(status));
        }
        // Leaves framebuffer 0 bound, so callers must bind the framebuffer again before drawing.
        // Any earlier mapping is overwritten without deleting the earlier texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        FRAMEBUFFER_TEXTURES.put(framebuffer, texture);
    }

    public static int getFramebufferTexture(int framebuffer) {
        Integer texture = FRAMEBUFFER_TEXTURES.get(framebuffer);
        // 0 for a framebuffer not made or bound here.
        return texture == null ? 0 : texture;
    }

    public static int getFrameBufferTexture(int framebuffer) {
        return getFramebufferTexture(framebuffer);
    }

    public static int getTextureId(int framebuffer) {
        return getFramebufferTexture(framebuffer);
    }

    /**
     * The texture the last frame was drawn into, when it has the size asked for; else 0.
     */
    public static int getTextureId(int width, int height, int texture) {
        int[] size = getTextureSize(texture);
        // An unrecorded texture has size {0, 0}, so it only matches a request for 0 x 0. Example:
        // a 1280 x 720 texture asked for at 1280 x 720 returns its id, at 640 x 360 returns 0.
        return size[0] == width && size[1] == height ? texture : 0;
    }

    public static int getPreviousTexId(int width, int height, int texture) {
        return getTextureId(width, height, texture);
    }

    /**
     * Gives the framebuffer a new texture of the size and format of its old one and returns the old texture, which
     * still holds what was drawn, for the caller to read and delete.
     */
    public static int replaceFramebufferTexture(int framebuffer) {
        // The new texture takes the recorded size of the current one; an unknown framebuffer gives
        // a size of 0 x 0.
        int[] size = getTextureSize(getFramebufferTexture(framebuffer));
        return resizeFramebufferTexture(framebuffer, size[0], size[1]);
    }

    /**
     * Gives the framebuffer a new texture of the given size and format; returns the old one for the caller to delete.
     */
    public static int replaceFramebufferTextureWithFormat(int framebuffer, int width, int height, int internalFormat) {
        int old = getFramebufferTexture(framebuffer);
        // The old texture is no longer mapped to the framebuffer, but its size and format entries
        // stay until deleteTexture.
        bindTextureToFramebuffer(framebuffer, createTextureWithStorage(width, height, internalFormat));
        return old;
    }

    /**
     * Gives the framebuffer a new texture of the given size (in the format of its old one) and returns the old
     * texture, which still holds what was drawn, for the caller to read and delete.
     */
    public static int resizeFramebufferTexture(int framebuffer, int width, int height) {
        int old = getFramebufferTexture(framebuffer);
        // Without a current texture the replacement is GL_RGBA8; otherwise it keeps the old
        // texture's recorded format.
        int format = old == 0 ? GLES30.GL_RGBA8 : getTextureFormat(old);
        bindTextureToFramebuffer(framebuffer, createTextureWithStorage(width, height, format));
        return old;
    }

    public static int[] getTextureSize(int texture) {
        int[] size = TEXTURE_SIZES.get(texture);
        // Returns a new array, so callers cannot change the recorded size.
        return size == null ? new int[] {0, 0} : new int[] {size[0], size[1]};
    }

    public static int getTextureFormat(int texture) {
        Integer format = TEXTURE_FORMATS.get(texture);
        // Unrecorded textures, OES ones included, report GL_RGBA8.
        return format == null ? GLES30.GL_RGBA8 : format;
    }

    public static float[] getRotationMatrix(int texture) {
        float[] matrix = TEXTURE_ROTATIONS.get(texture);
        // The identity is made fresh for unrotated textures, while a recorded matrix is returned
        // as the stored array itself, so writes to it change the record.
        if (matrix == null) {
            matrix = new float[16];
            Matrix.setIdentityM(matrix, 0);
        }
        return matrix;
    }

    public static void setTextureRotation(int texture, int degrees) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // Rotates texture coordinates about the centre (0.5, 0.5): move the centre to the origin,
        // rotate about z, move back. Example: at 90 degrees the point (1, 0.5) goes to (0.5, 1).
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
        TEXTURE_ROTATIONS.put(texture, matrix);
    }

    /**
     * A new texture holding a copy of what the framebuffer shows, of the given size.
     */
    public static int copyFramebufferToTexture(int framebuffer, int width, int height) {
        int texture = createTextureWithStorage(width, height, GLES30.GL_RGBA8);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Copies the width x height region starting at the framebuffer's origin, its lower-left
        // corner in GL coordinates.
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return texture;
    }

    public static void clearFramebuffer(int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // Clears to transparent black and leaves framebuffer 0 bound.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Acts on whichever framebuffer is currently bound.
     */
    public static void clearWithColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * A shader storage buffer of the given size in bytes.
     */
    public static int createBuffer(int size) {
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, buffers[0]);
        // Contents stay undefined until written, because no data is given; clearBuffer zeroes
        // them.
        GLES20.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, size, null, GLES30.GL_DYNAMIC_COPY);
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        return buffers[0];
    }

    public static void clearBuffer(int buffer, int size) {
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, buffer);
        // A new direct buffer is zero-filled, so this writes size zero bytes from offset 0.
        GLES20.glBufferSubData(GLES31.GL_SHADER_STORAGE_BUFFER, 0, size, ByteBuffer.allocateDirect(size));
        GLES20.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
    }

    public static void deleteBuffer(int buffer) {
        GLES20.glDeleteBuffers(1, new int[] {buffer}, 0);
    }

    /**
     * Reads the texture's pixels through a framebuffer into an ARGB bitmap, rows top first.
     */
    public static Bitmap readBitmap(int texture) {
        int[] size = getTextureSize(texture);
        // Unrecorded textures, such as OES ones, have no known size and give null.
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            texture, 0);
        ByteBuffer pixels = ByteBuffer.allocateDirect(size[0] * size[1] * 4).order(ByteOrder.nativeOrder());
        // Four bytes per pixel, read through a temporary framebuffer that is deleted right after.
        GLES20.glReadPixels(0, 0, size[0], size[1], GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        pixels.rewind();
        // GL's RGBA byte order matches the in-memory layout of ARGB_8888, so the bytes copy
        // without conversion.
        bitmap.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        // glReadPixels returns the bottom row first, so the image is flipped vertically to put the
        // top row first.
        flip.preScale(1f, -1f);
        return Bitmap.createBitmap(bitmap, 0, 0, size[0], size[1], flip, false);
    }

    public static Bitmap getBitmapFromTexture(int texture) {
        return readBitmap(texture);
    }

    public static void deleteTexture(int texture) {
        // Ids of 0 or below are ignored, so an unset texture field can be passed safely.
        if (texture <= 0) {
            return;
        }
        GLES20.glDeleteTextures(1, new int[] {texture}, 0);
        // Any framebuffer still mapped to this texture keeps its entry.
        TEXTURE_SIZES.remove(texture);
        TEXTURE_FORMATS.remove(texture);
        TEXTURE_ROTATIONS.remove(texture);
    }

    public static void deleteTexture(Integer texture) {
        if (texture != null) {
            deleteTexture(texture.intValue());
        }
    }

    public static void deleteTextures(int[] textures) {
        for (int texture : textures) {
            deleteTexture(texture);
        }
    }

    public static void deleteFramebuffer(int framebuffer) {
        if (framebuffer <= 0) {
            return;
        }
        GLES20.glDeleteFramebuffers(1, new int[] {framebuffer}, 0);
        // Only the mapping goes; the attached texture remains.
        FRAMEBUFFER_TEXTURES.remove(framebuffer);
    }

    public static void deleteFramebufferAndTexture(int framebuffer) {
        // The texture is looked up and deleted before the framebuffer, since deleting the
        // framebuffer removes the mapping.
        deleteTexture(getFramebufferTexture(framebuffer));
        deleteFramebuffer(framebuffer);
    }

    public static void deleteFramebufferAndTexture(Integer framebuffer) {
        if (framebuffer != null) {
            deleteFramebufferAndTexture(framebuffer.intValue());
        }
    }

    private static void record(int texture, int width, int height, int internalFormat) {
        // Overwrites any earlier entries for the same id.
        TEXTURE_SIZES.put(texture, new int[] {width, height});
        TEXTURE_FORMATS.put(texture, internalFormat);
    }
}
