/*
 * Holds the settings of one text animation and moves them into a Lua script context. attachTo
 * registers the loader with the context's table, writes duration and loopDuration under fixed
 * keys, then installs the loader's script. detachFrom clears the textAnimation global and
 * unregisters the loader. Both methods cast the loader to TextScriptLoader, so any other
 * ScriptLoader fails there with a ClassCastException.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.sdk.bean.HVEMaterialInfo;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptContext;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptLoader;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.TextScriptLoader;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import org.luaj.vm2.LuaValue;

@KeepOriginal
public class TextAnimation {

    /**
     * Table key for duration. Scripts read the value that attachTo copied in, so a later
     * setDuration reaches an attached context only after attaching again.
     */
    public static final String DURATION_KEY = "AnimationDuration";

    public static final String LOOP_DURATION_KEY = "loopDuration";

    public final ScriptLoader loader;

    public long duration = 0;

    /**
     * The default of 500 holds until setLoopDuration is called; that setter takes an int and
     * widens it to long.
     */
    public long loopDuration = 500;

    public Type animationType;

    public boolean durationChanged = false;

    public HVEMaterialInfo materialInfo = new HVEMaterialInfo();

    public TextAnimation(ScriptLoader loader) {
        this.loader = loader;
    }

    public void attachTo(ScriptContext context) {
        ((TextScriptLoader) loader).register(context.getTable());
        context.getTable().put(DURATION_KEY, duration);
        context.getTable().put(LOOP_DURATION_KEY, loopDuration);
        context.setScript(((TextScriptLoader) loader).getScript());
    }

    public void detachFrom(ScriptContext context) {
        context.getGlobals().set("textAnimation", LuaValue.NIL);
        ((TextScriptLoader) loader).unregister(context.getTable());
    }

    public Type getAnimationType() {
        return animationType;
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

    public void setDuration(long mduration) {
        duration = mduration;
    }

    public void setDurationChanged(boolean mdurationChanged) {
        durationChanged = mdurationChanged;
    }

    public void setLoopDuration(int mloopDuration) {
        loopDuration = mloopDuration;
    }

    public void setMaterialInfo(HVEMaterialInfo materialInfo) {
        this.materialInfo = materialInfo;
    }
    @KeepOriginal
    public enum Type {
        ENTER, LEAVE, LOOP
    }
}
