/*
 * Draws frames from an external OES texture fed by a SurfaceTexture, passing them through an
 * offscreen framebuffer and RenderContextUtil when the source and target color transfer or type
 * differ. It can also buffer drawn frames for later output. surfaceCreated builds the main
 * program, an optional second program picked by useYuvOutput, and the external texture, and must
 * run on the GL thread before drawFrame. storeTexOfOneGOP draws each frame into its own new
 * framebuffer and queues it with its timestamp; renderStoredFrames later draws that queue newest
 * first through the second program and hands each frame to a sink. release frees the programs,
 * framebuffers and textures still held.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

final class TextureRender {
    /**
     * 0 until surfaceCreated or changeFragmentShader links the external-texture program, and 0
     * again after a failed link.
     */
    private int programId = 0;

    /**
     * Second program, created only when needsYuvProgram is true; it either converts RGB to YUV or
     * copies plainly, depending on useYuvOutput.
     */
    private int yuvProgramId = 0;

    /**
     * Reset to identity on every drawFrame, so no transform beyond stMatrix is applied.
     */
    private float[] mvpMatrix = new float[16];

    /**
     * Refilled from SurfaceTexture.getTransformMatrix on each drawFrame; it is identity until
     * then.
     */
    private float[] stMatrix = new float[16];

    private int mvpMatrixHandle;

    private int stMatrixHandle;

    private int positionHandle;

    private int texCoordHandle;

    /**
     * Locations in yuvProgramId, used only by renderStoredFrames.
     */
    private int yuvPositionHandle;

    private int yuvTexCoordHandle;

    /**
     * Placeholder until surfaceCreated generates the external texture; it keeps this value if
     * setup fails before that step.
     */
    private int textureId = -12345;

    /**
     * Framebuffer most recently created by storeTexOfOneGOP; release deletes it only if it is not
     * also in textureIds, which are deleted separately.
     */
    private int frameTextureId = -1;

    /**
     * Interleaved quad: 5 floats per vertex, position xyz then texture uv, 20 bytes apart.
     */
    private FloatBuffer vertexBuffer;

    private HdrParams config;

    private boolean useYuvOutput = false;

    /**
     * When false, surfaceCreated builds no second program and yuvProgramId stays 0.
     */
    private boolean needsYuvProgram;

    /**
     * Parallel queues: entry i of textureIds is a stored framebuffer and entry i of timestamps is
     * its frame time; storeTexOfOneGOP caps both at 150.
     */
    public ArrayList<Integer> textureIds = new ArrayList();

    public ArrayList<Long> timestamps = new ArrayList();

    /**
     * Offscreen target for color conversion, recreated whenever drawFrame is given a new size;
     * fboWidth and fboHeight record that size.
     */
    private int fbo = 0;

    private int fboWidth = 0;

    private int fboHeight = 0;

    public TextureRender(HdrParams config, boolean needsYuvProgram) {
        this.config = config;
        this.needsYuvProgram = needsYuvProgram;
        // Full-screen triangle strip in clip space (bottom-left, bottom-right, top-left,
        // top-right), each vertex with matching uv from 0 to 1.
        float[] vertices = new float[]{
                -1.0F, -1.0F, 0.0F, 0.0F, 0.0F,
                1.0F, -1.0F, 0.0F, 1.0F, 0.0F,
                -1.0F, 1.0F, 0.0F, 0.0F, 1.0F,
                1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
        // GL reads vertex data from a direct buffer in native byte order; the position is reset to
        // 0 after filling so reads start at the first vertex.
        this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexBuffer.put(vertices)).position(0);
        // A non-zero option selects the YUV-converting second program and, in storeTexOfOneGOP,
        // the alternative framebuffer format.
        this.useYuvOutput = this.config.getOption() != 0;
        Matrix.setIdentityM(this.stMatrix, 0);
    }

    public final int getTextureId() {
        return this.textureId;
    }

    /**
     * Throws after logging so that the calling method's catch block stops the rest of its GL
     * sequence.
     */
    public final void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            SmartLog.e("TextureRender", op + ": glError " + error);
            throw new EditorRuntimeException2(op + ": glError " + error);
        }
    }

    /**
     * Every failure path throws EditorRuntimeException2, which is caught below, so the caller is
     * never told of a failure. programId, the handles and textureId are left as far as setup got.
     */
    public final void surfaceCreated() {
        try {
            String vertexShader = "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";
            String fragmentShader = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
            this.programId = this.createProgram(vertexShader, fragmentShader);
            if (this.needsYuvProgram) {
                // This program needs GLES 3 with the YUV target extension. It darkens the color by
                // fadeAmount and converts it with rgb2yuv2020. It then scales luma by 219/256 and
                // chroma by 224/256, and offsets them by 16/256 and 0.5.
                if (this.useYuvOutput) {
                    String yuvVertexShader = "#version 300 es \nin vec4 aPosition;\nin vec4 aTextureCoord;\nout vec2 vTextureCoord;\nvoid main() {\n  gl_Position = aPosition;\n  vTextureCoord = aTextureCoord.xy;\n}\n";
                    String yuvFragmentShader = "#version 300 es \n#extension GL_EXT_YUV_target : require \n#extension GL_OES_EGL_image_external_essl3 : require\nprecision highp float;\nin vec2 vTextureCoord;\nlayout (yuv) out vec4 outColor;\nuniform sampler2D sTexture;\nuniform float fadeAmount;\nconst mat3 rgb2yuv2020 = mat3(0.2627, -0.13963, 0.5, 0.6780, -0.36037, -0.4597857, 0.0593, 0.5, -0.0402143);\nvoid main() {\n    vec3 color = texture(sTexture, vTextureCoord).rgb;\n    color = vec3((1.0 - fadeAmount) * color);\n" + "    color = rgb2yuv2020 * color * vec3(219.0 / 256.0, 224.0 / 256.0, 224.0 / 256.0) + vec3(16.0 / 256.0, 0.5, 0.5);\n    outColor = vec4(color, 0.0);\n}\n";
                    this.yuvProgramId = this.createProgram(yuvVertexShader, yuvFragmentShader);
                } else {
                    // Plain pass-through from a 2D texture, with no matrices.
                    String copyVertexShader = "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position =  aPosition;\n  vTextureCoord = (aTextureCoord).xy;\n}\n";
                    String copyFragmentShader = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture,vTextureCoord);\n}\n";
                    this.yuvProgramId = this.createProgram(copyVertexShader, copyFragmentShader);
                }
            }

            if (this.programId == 0) {
                throw new EditorRuntimeException2("failed creating program");
            } else if (this.needsYuvProgram && this.yuvProgramId == 0) {
                throw new EditorRuntimeException2("failed creating program");
            } else {
                this.positionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
                if (this.needsYuvProgram) {
                    this.yuvPositionHandle = GLES20.glGetAttribLocation(this.yuvProgramId, "aPosition");
                }

                this.checkGlError("glGetAttribLocation aPosition");
                if (this.positionHandle == -1) {
                    throw new EditorRuntimeException2("Could not get attrib location for aPosition");
                } else {
                    this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
                    if (this.needsYuvProgram) {
                        this.yuvTexCoordHandle = GLES20.glGetAttribLocation(this.yuvProgramId, "aTextureCoord");
                    }

                    this.checkGlError("glGetAttribLocation aTextureCoord");
                    if (this.texCoordHandle == -1) {
                        throw new EditorRuntimeException2("Could not get attrib location for aTextureCoord");
                    } else {
                        this.mvpMatrixHandle = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
                        this.checkGlError("glGetUniformLocation uMVPMatrix");
                        if (this.mvpMatrixHandle == -1) {
                            throw new EditorRuntimeException2("Could not get attrib location for uMVPMatrix");
                        } else {
                            this.stMatrixHandle = GLES20.glGetUniformLocation(this.programId, "uSTMatrix");
                            this.checkGlError("glGetUniformLocation uSTMatrix");
                            if (this.stMatrixHandle == -1) {
                                throw new EditorRuntimeException2("Could not get attrib location for uSTMatrix");
                            } else {
                                // The external texture uses linear filtering and clamp-to-edge
                                // wrapping; SurfaceTexture frames are sampled through it by the
                                // samplerExternalOES in the main fragment shader.
                                int[] textures = new int[1];
                                GLES20.glGenTextures(1, textures, 0);
                                this.textureId = textures[0];
                                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
                                this.checkGlError("glBindTexture mTextureID");
                                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                                this.checkGlError("glTexParameter");
                            }
                        }
                    }
                }
            }
        } catch (EditorRuntimeException2 exception) {
            SmartLog.e("TextureRender", "surfaceCreated error " + exception);
        }
    }

    /**
     * Draws the current SurfaceTexture image as a full-screen quad into outputFramebuffer at width
     * by height. GL errors are logged and swallowed here. glFinish blocks until the GPU has
     * finished the work.
     */
    public final void drawFrame(SurfaceTexture texture, int outputFramebuffer, int width, int height) {
        try {
            // Color conversion is needed when source and target color settings differ
            boolean needsConversion = this.config.getSourceTransfer() != this.config.getTargetTransfer() || this.config.getSourceType() != this.config.getTargetType();
            if (needsConversion) {
                // The conversion framebuffer is rebuilt only when it is missing or the size
                // changes; for example, going from 1920x1080 to 1280x720 deletes the old one and
                // creates a new one.
                if (this.fbo == 0 || this.fboWidth != width || this.fboHeight != height) {
                    if (this.fbo > 0) {
                        GlUtil.deleteFramebufferAndTexture(this.fbo);
                    }
                    this.fbo = GlUtil.createFramebufferWithTexture(width, height, 34842);
                    this.fboWidth = width;
                    this.fboHeight = height;
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fbo);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffer);
            }
            GLES20.glViewport(0, 0, width, height);
            // Read every frame because the SurfaceTexture transform can change between frames.
            texture.getTransformMatrix(this.stMatrix);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glUseProgram(this.programId);
            this.checkGlError("glUseProgram");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
            ((Buffer) this.vertexBuffer).position(0);
            // Stride 20 is 5 floats. Position 0 feeds xyz, and position 3 below feeds uv, since GL
            // captures the buffer position when the pointer is set.
            GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            this.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.positionHandle);
            this.checkGlError("glEnableVertexAttribArray maPositionHandle");
            ((Buffer) this.vertexBuffer).position(3);
            GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
            Matrix.setIdentityM(this.mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Second pass: RenderContextUtil writes the result in the offscreen texture into
            // outputFramebuffer using config.
            if (needsConversion) {
                int fboTexture = GlUtil.getFramebufferTexture(this.fbo);
                RenderContextUtil.renderToContext(this.config, fboTexture, width, height, outputFramebuffer, width, height);
            }

            if (this.needsYuvProgram) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            }

            this.checkGlError("glDrawArrays");
            // Rebinds the default framebuffer so later drawing does not land in the target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glFinish();
        } catch (EditorRuntimeException2 exception) {
            SmartLog.e("TextureRender", "drawFrame error " + exception);
        }

    }

    /**
     * Each resource is reset to 0 after deletion and the queues are cleared, so a second call
     * deletes nothing again.
     */
    public final void release() {
        if (this.programId > 0) {
            GLES20.glDeleteProgram(this.programId);
            this.programId = 0;
        }

        if (this.yuvProgramId > 0) {
            GLES20.glDeleteProgram(this.yuvProgramId);
            this.yuvProgramId = 0;
        }

        if (this.yuvProgramId > 0) {
            GLES20.glDeleteProgram(this.yuvProgramId);
            this.yuvProgramId = 0;
        }

        if (this.textureId > 0) {
            GlUtil.deleteTexture(this.textureId);
            this.textureId = 0;
        }

        // frameTextureId is normally also the last entry of textureIds; skipping it here avoids
        // deleting it twice when the loop below frees the list.
        if (this.frameTextureId > 0 && !this.textureIds.contains(this.frameTextureId)) {
            GlUtil.deleteFramebufferAndTexture(this.frameTextureId);
        }
        this.frameTextureId = 0;

        if (this.fbo > 0) {
            GlUtil.deleteFramebufferAndTexture(this.fbo);
            this.fbo = 0;
        }
        for (Integer id : this.textureIds) {
            GlUtil.deleteFramebufferAndTexture(id);
        }
        this.textureIds.clear();
        this.timestamps.clear();
    }

    /**
     * Swaps in a new fragment shader, paired with the same MVP/ST vertex shader. The handles are
     * re-read because the new program may place them differently. On failure it only logs, leaving
     * programId 0 and the old handles.
     */
    public final void changeFragmentShader(String fragmentShader) {
        GLES20.glDeleteProgram(this.programId);
        String vertexShader = "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";
        this.programId = this.createProgram(vertexShader, fragmentShader);
        if (this.programId == 0) {
            SmartLog.e("TextureRender", "failed creating program 0");
        } else {
            this.positionHandle = GLES20.glGetAttribLocation(this.programId, "aPosition");
            this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
            this.mvpMatrixHandle = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
            this.stMatrixHandle = GLES20.glGetUniformLocation(this.programId, "uSTMatrix");
        }
    }

    /**
     * Returns a compiled shader name, or 0 after deleting the shader when compilation or a GL
     * error check fails; the compiler info log goes to the log.
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        try {
            this.checkGlError("glCreateShader type=" + shaderType);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                SmartLog.e("TextureRender", "Could not compile shader " + shaderType + ":");
                SmartLog.e("TextureRender", " " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        } catch (EditorRuntimeException2 exception) {
            SmartLog.e("TextureRender", "loadShader error " + exception);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    /**
     * Returns a linked program or 0. Both shaders are deleted after the link attempt in every
     * case, which GL allows because an attached shader is only marked for deletion and lives as
     * long as the program.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = this.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        } else {
            int fragmentShader = this.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (fragmentShader == 0) {
                GLES20.glDeleteShader(vertexShader);
                return 0;
            } else {
                int program = GLES20.glCreateProgram();
                try {
                    this.checkGlError("glCreateProgram");
                    if (program == 0) {
                        SmartLog.e("TextureRender", "Could not create program");
                    }

                    GLES20.glAttachShader(program, vertexShader);
                    this.checkGlError("glAttachShader");
                    GLES20.glAttachShader(program, fragmentShader);
                    this.checkGlError("glAttachShader");
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    // 1 is GL_TRUE; any other status means the link failed, and the program is
                    // deleted.
                    if (linkStatus[0] != 1) {
                        SmartLog.e("TextureRender", "Could not link program: ");
                        SmartLog.e("TextureRender", GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }
                } catch (EditorRuntimeException2 exception) {
                    SmartLog.e("TextureRender", "createProgram error " + exception);
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }

                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(fragmentShader);
                return program;
            }
        }
    }
    /**
     * Draws one decoded frame into a newly created width-by-height framebuffer and queues it with
     * its timestamp. Example: with 150 frames queued, the oldest framebuffer is deleted and both
     * queues drop their first entry before the new frame is appended, so each stays at 150.
     */
    public final void storeTexOfOneGOP(long timestamp, SurfaceTexture texture, int width, int height) {
        try {
            int framebuffer;
            // The framebuffer format follows useYuvOutput, the same switch that picks the second
            // program.
            if (useYuvOutput) {
                framebuffer = GlUtil.createFramebufferWithTexture(width, height, 34842);
            } else {
                framebuffer = GlUtil.createFramebufferWithTexture(width, height, 32856);
            }
            frameTextureId = framebuffer;
            drawFrame(texture, framebuffer, width, height);
            int maxFrames = 150;
            checkGlError("storeTexOfOneGOP 22222");
            if (textureIds.size() >= maxFrames) {
                int expiredTextureId = textureIds.get(0);
                // 删除过期的纹理
                GlUtil.deleteFramebufferAndTexture(expiredTextureId);
                textureIds.remove(0);
            }
            if (timestamps.size() >= maxFrames) {
                timestamps.remove(0);
            }
            textureIds.add(frameTextureId);
            timestamps.add(timestamp);
        } catch (EditorRuntimeException2 exception) {
            SmartLog.e("TextureRender", "storeTexOfOneGOP error " + exception);
            // The new framebuffer is freed here only if it was not already queued, since queued
            // ones are freed by renderStoredFrames or release.
            if (frameTextureId > 0 && !textureIds.contains(frameTextureId)) {
                GlUtil.deleteFramebufferAndTexture(frameTextureId);
                frameTextureId = 0;
            }
        }
    }
    /**
     * Outputs queued frames newest first. Each stored framebuffer's color texture is drawn with
     * yuvProgramId into framebuffer 0. The framebuffer is then deleted, and the sink gets the
     * frame's own timestamp before swapBuffers. Relies on the second program that surfaceCreated
     * creates; with an empty queue nothing happens.
     */
    public final void renderStoredFrames(FrameSink3 sink, int width, int height) {
        int texCount = textureIds.size(); // 获取存储的纹理数量
        if (textureIds.size() > 0) {
            // 倒序遍历所有存储的纹理
            for (int i = texCount - 1; i >= 0; i--) {
                int framebufferId = textureIds.get(i);

                // 绑定存储的帧缓冲区对象
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

                // 从帧缓冲区中获取纹理
                int[] textures = new int[1];
                // Stored entries are framebuffer names, so the texture to sample is looked up from
                // the color attachment.
                GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, textures, 0);
                int attachedTexture = textures[0];

                // 解绑帧缓冲区对象
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                // 设置视口
                GLES20.glViewport(0, 0, width, height);

                // 使用输出着色器程序
                GLES20.glUseProgram(yuvProgramId);

                // 绑定帧缓冲区中的纹理
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                // Bound as GL_TEXTURE_2D to match the sampler2D in the second program.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, attachedTexture);

                // 设置顶点属性
                ((Buffer) vertexBuffer).position(0);
                GLES20.glVertexAttribPointer(yuvPositionHandle, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                GLES20.glEnableVertexAttribArray(yuvPositionHandle);
                ((Buffer) vertexBuffer).position(3);
                GLES20.glVertexAttribPointer(yuvTexCoordHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                GLES20.glEnableVertexAttribArray(yuvTexCoordHandle);

                // 绘制
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                // 解除绑定
                GLES20.glUseProgram(0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                // 完成操作
                GLES20.glFinish();

                GlUtil.deleteFramebufferAndTexture(framebufferId);
                // The presentation time is set before swapBuffers, pairing the timestamp at index
                // i with the frame at index i.
                sink.setPresentationTime(timestamps.get(i));
                sink.swapBuffers();
            }
            // Every queued framebuffer was deleted in the loop, so both queues and frameTextureId
            // are reset to keep release from deleting them again.
            timestamps.clear();
            textureIds.clear();
            frameTextureId = 0;
        }
    }

}
