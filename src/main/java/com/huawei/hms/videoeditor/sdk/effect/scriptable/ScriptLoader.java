package com.huawei.hms.videoeditor.sdk.effect.scriptable;

/**
 * Source of a script and its resources, handed to a TextAnimation.
 */
public interface ScriptLoader {
}
