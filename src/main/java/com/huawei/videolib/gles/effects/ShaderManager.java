/*
 * Caches GL objects by key so each is made once per manager. getShader links the shared vertex
 * shader with a named fragment shader, getSimpleTexture2D uploads an asset picture, and getFbo
 * pairs a framebuffer with a colour texture. A failed build or unreadable picture is cached too,
 * so it is tried only once. The last screen viewport is remembered, so callers that draw into a
 * framebuffer can restore it. Every call needs the GL context current on the owning thread, and
 * release deletes everything cached.
 */
package com.huawei.videolib.gles.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.huawei.videolib.gles.glutils.BitmapLoader;
import com.huawei.videolib.gles.glutils.ShaderUtil;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Releasable;

import java.util.HashMap;

/**
 * The GL objects the animations share on one GL thread: shader programs by name (sources in
 * assets/shaders: vertex.glsl for all, NAME.glsl for each fragment shader), textures of asset
 * pictures by path, and framebuffers by name. Each is made on first request and kept until
 * release.
 */
public class ShaderManager implements Releasable {
    private static final Logger LOG = new Logger("ShaderManager");

    private static final String SHADER_DIR = "shaders/";

    private static final String VERTEX_SHADER = SHADER_DIR + "vertex.glsl";

    private final Context mContext;

    /**
     * A -1 entry marks a program that failed to build.
     */
    private final HashMap<String, Integer> mPrograms = new HashMap<>();

    /**
     * A 0 entry marks a picture that could not be read.
     */
    private final HashMap<String, Integer> mTextures = new HashMap<>();

    /**
     * Each value holds the framebuffer id at 0 and its colour texture id at 1.
     */
    private final HashMap<String, int[]> mFbos = new HashMap<>();

    /**
     * x, y, width and height from the last setViewport.
     */
    private final int[] mViewport = new int[4];

    public ShaderManager(Context context) {
        mContext = context;
    }

    /**
     * The program of the named fragment shader, or -1 when it does not build.
     */
    public int getShader(String name) {
        Integer program = mPrograms.get(name);
        if (program == null) {
            String vertex = ShaderUtil.readFromAssets(mContext, VERTEX_SHADER);
            String fragment = ShaderUtil.readFromAssets(mContext, SHADER_DIR + name + ".glsl");
            program = ShaderUtil.prepareShaderProgram(vertex, fragment);
            // The failure is stored as well, so later calls return -1 without reading the assets
            // again.
            if (program == -1) {
                LOG.e("shader " + name + " does not build");
            }
            mPrograms.put(name, program);
        }
        return program;
    }

    /**
     * A texture of the picture at the assets path, or 0 when it cannot be read.
     */
    public int getSimpleTexture2D(String path) {
        Integer texture = mTextures.get(path);
        if (texture == null) {
            texture = 0;
            Bitmap bitmap = BitmapLoader.getPicture(mContext, path);
            if (bitmap != null) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // The pixels now live in the texture, so the bitmap is recycled at once and
                // callers get only the id.
                bitmap.recycle();
                texture = textures[0];
            } else {
                LOG.e("cannot load texture " + path);
            }
            mTextures.put(path, texture);
        }
        return texture;
    }

    /**
     * width and height matter only on the first request for a name; later calls return the
     * existing framebuffer whatever size is passed.
     */
    public int getFboId(String name, int width, int height) {
        return getFbo(name, width, height)[0];
    }

    public int getFboTexId(String name, int width, int height) {
        return getFbo(name, width, height)[1];
    }

    private int[] getFbo(String name, int width, int height) {
        int[] fbo = mFbos.get(name);
        if (fbo == null) {
            fbo = new int[2];
            GLES20.glGenFramebuffers(1, fbo, 0);
            // The texture id goes into slot 1 of the same array, beside the framebuffer in slot 0.
            GLES20.glGenTextures(1, fbo, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fbo[1]);
            // Null data allocates an empty RGBA texture of the given size to render into.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                fbo[1], 0);
            // Both are unbound, so creating a framebuffer leaves the screen as the target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mFbos.put(name, fbo);
        }
        return fbo;
    }

    /**
     * Sets the viewport of the screen and keeps it for applyCachedViewport.
     */
    public void setViewport(int x, int y, int width, int height) {
        mViewport[0] = x;
        mViewport[1] = y;
        mViewport[2] = width;
        mViewport[3] = height;
        applyCachedViewport();
    }

    /**
     * Restores the screen's viewport after drawing into a framebuffer of another size.
     */
    public void applyCachedViewport() {
        GLES20.glViewport(mViewport[0], mViewport[1], mViewport[2], mViewport[3]);
    }

    @Override
    public void release() {
        for (Integer program : mPrograms.values()) {
            // Skips the -1 failure markers; the texture loop below skips the 0 markers the same
            // way.
            if (program > 0) {
                GLES20.glDeleteProgram(program);
            }
        }
        for (Integer texture : mTextures.values()) {
            if (texture > 0) {
                GLES20.glDeleteTextures(1, new int[] {texture}, 0);
            }
        }
        for (int[] fbo : mFbos.values()) {
            // The colour texture in slot 1 is deleted with its framebuffer.
            GLES20.glDeleteFramebuffers(1, fbo, 0);
            GLES20.glDeleteTextures(1, fbo, 1);
        }
        mPrograms.clear();
        mTextures.clear();
        mFbos.clear();
    }
}
