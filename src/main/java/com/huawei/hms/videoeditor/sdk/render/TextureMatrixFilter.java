/*
 * Holds a GLSL program that samples its input at texture coordinates moved by a 3x3 homogeneous
 * matrix and then divided by z, so both affine and perspective warps work. setMatrix loads the
 * matrix and bindTexture binds the input on unit 0; both need this program in use and run after
 * initLocations has cached the locations.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class TextureMatrixFilter extends ShaderProgram2 {
    private int matrixLocation;

    private int inputTextureLocation;

    private int widthLocation;

    private int heightLocation;

    public TextureMatrixFilter(){
        super("attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "    gl_Position = aPosition;\n"
                        + "    vTextureCoord = aTextureCoord.xy;\n"
                        + "}\n"
                        ,
                "precision highp float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D inputTexture;\n"
                        + "uniform mat3 uMatrix;\n"
                        + "uniform int uWidth;\n"
                        + "uniform int uHeight;\n"
                        + "void main(void) {\n"
                        + "    vec3 coord = vec3(vTextureCoord, 1.0);\n"
                        + "    coord = uMatrix * coord;\n"
                        + "    coord = coord / coord.z;\n"
                        + "    gl_FragColor = texture2D(inputTexture, coord.xy);\n"
                        + "}\n");
    }

    /**
     * Needs nine floats. They are read row by row.
     */
    public void setMatrix(float[] matrix) {
        // The input is row-major and is reordered to column-major, since GLES 2 requires transpose
        // false. Rows [1,0,0.25, 0,1,0, 0,0,1] map (0.5, 0.5) to (0.75, 0.5), moving the image
        // left by a quarter. The bottom row must keep z nonzero.
        float[] columnMajor = {matrix[0], matrix[3], matrix[6], matrix[1], matrix[4], matrix[7], matrix[2], matrix[5],
            matrix[8]};
        GLES20.glUniformMatrix3fv(matrixLocation, 1, false, columnMajor, 0);
        GlUtil.checkGlError("glUniformMatrix3fv");
    }

    public void bindTexture(int inputTexture, int width, int height){
        GLES20.glUniform1i(widthLocation, width);
        GLES20.glUniform1i(heightLocation, height);
        // The sampler uniform points at unit 0 and the texture is bound there, so these two must
        // change together.
        GLES20.glUniform1i(inputTextureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
    }

    @Override
    public final void initLocations() {
        matrixLocation = GLES20.glGetUniformLocation(programId, "uMatrix");
        GlUtil.checkUniformLocation(matrixLocation, "uMatrix");
        inputTextureLocation = GLES20.glGetUniformLocation(programId, "inputTexture");
        GlUtil.checkUniformLocation(inputTextureLocation, "inputTexture");
        widthLocation = GLES20.glGetUniformLocation(programId, "uWidth");
        GlUtil.checkUniformLocation(inputTextureLocation, "uWidth");
        heightLocation = GLES20.glGetUniformLocation(programId, "uHeight");
        GlUtil.checkUniformLocation(inputTextureLocation, "uHeight");
    }
}
