package com.huawei.hms.videoeditor.sdk.render;

/**
 * A program of a vertex and a fragment shader, with its uniforms set by name.
 */
public class ShaderProgram2 extends GlFilterBase {
    public ShaderProgram2(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
