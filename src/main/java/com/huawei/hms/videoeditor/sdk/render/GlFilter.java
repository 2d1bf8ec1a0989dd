/*
 * Draws an input texture through a shader program into an offscreen framebuffer and returns that
 * framebuffer's colour texture. The constructor compiles the program from the given sources,
 * creates the quad buffers and then calls onInitialized. ensureBuffers must create the framebuffer
 * before renderTexture draws anything; until then renderTexture hands back its input unchanged.
 * queueFloatUniform can store uniform updates from any thread, and renderTexture runs them on the
 * GL thread once the program is bound. Subclasses add work through onInitialized and onPreDraw.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GlFilter {

    private final LinkedList<Runnable> pendingActions = new LinkedList<>();

    public FloatBuffer vertexBuffer;

    public FloatBuffer textureBuffer;

    /**
     * The four clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right. textureCoords lists the matching 0..1 corners in the same order.
     */
    public float[] vertexCoords = new float[] {-1, -1, 1, -1, -1, 1, 1, 1};

    public float[] textureCoords = new float[] {0, 0, 1, 0, 0, 1, 1, 1};
    public int[] framebuffers;

    public int[] textures;

    /**
     * Holds the current framebuffer size. It is set to -1 after release, so the next ensureBuffers
     * call always rebuilds.
     */
    public int width = -1;

    public int height = -1;

    public String vertexSource;

    public String fragmentSource;

    public int program;

    public boolean programReady;

    public int positionLoc;

    public int texCoordLoc;

    public int inputTextureLoc;

    public GlFilter(RenderContext renderContext, String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        this.width = renderContext.getWidth();
        this.height = renderContext.getHeight();
        this.vertexBuffer = GlUtil.createFloatBuffer(this.vertexCoords);
        this.textureBuffer = GlUtil.createFloatBuffer(this.textureCoords);
        initProgram();
        onInitialized();
    }

    /**
     * Returns textureId untouched when it is -1, no framebuffer exists, or the program failed to
     * set up. Otherwise it returns textures[0], which is overwritten on every call.
     */
    public int renderTexture(int textureId) {
        if (textureId == -1 || framebuffers == null || !programReady) {
            return textureId;
        }

        GLES20.glViewport(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glUseProgram(program);

        // 执行队列中的任务
        synchronized (pendingActions) {
            while (!pendingActions.isEmpty()) {
                pendingActions.removeFirst().run();
            }
        }

        // 顶点坐标
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);

        // 纹理坐标
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Sampler unit 0 matches the GL_TEXTURE0 unit activated just above.
        GLES20.glUniform1i(inputTextureLoc, 0);

        // Runs after all bindings and just before the draw, so a subclass can set extra uniforms
        // on the bound program here.
        onPreDraw();

        // Four strip vertices form two triangles that cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        // Restores the default framebuffer and clears program and texture bindings so later GL
        // calls do not write into this filter's target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        return textures[0];
    }

    public void initProgram() {
        // With an empty source, programReady stays false and every location is -1, so
        // renderTexture, ensureBuffers and releaseBuffers all skip their work.
        if (TextUtils.isEmpty(vertexSource) || TextUtils.isEmpty(fragmentSource)) {
            positionLoc = -1;
            texCoordLoc = -1;
            inputTextureLoc = -1;
            programReady = false;
        } else {
            program = GlUtil.createProgram(vertexSource, fragmentSource);
            positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
            inputTextureLoc = GLES20.glGetUniformLocation(program, "inputTexture");
            programReady = true;
        }
    }

    public void onInitialized() {
        // 可在子类中重写，完成 Uniform 等初始化
    }

    public void onPreDraw() {
        // 可在子类中重写，每帧绘制前执行（如传递额外 uniform）
    }

    /**
     * 销毁 program 并释放缓冲。
     */
    public void destroyProgram() {
        // The program is deleted only when it was created. Buffers are released afterwards either
        // way.
        if (programReady) {
            GLES20.glDeleteProgram(program);
            program = -1;
        }
        releaseBuffers();
    }

    public final void queueFloatUniform(final int location, final float value) {
        // The value is captured now but uploaded at the next renderTexture, to whatever location
        // in this filter's program it names.
        Runnable action = () -> uploadFloatUniform(location, value);
        synchronized (pendingActions) {
            pendingActions.addLast(action);
        }
    }

    private static void uploadFloatUniform(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    public void releaseBuffers() {
        if (!programReady) {
            return;
        }

        if (textures != null) {
            GLES20.glDeleteTextures(1, textures, 0);
            textures = null;
        }

        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            framebuffers = null;
        }

        // Resetting the size to -1 makes the next ensureBuffers call recreate the framebuffer at
        // its requested size.
        width = -1;
        height = -1;
    }

    public void ensureBuffers(int newWidth, int newHeight) {
        if (!programReady) {
            return;
        }

        // FBO 已创建但尺寸变化：先销毁再重建
        if (framebuffers != null && (width != newWidth || height != newHeight)) {
            releaseBuffers();
        }

        if (framebuffers == null) {
            width = newWidth;
            height = newHeight;
            framebuffers = new int[1];
            textures = new int[1];
            GlUtil.createFramebuffers(framebuffers, textures, newWidth, newHeight);
        }
    }
}
