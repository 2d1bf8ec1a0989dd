package com.huawei.hms.videoeditor.sdk.render;

/**
 * One entry of an effect config's text scenes; each entry adds a TextScene to the effect's entity
 * store.
 */
public final class TextSceneConfig {
}
