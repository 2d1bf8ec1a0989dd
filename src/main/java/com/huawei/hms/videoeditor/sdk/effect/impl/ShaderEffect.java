/*
 * Runs one vertex and fragment shader pair from an effect directory over the current input
 * texture. loadConfig reads both shader sources and effect.json, then seeds stored int and float
 * values from each configurable uniform's default and each option set's first option. On every
 * drawn frame, onDrawFrame creates the ProgressFilter if there is none, sets its progress range
 * from the effect's start and end times, queues the uniform and clamp-to-edge tasks, then renders.
 * applyUniforms copies stored values into the shader, expands the selected option into fixed float
 * uniforms, and uploads external textures the first time it runs. release frees the program and
 * any uploaded textures.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.GsonOption;
import com.huawei.hms.videoeditor.apk.support.RenderTasks;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.TextResourceReader;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.render.EffectConfigParser;
import com.huawei.hms.videoeditor.sdk.render.EffectMaterialAnalyzer;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.PropertyHelper;
import com.huawei.hms.videoeditor.sdk.render.ProgressFilter;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.ShaderProgram2;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.v1.bean.ShaderBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ShaderEffect extends HVEEffect implements ReleasableEffect {

    /**
     * Null until the first frame with a non-zero input texture, and again after release.
     */
    private ProgressFilter program;

    private String vertexShader;

    private String fragmentShader;

    private int width;

    private int height;

    private int inputTexture;

    private GeneralEffectBean effectBean;

    private String effectPath;

    /**
     * GL texture ids in the same order as effectBean.externalTextures; index i is bound for entry
     * i.
     */
    private final ArrayList<Integer> externalTextureIds = new ArrayList<>();

    public boolean texturesLoaded = false;

    public ShaderEffect(WeakReference<HuaweiVideoEditor> editorWeakReference, Options options) {
        super(editorWeakReference, options, HVEEffectType.NORMAL);
        loadConfig(options.getEffectPath());
    }

    private void loadConfig(final String s) {
        this.effectPath = s;
        String shaderPath;
        String fragmentPath;
        // When the analyzer gives a shader bean, both sources come from its shader path; otherwise
        // they are looked up in the effect directory. The fragment source is read from
        // fragment.shader and the vertex source from vertex.shader.
        final ShaderBean bean = EffectMaterialAnalyzer.create(s).getShaderBean();
        if (bean != null) {
            shaderPath = bean.getShaderPath() + "/fragment.shader";
            fragmentPath = bean.getShaderPath() + "/vertex.shader";
        } else {
            shaderPath = PropertyHelper.getProperty(s, "/fragment.shader");
            fragmentPath = PropertyHelper.getProperty(s, "/vertex.shader");
        }
        this.effectBean = EffectConfigParser.parseJsonFile(PropertyHelper.getProperty(s, "/effect.json"),
                GeneralEffectBean.class, ComplainJsonSerializer.parserFeatures & ~GsonOption.UseBigDecimal.mask);
        this.fragmentShader = TextResourceReader.readTextFileFromResource(new File(shaderPath));
        this.vertexShader = TextResourceReader.readTextFileFromResource(new File(fragmentPath));
        final GeneralEffectBean effectBean = this.effectBean;
        // Without a parsed config the shader still runs, because its sources were already read,
        // but it has no configurable uniforms or options.
        if (effectBean == null) {
            return;
        }
        for (final GeneralEffectBean.ConfigurableUniform configurableUniform : effectBean.configurableUniforms) {
            final String type = configurableUniform.type;
            int n = -1;
            // The type string is mapped to a code first; any type other than "int" or "float"
            // stays -1 and is skipped.
            switch (type) {
                default:
                    break;
                case "int":
                    n = 0;
                    break;
                case "float":
                    n = 1;
                    break;
            }
            switch (n) {
                case 1: {
                    this.setFloatVal(configurableUniform.name, configurableUniform.defaultValue);
                    break;
                }
                case 0: {
                    // Int defaults are truncated from the stored float, so 2.7 becomes 2.
                    this.setIntVal(configurableUniform.name, (int) configurableUniform.defaultValue);
                    break;
                }
            }
        }
        for (final GeneralEffectBean.OptionSet set : this.effectBean.optionSets) {
            // The first option is the default choice, so every option set must list at least one
            // option.
            this.setStringVal(set.name, set.options.get(0).name);
        }
    }

    private static void setClampToEdge() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private void applyUniforms() {
        // Runs only from the task queued in onDrawFrame after the program exists, so program is
        // non-null here.
        final ShaderProgram2 shaderProgram = this.program.getShaderProgram();
        final GeneralEffectBean effectBean = this.effectBean;
        if (effectBean == null) {
            return;
        }
        for (final GeneralEffectBean.ConfigurableUniform configurableUniform : effectBean.configurableUniforms) {
            final String type = configurableUniform.type;
            int n = -1;
            switch (type) {
                default:
                    break;
                case "int":
                    n = 0;
                    break;
                case "float":
                    n = 1;
                    break;
            }
            switch (n) {
                case 0: {
                    shaderProgram.setUniform1i(configurableUniform.uniformName, this.getIntVal(configurableUniform.name));
                    break;
                }
                case 1: {
                    shaderProgram.setUniform1f(configurableUniform.uniformName, this.getFloatVal(configurableUniform.name));
                    break;
                }
            }
        }
        for (final GeneralEffectBean.OptionSet set : this.effectBean.optionSets) {
            final String stringVal = this.getStringVal(set.name);
            for (final GeneralEffectBean.OptionSet.Option option : set.options) {
                // Only the first option whose name matches the stored choice is applied; if none
                // matches, that set changes no uniforms.
                if (option.name.equals(stringVal)) {
                    for (final GeneralEffectBean.OptionSet.Option.AffectedUniform affectedUniform : option.affectedUniforms) {
                        shaderProgram.setUniform1f(affectedUniform.name, affectedUniform.value);
                    }
                    break;
                }
            }
        }
        final ArrayList<GeneralEffectBean.ExternalTexture> externalTextures = this.effectBean.externalTextures;
        if (externalTextures != null) {
            // Each texture is decoded from the effect's textures folder, uploaded, and its bitmap
            // recycled right after upload; the flag keeps this to a single pass.
            if (!this.texturesLoaded) {
                for (final GeneralEffectBean.ExternalTexture externalTexture : externalTextures) {
                    final Bitmap decodeFile = BitmapDecodeUtils.decodeFile(this.effectPath + "/textures/" + externalTexture.fileName);
                    this.externalTextureIds.add(GlUtil.createTextureFromBitmap(decodeFile));
                    decodeFile.recycle();
                }
                this.texturesLoaded = true;
            }
            // External texture i goes on texture unit i + 1, so the first one uses unit 1 and this
            // loop never uses unit 0.
            for (int i = 0; i < this.effectBean.externalTextures.size(); ++i) {
                shaderProgram.bindTexture(this.effectBean.externalTextures.get(i).uniformName, i + 1, (int) this.externalTextureIds.get(i));
            }
        }
    }

    @Override
    public final void onDrawFrame(final long n, final RenderContext renderContext) {
        this.inputTexture = renderContext.getInputTexture();
        // A zero input texture means there is nothing to process, so the frame is skipped before
        // any GL work.
        if (this.inputTexture == 0) {
            return;
        }
        this.width = renderContext.getWidth();
        this.height = renderContext.getHeight();
        if (this.program == null) {
            // The program is built once from the first input texture; later frames only point it
            // at the current texture through setFrameBufferId.
            this.program = new ProgressFilter(this.inputTexture, this.vertexShader, this.fragmentShader);
        }
        this.program.setFrameBufferId(this.inputTexture);
        // The progress range is refreshed every frame, so changes to the start or end time take
        // effect on the next draw.
        this.program.setProgressRange(this.getStartTime(), this.getEndTime());
        // Both tasks are queued on every frame, uniforms first and then the clamp-to-edge setup,
        // ahead of render.
        this.program.queueTask(() -> applyUniformsOf(this));
        this.program.queueTask(RenderTasks.clampToEdgeTask);
        this.program.render(this.width, this.height, n);
    }

    @Override
    public final void release(final RenderHandler renderHandler) {
        if (this.program != null) {
            this.program.getShaderProgram().release7();
            // Clearing the field makes the next onDrawFrame build a fresh program.
            this.program = null;
        }
        // The external textures are deleted only once they have been uploaded.
        if (this.externalTextureIds.size() == 0) {
            return;
        }
        // GlUtil.deleteTextures takes a primitive int array, so the boxed ids are copied over.
        final Integer[] array = this.externalTextureIds.toArray(new Integer[0]);
        final int[] array2 = new int[this.externalTextureIds.size()];
        for (int i = 0; i < array.length; ++i) {
            array2[i] = array[i];
        }
        GlUtil.deleteTextures(array2);
    }

    // Entry points for the tasks queued on the render program.
    public static void clampTextureToEdge() {
        // Sets both wrap directions of the currently bound 2D texture to clamp to edge.
        setClampToEdge();
    }

    public static void applyUniformsOf(ShaderEffect effect) {
        // Static wrapper so the lambda queued in onDrawFrame can reach the private applyUniforms.
        effect.applyUniforms();
    }

    /**
     * Nothing to do per update: uniforms are pushed from stored values on each onDrawFrame.
     */
    @Override
    public final void update(long n, UpdateParams updateParams) {}
}
