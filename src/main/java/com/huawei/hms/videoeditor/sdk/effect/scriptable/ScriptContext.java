package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import org.luaj.vm2.Globals;

/**
 * A Lua runtime that scripts are attached to, with the entity table they read.
 */
public interface ScriptContext {
    EntityStore getTable();

    Globals getGlobals();

    void setScript(String scriptSource);
}
