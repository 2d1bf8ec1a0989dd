/*
 * Draws an Android Bitmap into the current viewport. It uploads the bitmap as a temporary texture
 * and renders a textured triangle strip with a MirrorFadeProgram, using identity matrices and
 * zeroed mirror and fade uniforms. init must run first, because it creates the program and the
 * texture-coordinate buffer; the vertex buffer, stride and count come from the inherited
 * BaseFilter state. Each drawBitmap call creates and deletes its own texture, and release deletes
 * the program.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Bitmap renderer
 */
public final class BitmapRenderer extends BaseFilter {
    private MirrorFadeProgram program;
    private float[] mvpMatrix = new float[16];
    private float[] texMatrix = new float[16];

    public final void init() {
        program = new MirrorFadeProgram();
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.texMatrix, 0);
        // Two floats per vertex for the four strip vertices; t is 1 for the first two vertices and
        // 0 for the last two, paired with the inherited vertex order.
        float[] textureCoords = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        this.textureBuffer = GlUtil.createFloatBuffer(textureCoords);
    }

    /**
     * Drawing a Bitmap
     *
     * @param bitmap Indicates the bitmap to be drawn.
     */
    public final void drawBitmap(final Bitmap bitmap, int width, int height) {
        int texture = GlUtil.createTexture(bitmap);
        // A texture id of 0 means the upload failed, so nothing is drawn and nothing needs
        // deleting.
        if (texture == 0) {
            SmartLog.w("BitmapRenderer", "drawBitmap invalid texture");
            return;
        }
        // Use a shader program.
        program.use();
        program.bindTexture("sTexture", 0, texture);
        // Set the viewport.
        GLES20.glViewport(0, 0, width, height);
        // Load the vertex position.
        this.vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(program.getPositionLocation());
        GlUtil.checkGlError("drawBitmap glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(program.getPositionLocation(), 2, GLES20.GL_FLOAT, false, this.vertexStride, this.vertexBuffer);
        GlUtil.checkGlError("drawBitmap glVertexAttribPointer");
        // Load the texture coordinate.
        this.textureBuffer.position(0);
        GLES20.glEnableVertexAttribArray(program.getTextureCoordLocation());
        GlUtil.checkGlError("drawBitmap glEnableVertexAttribArray");
        // Stride 8 is two 4-byte floats per texture coordinate.
        GLES20.glVertexAttribPointer(program.getTextureCoordLocation(), 2, GLES20.GL_FLOAT, false, 8, this.textureBuffer);
        GlUtil.checkGlError("drawBitmap glVertexAttribPointer");
        // Set the uniform.
        program.setMatrices(this.mvpMatrix, this.texMatrix);
        program.setUniform1f("mirrorWeight", 0.0f);
        program.setUniform1f("fadeAmount", 0.0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
        GlUtil.checkGlError("drawBitmap glDrawArrays");
        // Disable the vertex array and textures.
        GLES20.glDisableVertexAttribArray(program.getPositionLocation());
        GLES20.glDisableVertexAttribArray(program.getTextureCoordLocation());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Release the program.
        GLES20.glUseProgram(0);
        // Release the texture.
        int[] textures = new int[1];
        textures[0] = texture;
        // The texture lives only for this one draw, so a bitmap drawn every frame is uploaded
        // again every frame.
        GLES20.glDeleteTextures(1, textures, 0);
        SmartLog.w("BitmapRenderer", "drawBitmap end");
    }

    /**
     * Release the shader program.
     */
    public final void release() {
        program.deleteProgram();
    }
}
