package com.huawei.videolib.gles.animations.meshAnimation;

/**
 * Implementations shown rewrite a 24-float, six-vertex quad and upload it to vbo.
 */
public interface IMeshChanger {
    /**
     * 根据每帧时间实时更改mesh
     *
     * @param vertex   顶点数组 x,y,tx,ty
     * @param progress 进度，局部渲染一般是 0~1f 全局渲染可以大于1.f
     * @param vbo      更改mesh后，将mesh数据关联发送给此vbo
     */
    void changeMesh(float[] vertex, float progress, int vbo);

    /**
     * @return mesh category.
     */
    int getMeshType();
}
