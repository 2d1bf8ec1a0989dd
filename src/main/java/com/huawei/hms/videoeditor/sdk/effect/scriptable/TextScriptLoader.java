package com.huawei.hms.videoeditor.sdk.effect.scriptable;

/**
 * A ScriptLoader whose resources go into an entity store before its script runs, and leave it
 * again when the script is detached.
 */
public interface TextScriptLoader extends ScriptLoader {
    void register(EntityStore entityStore);

    void unregister(EntityStore entityStore);

    String getScript();
}
