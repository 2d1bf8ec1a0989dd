package com.huawei.hms.videoeditor.sdk.render;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVETextAnimation;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.EntityStore;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptEnvironment;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ScriptConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.TextSceneEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.BubbleState;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextScene;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingParams;

import org.luaj.vm2.LuaValue;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Draws one text box: a TextScene laid out from the word style, bubble and flower effect, animated
 * by the Lua text animations that the TextAnimationSwitcher picks for the current time.
 * The scene is stored in the entity store under "", the key the effect loader gives text scenes,
 * so the animation scripts reach it through getEntityById.
 */
public final class TextRenderer extends HVEEffect implements ReleasableEffect, Releasable {
    private static final String TAG = "TextRenderer";

    private final TextScene textScene = new TextScene();

    private final EntityStore entityStore = new EntityStore();

    private final TextAnimationSwitcher animationSwitcher = new TextAnimationSwitcher(this);

    private ScriptableEffectLoader effectLoader;

    private ScriptEnvironment scriptEnvironment;

    private HVETextAnimation appliedAnimation;

    /**
     * Null until a style is set, which tells a template's styled boxes from its plain ones.
     */
    private HVEWordStyle wordStyle;

    public TextRenderer(WeakReference<HuaweiVideoEditor> editor) {
        this(editor, null);
    }

    /**
     * With an effect path, that effect's script and resources drive the scene as well.
     */
    public TextRenderer(WeakReference<HuaweiVideoEditor> editor, String effectPath) {
        super(editor, new Options("", "", effectPath), HVEEffectType.NORMAL);
        entityStore.put("", new TextSceneEntity(textScene));
        animationSwitcher.setKtvController(textScene);
        if (!TextUtils.isEmpty(effectPath)) {
            effectLoader = new ScriptableEffectLoader(effectPath, EffectConfigParser.parseEffectConfig(effectPath + "/config.json"));
            effectLoader.addDefaultEntities(entityStore);
        }
    }

    /**
     * The Lua runtime is made on the render thread, on first use, since the effect resources
     * load textures.
     */
    private ScriptEnvironment getScriptEnvironment() {
        if (scriptEnvironment == null) {
            String scriptSource = "";
            if (effectLoader != null) {
                effectLoader.addEffectResources(entityStore);
                scriptSource = effectLoader.getScriptSource();
            }
            scriptEnvironment = new ScriptEnvironment(entityStore, scriptSource);
        }
        return scriptEnvironment;
    }

    /**
     * Detaches the animation applied before and attaches the new one; null leaves none. The
     * sprites are reset so a detached animation leaves no motion behind.
     */
    public void applyAnimation(HVETextAnimation animation) {
        ScriptEnvironment environment = getScriptEnvironment();
        if (appliedAnimation != null) {
            appliedAnimation.detachFrom(environment);
        }
        appliedAnimation = animation;
        textScene.refreshSprites();
        if (animation != null) {
            animation.attachTo(environment);
        }
    }

    /**
     * Runs the attached animation for the time since the start: the script's global textAnimation
     * is called when it is a function, or its update method when it is a table.
     */
    private void runAnimation(long timeMs) {
        if (scriptEnvironment == null) {
            return;
        }
        LuaValue animation = scriptEnvironment.getGlobals().get("textAnimation");
        LuaValue time = LuaValue.valueOf(timeMs - getStartTime());
        try {
            if (animation.isfunction()) {
                animation.call(time);
            } else if (animation.istable() && animation.get("update").isfunction()) {
                animation.get("update").call(animation, time);
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "run text animation failed " + e.getMessage());
        }
    }

    public void setAnimations(HVETextAnimation enterAnimation, HVETextAnimation leaveAnimation, HVETextAnimation loopAnimation) {
        animationSwitcher.setAnimations(enterAnimation, leaveAnimation, loopAnimation);
    }

    /**
     * In edit mode the animations are off and the text stands still.
     */
    public void setEnabled(boolean editMode) {
        animationSwitcher.setDisabled(editMode);
    }

    /**
     * Chooses the animation for this time and lays the text out again. The draw id only tells the
     * caller when a new layout is due.
     */
    public void updateLayout(long timeMs, int drawId) {
        animationSwitcher.updateAnimation(timeMs, getStartTime(), getEndTime());
        textScene.updateLayout();
    }

    @Override
    public void onDrawFrame(long timeMs, RenderContext renderContext) {
        int width = renderContext.getWidth();
        int height = renderContext.getHeight();
        if (textScene.width != width || textScene.height != height) {
            textScene.setCanvasSize(width, height);
        }
        textScene.setRenderParams(renderContext);
        textScene.setTime(timeMs - getStartTime());
        if (scriptEnvironment != null) {
            scriptEnvironment.setConfig(new ScriptConfig(width, height, getStartTime(), getEndTime()));
        }
        runAnimation(timeMs);
        textScene.renderTo(renderContext.getFramebufferId(), width, height);
        if (scriptEnvironment != null) {
            scriptEnvironment.releaseTextures();
        }
    }

    @Override
    public void update(long timeMs, UpdateParams updateParams) {
    }

    /**
     * The owning asset posts release() to the render thread itself.
     */
    @Override
    public void release(RenderHandler renderHandler) {
    }

    /**
     * The environment releases the shared store, and the store releases the scene.
     */
    @Override
    public void release() {
        if (scriptEnvironment != null) {
            scriptEnvironment.release();
            scriptEnvironment = null;
        } else {
            entityStore.release();
        }
        appliedAnimation = null;
    }

    public void setText(String text) {
        textScene.setText(text);
    }

    public void setWordStyle(HVEWordStyle style) {
        wordStyle = style;
        textScene.setWordStyle(style);
    }

    public HVEWordStyle getWordStyle() {
        return wordStyle;
    }

    public void setTypesettingParams(TypesettingParams typesettingParams) {
        textScene.setTypesettingParams(typesettingParams);
    }

    public void setFlowerEffect(TextEffectFactory textEffectFactory) {
        textScene.setFont(textEffectFactory);
    }

    public void setBubbleState(BubbleState bubbleState) {
        textScene.setBubble(bubbleState);
    }

    public BubbleState getBubbleState() {
        return textScene.getBubbleState();
    }

    /**
     * Unscaled width of the box, the bubble's when there is one.
     */
    public int getWidth() {
        return textScene.boxState.getWidth();
    }

    public int getHeight() {
        return textScene.getBoxHeight();
    }

    public void setRatio(float ratio) {
        textScene.setBoxScale(ratio);
    }

    public float getScale() {
        return textScene.getScale();
    }

    /**
     * Whether the box may take this size: false when the font would grow past its limit.
     */
    public boolean applySize(int width, int height) {
        return textScene.fitsWithinLimit(width, height);
    }

    public void setPosition(float x, float y) {
        textScene.setBoxPosition(x, y);
    }

    public Vec2 getPosition() {
        return textScene.getPosition();
    }

    public void setRotation(float radians) {
        textScene.setBoxRotation(radians);
    }

    /**
     * A template places the box: its center, scale and rotation; the size stays the layout's.
     */
    public void setTextBox(BoundingBox2D box) {
        textScene.setTransform(box);
    }

    public List<HVEPosition2D> getBoxPositions() {
        return textScene.getPositions();
    }
}
