package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.sdk.effect.impl.ShaderEffect;

/**
 * Shared tasks queued on a render program before it draws.
 */
public final class RenderTasks {
    /**
     * Clamps the bound texture to its edges.
     */
    public static final Runnable clampToEdgeTask = ShaderEffect::clampTextureToEdge;

    private RenderTasks() {
    }
}
