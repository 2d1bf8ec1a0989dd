/*
 * Abstract base that passes one shader source to ComputeProgram.
 */
package com.huawei.hms.videoeditor.sdk.render;

public abstract class AbstractShaderProgram extends ComputeProgram {
    public AbstractShaderProgram(String shaderSource) {
        super(shaderSource);
    }
}
