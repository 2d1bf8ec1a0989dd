/*
 * Applies a scripted video effect stored in a directory: the constructor parses config.json there
 * and seeds default entities, and the first onDrawFrame loads the remaining resources and builds a
 * ScriptEnvironment. Each frame then updates looping and color mode in the shared EntityStore,
 * hands the framebuffer's current color texture to the Lua render function, and copies the
 * returned texture back as the framebuffer's new attachment. Typed setters mirror parameters into
 * the store, and luaToJavaFloat reads numbers back. release frees the store and clears the
 * environment so the next frame reloads.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ImageAnimatorEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ScriptConfig;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.render.EditorStateMachine;
import com.huawei.hms.videoeditor.sdk.render.EffectConfigParser;
import com.huawei.hms.videoeditor.sdk.render.Releasable;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.sdk.render.ScriptableEffectLoader;
import com.huawei.hms.videoeditor.sdk.render.VideoFrameSource;
import com.huawei.hms.videoeditor.sdk.render.ParamHandle;

import java.lang.ref.WeakReference;

public class ScriptableEffect extends HVEEffect implements ReleasableEffect, Releasable {
    private static final String TAG = "ScriptableEffect";
    /**
     * Code here checks this for null before reading its fields.
     */
    private final ScriptableEffectConfig config;
    /**
     * Shared with scriptEnvironment; it lives as long as the effect and is emptied, not replaced,
     * on release.
     */
    private final EntityStore entityManager = new EntityStore();
    /**
     * Set while a release is posted to the render thread, so repeated release(handler) calls post
     * only once.
     */
    private boolean isInReleasing;
    private boolean isResourceLoaded = false;
    private final String path;
    /**
     * Null until the first frame or loadResource and again after release; onDrawFrame treats null
     * as the cue to reload.
     */
    public ScriptEnvironment scriptEnvironment;

    // Copies the given texture into a new texture attached to the target framebuffer
    private void copyTextureToFBO(int textureId, int fbo, int width, int height) {
        int format = GlUtil.getTextureFormat(textureId);
        GLES20.glBindFramebuffer(GL_FRAMEBUFFER, fbo);

        // The fresh texture replaces whatever was attached to fbo; the caller deletes the old
        // attachment afterward.
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GL_TEXTURE_2D, textureIds[0]);
        GLES30.glTexStorage2D(GL_TEXTURE_2D, 1, format, width, height);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureIds[0], 0);

        // A temporary framebuffer makes the script's texture the read source, since
        // glCopyTexSubImage2D copies from the bound framebuffer into the bound texture.
        int[] sourceFboIds = new int[1];
        GLES20.glGenFramebuffers(1, sourceFboIds, 0);
        GLES20.glBindFramebuffer(GL_FRAMEBUFFER, sourceFboIds[0]);
        GLES20.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureId, 0);

        GLES20.glBindTexture(GL_TEXTURE_2D, textureIds[0]);
        GLES20.glCopyTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);

        // Only the temporary framebuffer is deleted; the new texture now belongs to fbo and is
        // deleted on the next frame as its old attachment.
        GLES20.glDeleteFramebuffers(1, sourceFboIds, 0);
        GLES20.glBindFramebuffer(GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GL_TEXTURE_2D, 0);
    }

    private void loadResourceEarly() {
        new ScriptableEffectLoader(path, this.config).addDefaultEntities(this.entityManager);
    }

    /**
     * Sets looping on each video frame source held by an image animator entry: true when the state
     * machine reports 5, false for any other nonzero state. A missing editor or state machine, or
     * state 0, leaves looping unchanged.
     */
    private synchronized void switchExactMod() {
        WeakReference<HuaweiVideoEditor> weakReference = this.weakEditor;
        if (weakReference == null) {
            SmartLog.e("ScriptableEffect", "weak editor is null");
            return;
        }
        HuaweiVideoEditor editor = weakReference.get();
        if (editor == null) {
            SmartLog.e("ScriptableEffect", "editor is null");
            return;
        }
        EditorStateMachine stateMachine = editor.getStateMachine();
        if (stateMachine == null) {
            SmartLog.e("ScriptableEffect", "state machine is null");
            return;
        }
        int state = stateMachine.getState();
        if (state == 0) {
            SmartLog.e("ScriptableEffect", "state is null");
            return;
        }
        EntityStore entityStore = this.entityManager;
        boolean looping = false;
        if (state == 5) {
            looping = true;
        }
        synchronized (entityStore) {
            for (Object entity : entityStore.entities.values()) {
                if (entity instanceof ImageAnimatorEntity) {
                    ParamHandle imageAnimator = ((ImageAnimatorEntity) entity).getImageAnimator();
                    if (imageAnimator instanceof VideoFrameSource) {
                        ((VideoFrameSource) imageAnimator).setLooping(looping);
                    }
                }
            }
        }
    }

    @Override
    public String getEffectName() {
        ScriptableEffectConfig scriptableEffectConfig = this.config;
        if (scriptableEffectConfig != null) {
            return scriptableEffectConfig.effectName;
        }
        return super.getEffectName();
    }

    public Object getEntityById(String entityId) {
        EntityStore entityStore2 = this.entityManager;
        synchronized (entityStore2) {
            return entityStore2.entities.get(entityId);
        }
    }

    @Override
    public boolean isResourceLoaded() {
        return this.isResourceLoaded;
    }

    /**
     * Copies a float parameter from the base class's float map into the store so the script sees
     * it; names absent from the map are ignored.
     */
    public synchronized void javaToLuaFloat(String name) {
        if (getFloatMap().containsKey(name)) {
            putEntity(name, getFloatVal(name));
        }
    }

    /**
     * Resources are added before the environment is built, because its constructor runs the script
     * and init, which read the store.
     */
    public void loadResource() {
        ScriptableEffectLoader loader = new ScriptableEffectLoader(this.path, this.config);
        loader.addEffectResources(this.entityManager);
        String scriptSource = loader.getScriptSource();
        this.scriptEnvironment = new ScriptEnvironment(this.entityManager, scriptSource);
        this.isResourceLoaded = true;
    }

    /**
     * Pulls a number the script wrote into the store back into the float map, e.g. Integer 3
     * becomes 3.0f, only when the name is not already there. super.setFloatVal keeps the value
     * from being written back into the store.
     */
    public synchronized void luaToJavaFloat(String name) {
        if (getFloatMap().containsKey(name)) {
            return;
        }
        Object value = getEntityById(name);
        if (value instanceof Integer) {
            super.setFloatVal(name, ((Integer) value).floatValue());
        } else if (value instanceof Double) {
            super.setFloatVal(name, ((Double) value).floatValue());
        } else if (value instanceof Float) {
            super.setFloatVal(name, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            super.setFloatVal(name, ((Long) value).floatValue());
        } else {
            CommonUtils.logError("no entity ", name, TAG);
        }
    }

    @Override
    public void onDrawFrame(long timeStamp, RenderContext context) {
        // Frames after the end time draw nothing and leave the framebuffer as it is.
        if (timeStamp > getEndTime()) {
            return;
        }
        try {
            if (this.scriptEnvironment == null) {
                loadResource();
            }
            switchExactMod();
            this.entityManager.setColorMode(context.getColorMode(),
                this.config == null ? null : this.config.effectType);
            GLES20.glBindFramebuffer(GL_FRAMEBUFFER, context.getFramebufferId());
            // Reads the texture in the framebuffer's first color slot; it is the script's input
            // and is deleted once the output has replaced it.
            int[] newTextureId = new int[1];
            GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME,
                newTextureId, 0);
            GLES20.glBindFramebuffer(GL_FRAMEBUFFER, 0);

            int outputWidth = context.getWidth();
            int outputHeight = context.getHeight();
            // The script sees output size and the effect's time range through "Config", refreshed
            // each frame.
            this.scriptEnvironment.setConfig(new ScriptConfig(outputWidth, outputHeight, getStartTime(), getEndTime()));
            int textureId = this.scriptEnvironment.render(newTextureId[0], timeStamp);
            // A negative result means the script failed or has no render function; the framebuffer
            // then keeps its input texture.
            if (textureId < 0) {
                SmartLog.e(TAG, "onDrawFrame render error,name=" + getEffectName() + ",type=" + mEffectType);
                return;
            }
            copyTextureToFBO(textureId, context.getFramebufferId(), outputWidth, outputHeight);
            GlUtil.deleteTexture(newTextureId[0]);
            this.scriptEnvironment.releaseTextures();
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "onDrawFrame failed " + e + ",name=" + getEffectName() + ",type=" + mEffectType);
        }
    }

    @Override
    public void update(long j, UpdateParams updateParams) {
    }

    @Override
    public void release(RenderHandler renderHandler) {
        // Release is posted to the render thread; a null handler or a release already pending does
        // nothing.
        if (renderHandler != null && !this.isInReleasing) {
            this.isInReleasing = true;
            renderHandler.post(this::release);
        }
    }

    public ScriptableEffect(WeakReference<HuaweiVideoEditor> editor, Options options) {
        this(editor, options, HVEEffectType.NORMAL);
    }

    /**
     * A config with an effectType overrides the type passed in, and default entities are added at
     * once, before any script is loaded.
     */
    public ScriptableEffect(WeakReference<HuaweiVideoEditor> editor, Options options, HVEEffectType type) {
        super(editor, options, type);
        this.path = options.getEffectPath();
        this.config = EffectConfigParser.parseEffectConfig(this.path + "/config.json");
        ScriptableEffectConfig scriptableEffectConfig = this.config;
        if (!(scriptableEffectConfig == null || scriptableEffectConfig.effectType == null)) {
            this.mEffectType = effectTypeParse(this.config.effectType);
        }
        loadResourceEarly();
    }

    @Override
    public void release() {
        // With an environment, releasing it releases the shared store; without one the store is
        // released directly, so each path frees the entries once.
        ScriptEnvironment scriptEnvironment2 = this.scriptEnvironment;
        if (scriptEnvironment2 != null) {
            scriptEnvironment2.release();
            this.scriptEnvironment = null;
        } else {
            this.entityManager.release();
        }
        // Clearing both flags lets the next frame reload resources and a later release(handler)
        // post again.
        this.isResourceLoaded = false;
        this.isInReleasing = false;
    }

    /**
     * Each typed setter stores the value in the base class and mirrors it, boxed, into the store
     * under the same name for getEntityById.
     */
    @Override
    public synchronized void setBooleanVal(String name, boolean val) {
        super.setBooleanVal(name, val);
        putEntity(name, Boolean.valueOf(val));
    }

    @Override
    public synchronized void setFloatVal(String name, float val) {
        super.setFloatVal(name, val);
        putEntity(name, Float.valueOf(val));
    }

    @Override
    public synchronized void setIntVal(String name, int val) {
        super.setIntVal(name, val);
        putEntity(name, Integer.valueOf(val));
    }

    @Override
    public synchronized void setLongVal(String name, long val) {
        super.setLongVal(name, val);
        putEntity(name, Long.valueOf(val));
    }

    @Override
    public synchronized void setStringVal(String name, String val) {
        super.setStringVal(name, val);
        putEntity(name, val);
    }

    public void putEntity(String name, Object entity) {
        this.entityManager.put(name, entity);
    }
}
