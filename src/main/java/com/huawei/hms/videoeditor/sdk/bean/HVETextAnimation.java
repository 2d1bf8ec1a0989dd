/*
 * Ties a text animation to a Lua script environment. attachTo puts the loader's effect resources
 * and the two durations into the environment's entity store, then attaches the loader's script.
 * detachFrom sets the script's textAnimation global to nil and removes the resources. The loader
 * is fixed at construction and must be a ScriptableEffectLoader, because both methods cast it to
 * that type. Duration, loop duration, category and material info are plain settable state, and
 * attachTo reads the durations when it is called.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.EntityStore;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptEnvironment;
import com.huawei.hms.videoeditor.sdk.render.RenderListener;
import com.huawei.hms.videoeditor.sdk.render.ScriptableEffectLoader;

import org.luaj.vm2.LuaValue;

@KeepOriginalForApp
public class HVETextAnimation {
    @KeepOriginalForApp
    public enum Type {
        ENTER,
        LEAVE,
        LOOP
    }

    public static final String DURATION_KEY = "AnimationDuration";

    public static final String LOOP_DURATION_KEY = "loopDuration";

    public static final String CATEGORY_KEY = "Category";

    private final RenderListener loader;

    private Type animationType;

    private long duration = 0L;

    /**
     * The loop duration starts at 500, while the duration starts at 0.
     */
    private long loopDuration = 500L;

    /**
     * Only set and read through its accessors; this class never changes it on its own.
     */
    private boolean durationChanged = false;

    /**
     * Starts as an empty HVEMaterialInfo rather than null. setMaterialInfo stores the given object
     * itself.
     */
    private HVEMaterialInfo materialInfo = new HVEMaterialInfo();

    private String category = "";

    public HVETextAnimation(RenderListener loader) {
        this.loader = loader;
    }

    /**
     * The durations are stored before attachScript, so they are already present when the script is
     * attached. Later calls to setDuration or setLoopDuration do not reach the store until
     * attachTo runs again.
     */
    public void attachTo(ScriptEnvironment environment) {
        EntityStore entityStore = environment.getEntityStore();
        ((ScriptableEffectLoader) loader).addEffectResources(entityStore);
        // Each duration is boxed as a Long and stored under DURATION_KEY or LOOP_DURATION_KEY.
        environment.getEntityStore().put(DURATION_KEY, Long.valueOf(duration));
        environment.getEntityStore().put(LOOP_DURATION_KEY, Long.valueOf(loopDuration));
        environment.attachScript(((ScriptableEffectLoader) loader).getScriptSource());
    }

    /**
     * The global textAnimation is set to Lua nil first, and the effect resources are removed from
     * the store after that.
     */
    public void detachFrom(ScriptEnvironment environment) {
        environment.getGlobals().set("textAnimation", LuaValue.NIL);
        EntityStore entityStore = environment.getEntityStore();
        ((ScriptableEffectLoader) loader).removeEffectResources(entityStore);
    }

    public Type getAnimationType() {
        return animationType;
    }

    public String getCateGory() {
        return category;
    }

    public long getDuration() {
        return duration;
    }

    public long getLoopDuration() {
        return loopDuration;
    }

    public HVEMaterialInfo getMaterialInfo() {
        return materialInfo;
    }

    public boolean isDurationChanged() {
        return durationChanged;
    }

    public void setAnimationType(Type animationType) {
        this.animationType = animationType;
    }

    public void setCateGory(String Category) {
        this.category = Category;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationChanged(boolean durationChanged) {
        this.durationChanged = durationChanged;
    }

    public void setLoopDuration(long loopDuration) {
        this.loopDuration = loopDuration;
    }

    public void setMaterialInfo(HVEMaterialInfo materialInfo) {
        this.materialInfo = materialInfo;
    }
}
