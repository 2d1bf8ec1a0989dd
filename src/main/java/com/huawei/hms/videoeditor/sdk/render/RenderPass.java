/*
 * Bundles a shader program, its uniform values, a mesh and an owned offscreen framebuffer into one
 * draw step. Callers set the viewport size, optional defines and int uniforms, then call drawQuad
 * or drawQuadWithDepth. Each draw deletes and recreates the framebuffer at the current size,
 * renders the mesh into it, and restores the default framebuffer and the clear colour. The result
 * is the framebuffer's colour texture, whose id queryAttachmentSize returns. release frees the
 * framebuffer, any depth renderbuffer and the program.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RenderPass implements Releasable {
    public String vertexSource;

    public String fragmentSource;

    public ShaderProgram program;

    public Material2 uniforms;

    public MeshData attributes;

    /**
     * Raw map from uniform name to Integer, passed to the program together with the material on
     * every draw.
     */
    public HashMap intUniforms;

    public int framebufferId;

    public int renderbufferId;

    /**
     * Raw map from define name to String value; it takes effect only when recompileWithDefines
     * runs, not on a draw.
     */
    public HashMap defines;

    /**
     * A value of 1 selects one colour texture format in createFramebuffer; any other value selects
     * the other.
     */
    private int outputFormat;

    /**
     * Used both as the framebuffer size and for glViewport. setSize must run before a draw,
     * because the framebuffer is sized from these values at draw time.
     */
    public int viewportWidth;

    public int viewportHeight;

    public RenderPass(String vertexSource, String fragmentSource, Material2 material, MeshData mesh) {
        framebufferId = 0;
        renderbufferId = 0;
        intUniforms = new HashMap();
        defines = new HashMap();
        outputFormat = 0;

        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        // The program is first compiled without defines; defines added later apply only after
        // recompileWithDefines.
        this.program = new ShaderProgram(vertexSource, fragmentSource);
        this.uniforms = material;
        this.attributes = mesh;
    }

    public void putIntUniform(String key, int value) {
        intUniforms.put(key, value);
    }

    public void setColorMode(int colorMode) {
        putIntUniform("colorMode", colorMode);
    }

    public Material2 getUniforms() {
        return this.uniforms;
    }

    public MeshData getAttributes() {
        return this.attributes;
    }

    public void setSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    public void putDefine(String key, String value) {
        this.defines.put(key, value);
    }


    public void removeDefine(String key) {
        this.defines.remove(key);
    }

    public void createFramebuffer() {
        // This overwrites framebufferId, so the draw methods call deleteFramebuffer first.
        int colorFormat = outputFormat == 1 ? 34842 : 32856;
        framebufferId = GlUtil.createFramebufferWithTexture(viewportWidth, viewportHeight, colorFormat);
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    /**
     * Each define becomes a line such as "#define USE_MASK 1\n". The block is prepended to both
     * sources, and a new program replaces the old one after the old one is released. The line
     * order follows HashMap iteration, not insertion order.
     */
    public void recompileWithDefines() {
        StringBuilder defineBuilder = new StringBuilder();

        for (Map.Entry entry : (Set<Map.Entry>) defines.entrySet()) {
            defineBuilder.append("#define ");
            defineBuilder.append((String) entry.getKey());
            defineBuilder.append(" ");
            defineBuilder.append((String) entry.getValue());
            defineBuilder.append("\n");
        }

        String defineSource = defineBuilder.toString();
        program.release();
        program = new ShaderProgram(defineSource + vertexSource, defineSource + fragmentSource);
    }

    /**
     * For each mesh attribute, a fresh FloatBuffer copy is made and bound to the shader attribute
     * of the same name. Component counts 1 to 4 map to the same size with a tightly packed stride
     * of 4 bytes per float, so a 3-component attribute uses a stride of 12. Any other count throws
     * IllegalArgumentException.
     */
    public void enableVertexAttribs() {
        for (Map.Entry<String, MeshData.AttribArray> entry : attributes.getAttributes().entrySet()) {
            FloatBuffer buffer = GlUtil.createFloatBuffer(entry.getValue().getDataCopy());
            ((Buffer) buffer).position(0);

            final int location = GLES20.glGetAttribLocation(program.programId, entry.getKey());
            int type = entry.getValue().getSize();
            int size;
            switch (type - 1) {
                case 0:
                    size = 1;
                    break;
                case 1:
                    size = 2;
                    break;
                case 2:
                    size = 3;
                    break;
                case 3:
                    size = 4;
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Unknown AttribType enum case:" + GlTypeNames.typeName(type));
            }

            GLES20.glEnableVertexAttribArray(location);
            GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 4 * size, buffer);
        }
    }

    /**
     * Locations are looked up again by name, so this must run with the same program that
     * enableVertexAttribs used.
     */
    public void disableVertexAttribs() {
        for (String name : attributes.getAttributes().keySet()) {
            int location = GLES20.glGetAttribLocation(program.programId, name);
            GLES20.glDisableVertexAttribArray(location);
        }
    }
    /**
     * Returns the object name of colour attachment 0, which is the output texture id, or 0 when no
     * framebuffer exists. The framebuffer binding is reset to 0 afterwards.
     */
    public int queryAttachmentSize() {
        if (framebufferId == 0) return 0;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

        int[] frameBufferAttachmentSize = new int[1];
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME,
                frameBufferAttachmentSize, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        return frameBufferAttachmentSize[0];
    }
    public void deleteFramebuffer() {
        if (framebufferId != 0) {
            GlUtil.deleteFramebufferAndTexture(framebufferId);
            framebufferId = 0;
        }
    }

    public void deleteRenderbuffer() {
        if (renderbufferId != 0) {
            int[] prevRenderbuffers = {renderbufferId};
            GLES20.glDeleteRenderbuffers(1, prevRenderbuffers, 0);
            renderbufferId = 0;
        }
    }

    /**
     * Each call rebuilds the framebuffer, so a texture id from an earlier draw is deleted. The
     * pass clears to transparent black and draws without depth testing. The current clear colour
     * is saved first and restored at the end, so other GL users see it unchanged.
     */
    public void drawQuad() {
        // Release framebuffer and create a new one
        deleteFramebuffer();
        createFramebuffer();

        // Bind default framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Get current clear color
        float[] clearColor = {0.0f, 0.0f, 0.0f, 0.0f};
        GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, clearColor, 0);

        // Bind custom framebuffers
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

        // Clear buffer
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Setup shader program and draw
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        GLES20.glUseProgram(program.programId);

        // Fill uniform fields
        program.applyUniforms(uniforms, intUniforms);

        // Bind vertex data
        enableVertexAttribs();

        // Draw
        GLES20.glDrawArrays(PrimitiveMode.toGlEnum(attributes.getPrimitive()), 0, attributes.getVertexCount());

        // Unbind data
        disableVertexAttribs();

        // Reset texturing state
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        // Bind default framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
    }

    /**
     * Works like drawQuad but also attaches a new 24-bit depth renderbuffer of the viewport size,
     * clears depth as well, and enables depth testing only for this draw. If framebuffer creation
     * gives 0, the depth attachment is skipped and drawing goes to the default framebuffer.
     */
    public void drawQuadWithDepth() {
        deleteFramebuffer();
        deleteRenderbuffer();
        createFramebuffer();

        if (framebufferId != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

            int[] renderbuffers = {0};
            GLES20.glGenRenderbuffers(1, renderbuffers, 0);
            renderbufferId = renderbuffers[0];

            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferId);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT24, viewportWidth, viewportHeight);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbufferId);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        // Bind default framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Get current clear color
        float[] clearColor = {0.0f, 0.0f, 0.0f, 0.0f};
        GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, clearColor, 0);

        // Bind custom framebuffers
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

        // Clear buffer
        GLES20.glClearColor(0.f, 0.f, 0.f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Setup shader program and draw
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        GLES20.glUseProgram(program.programId);

        // Fill uniform fields
        program.applyUniforms(uniforms, intUniforms);

        // Set depth buffer settings
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Bind vertex data
        enableVertexAttribs();

        // Draw
        GLES20.glDrawArrays(PrimitiveMode.toGlEnum(attributes.getPrimitive()), 0, attributes.getVertexCount());

        // Unbind data
        disableVertexAttribs();

        // Reset depth buffer settings
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Reset texturing state
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        // Bind default framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
    }

    /**
     * Deletes GL objects, so the GL context that owns them must be current.
     */
    @Override
    public void release() {
        deleteFramebuffer();
        deleteRenderbuffer();
        program.release();
    }
}
