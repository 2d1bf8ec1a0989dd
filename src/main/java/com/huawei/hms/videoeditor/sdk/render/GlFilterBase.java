/*
 * Wraps one GL shader program. The constructors compile it through GlUtil and then call
 * initLocations, which subclasses override to look up attribute and uniform locations. Each setter
 * resolves its uniform by name on every call and then checks for a GL error. These calls need a
 * current GL context, and because glUniform writes to the program in use, use() must come first.
 * The program id is reset to 0 on deletion, so a second release7 call does nothing.
 */
package com.huawei.hms.videoeditor.sdk.render;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDeleteProgram;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniform2f;
import static android.opengl.GLES20.glUniform3f;
import static android.opengl.GLES20.glUniform4f;
import static android.opengl.GLES20.glUniformMatrix2fv;
import static android.opengl.GLES20.glUniformMatrix3fv;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glUseProgram;

import android.opengl.GLES11Ext;

public class GlFilterBase {

    /**
     * Public so that subclasses can read it in their own location lookups; it is 0 after deletion.
     */
    public int programId;

    /**
     * Description:construction
     * Input: vertex shader source code/patch shader source code
     */
    public GlFilterBase(String vertexShader, String fragmentShader)
    {
        programId = 0;
        programId = GlUtil.createProgram(vertexShader, fragmentShader);
        // initLocations runs inside the base constructor, before subclass field initializers. A
        // subclass that assigns location fields there must leave those fields without
        // initializers, or they will be overwritten afterwards.
        initLocations();
    }


    /**
     * Description:construction
     * Input: shader source code
     */
    public GlFilterBase(String com)
    {
        programId = 0;
        programId = GlUtil.createComputeProgram(com);
        initLocations();
    }

    /**
     * Description:Recycle resources
     */
    public void release7()
    {
        if (programId > 0)
        {
            // Only a positive id is deleted, so calling this again, or after deleteProgram, issues
            // no GL call.
            glDeleteProgram(programId);
            programId = 0;
        }
    }

    /**
     * Description:Enable your own program
     */
    public final void use()
    {
        glUseProgram(programId);
    }

    /**
     * Description:Remove your own program
     */
    public final void deleteProgram()
    {
        // Deletes without checking the id; GL ignores a delete of 0. The id is then reset so that
        // a later release7 skips deletion.
        glDeleteProgram(programId);
        programId = 0;
    }

    /**
     * Description:Initialize the attributes, uniform reference variables in the program
     */
    public void initLocations() {

    }

    public final int getUniformLocation(String name) {
        return glGetUniformLocation(programId, name);
    }

    public final int getAttribLocation(String name) {
        return glGetAttribLocation(programId, name);
    }

    /**
     * Uploads one matrix from the start of data with transpose false, so data must hold at least 9
     * floats in column-major order.
     */
    public final void setUniformMatrix3(String name, float[] data) {
        glUniformMatrix3fv(glGetUniformLocation(programId, name), 1, false,
                data
                , 0);
        GlUtil.checkGlError("glUniformMatrix3fv");
    }

    /**
     * Same layout as setUniformMatrix3; data must hold at least 16 floats.
     */
    public final void setUniformMatrix4(String name, float[] data) {
        glUniformMatrix4fv(glGetUniformLocation(programId, name), 1, false,
                data
                , 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }

    public final void setUniform1f(String name, float data0) {
        glUniform1f(glGetUniformLocation(programId, name), data0);
        GlUtil.checkGlError("glUniform1f");
    }

    public final void setUniform3f(String name, float data0, float data1, float data2) {
        glUniform3f(glGetUniformLocation(programId, name), data0, data1, data2);
        GlUtil.checkGlError("glUniform3f");
    }

    /**
     * data must hold at least 4 floats, column-major.
     */
    public final void setUniformMatrix2(String name, float[] data) {
        glUniformMatrix2fv(glGetUniformLocation(programId, name), 1, false, data, 0);
        GlUtil.checkGlError("glUniformMatrix2fv");
    }

    public final void setUniform2f(String name, float data0, float data1) {
        glUniform2f(glGetUniformLocation(programId, name), data0, data1);
        GlUtil.checkGlError("glUniform2f");
    }

    public final void bindTexture(String name, int index, int textureID) {
        // The texture unit and the sampler value are both index. For index 2 the texture is bound
        // on GL_TEXTURE2 and the sampler uniform is set to 2, which is how the shader finds it.
        glActiveTexture(GL_TEXTURE0 + index);
        glBindTexture(GL_TEXTURE_2D, textureID);
        GlUtil.checkGlError("glBindTexture");

        glUniform1i(glGetUniformLocation(programId, name), index);
        GlUtil.checkGlError("glUniform1i");
    }

    public final void bindExternalTexture(String name, int index, int textureID) {
        glActiveTexture(GL_TEXTURE0 + index);
        // Binds to the external OES target rather than TEXTURE_2D, so the shader must declare this
        // sampler as samplerExternalOES.
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);
        GlUtil.checkGlError("glBindTexture");

        glUniform1i(glGetUniformLocation(programId, name), index);
        GlUtil.checkGlError("glUniform1i");
    }

    public final void setUniform4f(String name, float data0, float data1, float data2, float data3) {
        glUniform4f(glGetUniformLocation(programId, name), data0, data1, data2, data3);
        GlUtil.checkGlError("glUniform4f");
    }

    public final void setUniform1i(String name, int data0) {
        glUniform1i(glGetUniformLocation(programId, name), data0);
        GlUtil.checkGlError("glUniform1i");
    }
}
