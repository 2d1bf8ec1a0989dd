/*
 * Draws the base vertex strip into a framebuffer with a shader whose uniforms describe progress
 * through a time range. setProgressRange sets the start and end. queueTask stages extra GL work,
 * such as uniforms set on getShaderProgram(). That work runs once inside the next render, after
 * the program is in use and before the draw. Each render sizes a texture on the framebuffer,
 * draws, unbinds, and deletes the texture.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES10;
import android.opengl.GLES20;

import java.util.ArrayList;

public final class ProgressFilter extends BaseFilter {



    private ShaderProgram2 shaderProgram;

    private int outputTextureId;

    private int frameBufferId;

    /**
     * Start of the progress range, in the same units as render's time argument.
     */
    private float startTime ;

    /**
     * End of the progress range, in the same units as render's time argument.
     */
    private float endTime ;

    /**
     * u_duration 的换算基数，默认是 1000
     */
    private  float durationBase = 1000f;

    /**
     * 在render中会执行 队列中的runnable
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public ProgressFilter(int frameBufferId, String vertexSource, String fragmentSource) {
        this.frameBufferId = frameBufferId;

        shaderProgram = new ShaderProgram2(vertexSource, fragmentSource);
    }

    public void setProgressRange(float start, float end){
        startTime = start;
        endTime = end;
    }

    public void setFrameBufferId(int frameBufferId) {
        this.frameBufferId = frameBufferId;
    }

    /**
     * 在绘制之前 会执行队列中的所有任务。
     * @param time 当前时间
     */
    public void render(int width, int height, long time) {
        if (!isValidSize(width, height)) {
            GlLog.logError("width and height should not null, but width is :", width, "\t height is: ", height, "renderXxx_GelRenderer");
            return;
        }
        // The returned texture id is deleted at the end of this call.
        outputTextureId = GlUtil.resizeFramebufferTexture(frameBufferId, width, height);

        // 绑定到framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);

        shaderProgram.use();

        // 绑定输入纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);

        // 顶点坐标
        int posLoc = shaderProgram.getAttribLocation("aPosition");
        GLES20.glVertexAttribPointer(posLoc, 2, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(posLoc);

        // 纹理坐标
        int texCoordLoc = shaderProgram.getAttribLocation("aTextureCoord");
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, stride, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        // Progress is linear in time: a range of 1000 to 3000 at time 1500 gives 0.25. It is not
        // clamped, so times outside the range give values below 0 or above 1. Equal start and end
        // produce an infinite or NaN float.
        shaderProgram.setUniform1f("u_progress", (time - startTime)/(endTime-startTime));
        shaderProgram.setUniform2f("u_resolution", (float) width, (float) height);
        shaderProgram.setUniform1f("u_duration", (endTime-startTime)/durationBase);

        // 执行队列中的任务
        for (Runnable r: pendingTasks) {
            r.run();
        }
        pendingTasks.clear();

        // 开始绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        //解绑定
        GLES20.glDisableVertexAttribArray(posLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES10.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        //删除纹理
        GLES20.glDeleteTextures(1, new int[]{outputTextureId}, 0);
    }

    /**
     * 添加一个runnable到任务队列中
     * @param runnable 下次绘制前执行的代码块
     */
    public void queueTask(Runnable runnable){
        pendingTasks.add(runnable);
    }

    public ShaderProgram2 getShaderProgram() {
        return shaderProgram;
    }
}
