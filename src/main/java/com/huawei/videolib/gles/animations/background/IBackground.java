package com.huawei.videolib.gles.animations.background;

import android.view.animation.Interpolator;

/**
 * Implementations issue GL calls, so both methods need a current GL context.
 */
public interface IBackground {
    /**
     * Releases GL objects the implementation created.
     */
    void clean();

    /**
     * draw background with corresponding texId and transform, using
     * bufferMesh and the process
     * @param mvpMatrix transform for matrix
     * @param texId textures to draw upon
     * @param vbo bufferMesh
     * @param process process
     * @param lutTexId lutTextures
     * @param filterStrength mFilterStrength
     * @param interpolator to control the linear-changing of the process
     */
    void draw(float[] mvpMatrix, int[] texId, int[] vbo, float process, int[] lutTexId, float filterStrength, Interpolator interpolator);
}
