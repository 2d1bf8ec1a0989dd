package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One colour conversion pass (SDR/HDR, PQ/HLG, gamut): the fragment shader is composed from the
 * operator chain that OperatorChainBuilder builds for the params, and draws the input texture into
 * the output framebuffer. Params that differ only in luminance share a pass; the converter takes
 * their luminance values on each use.
 */
public final class LogFormatter implements Releasable {
    private static final String VERTEX_SHADER = "#version 300 es\n" + "in vec4 aPosition;\n"
        + "in vec2 aTextureCoord;\n" + "out vec2 vTextureCoord;\n" + "void main() {\n"
        + "    gl_Position = aPosition;\n" + "    vTextureCoord = aTextureCoord;\n" + "}\n";

    private static final float[] POSITIONS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private static final float[] TEXTURE_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private final boolean oesInput;

    private final String fragmentShader;

    private final Material2 material = new Material2();

    private final Converter converter = new Converter();

    private ShaderProgram program;

    private int inputTexture;

    private int outputFramebuffer;

    private int outputWidth;

    private int outputHeight;

    public LogFormatter(HdrParams hdrParams) {
        this.oesInput = hdrParams.getMode() == 1;
        OperatorChainBuilder builder = new OperatorChainBuilder();
        builder.buildOperators(hdrParams);
        this.fragmentShader = compose(builder.getOperators());
        this.converter.setParams(hdrParams);
    }

    /**
     * Declarations and functions go in once per operator name, then main runs the bodies in chain
     * order.
     */
    private String compose(List<ShaderFragmentBase> operators) {
        StringBuilder declarations = new StringBuilder();
        StringBuilder functions = new StringBuilder();
        StringBuilder body = new StringBuilder();
        Set<String> names = new HashSet<>();
        for (ShaderFragmentBase operator : operators) {
            if (names.add(operator.getName())) {
                declarations.append(operator.getDeclarations());
                functions.append(operator.getFunctions());
            }
            body.append(operator.getBody());
            for (Map.Entry<String, Material2.UniformType> entry : operator.getUniforms().entrySet()) {
                this.material.uniformTypes.put(entry.getKey(), entry.getValue());
                // a float no one sets yet (the curve size before a curve is loaded) reads 0
                if (entry.getValue() == Material2.UniformType.FLOAT) {
                    this.material.floatValues.put(entry.getKey(), 0.0f);
                }
            }
        }
        return declarations.toString() + functions + "void main() {\n" + body + "}\n";
    }

    public Converter getConverter() {
        return this.converter;
    }

    public void setInput(int texture, int width, int height) {
        this.inputTexture = texture;
    }

    public void setOutput(int framebuffer, int width, int height) {
        this.outputFramebuffer = framebuffer;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void render() {
        if (this.program == null) {
            this.program = new ShaderProgram(VERTEX_SHADER, this.fragmentShader);
        }
        String samplerName = this.oesInput ? "oesTex" : "tex";
        this.material.intValues.put(samplerName, this.inputTexture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffer);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        GLES20.glUseProgram(this.program.programId);
        this.program.applyUniforms(this.material, null);
        int position = this.program.getAttribLocation("aPosition");
        int textureCoord = this.program.getAttribLocation("aTextureCoord");
        FloatBuffer positions = GlUtil.createFloatBuffer(POSITIONS);
        FloatBuffer textureCoords = GlUtil.createFloatBuffer(TEXTURE_COORDS);
        if (position >= 0) {
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, positions);
        }
        if (textureCoord >= 0) {
            GLES20.glEnableVertexAttribArray(textureCoord);
            GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 8, textureCoords);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (position >= 0) {
            GLES20.glDisableVertexAttribArray(position);
        }
        if (textureCoord >= 0) {
            GLES20.glDisableVertexAttribArray(textureCoord);
        }
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void release() {
        if (this.program != null) {
            this.program.release();
            this.program = null;
        }
    }

    /**
     * Writes the luminance values of the params into the tone-mapping uniforms: the source peak
     * (maxPq) and the target white (referenceWhite).
     */
    public final class Converter {
        public void setParams(HdrParams hdrParams) {
            material.floatValues.put("luminPeak", hdrParams.getMaxPq());
            material.floatValues.put("luminTarget", hdrParams.getReferenceWhite());
        }
    }
}
