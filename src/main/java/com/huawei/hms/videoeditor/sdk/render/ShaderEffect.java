/*
 * Abstract ComputeProgram base whose constructor only forwards the given shader string to
 * ComputeProgram.
 */
package com.huawei.hms.videoeditor.sdk.render;

public abstract class ShaderEffect extends ComputeProgram {
    public ShaderEffect(String fragmentShader) {
        super(fragmentShader);
    }
}
