package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES31;

/**
 * gpu compute 着色器封装
 *
 */
class ComputeProgram extends GlFilterBase {

    // 工作组的尺寸，csWorkgroup
    private int workGroupX = 1, workGroupY = 1, workGroupZ = 1;
    /**
     * Needs an OpenGL ES 3.1 context, since dispatch and the memory barrier come from GLES31.
     */
    public ComputeProgram(String fragmentShader) {
        super(fragmentShader);

    }

    /**
     * 设置工作组数量，Z 方向固定为 1
     * @param x
     * @param y
     * @param z
     */
    public void setWorkGroups(int x, int y, int z) {
        this.workGroupX = x;  // 沿X轴方向的工作组数量
        this.workGroupY = y; // 沿Y轴方向的工作组数量
        this.workGroupZ = 1;
    }

    /**
     * Binds the program; the pass then sets its uniforms, buffers and work groups, and end() runs
     * it.
     */
    public void begin() {
        use();
    }

    public void end() {
        dispatch();
        GLES31.glUseProgram(0);
    }

    public void dispatch() {
        // 执行计算着色器
        GLES31.glDispatchCompute(workGroupX, workGroupY, workGroupZ);
        GlUtil.checkGlError("glDispatchCompute");
        // 确保shader storage buffer、buffer更新和image的写入操作已完成
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT | GLES31.GL_BUFFER_UPDATE_BARRIER_BIT
            | GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);
    }
}
