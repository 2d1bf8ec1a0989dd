package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

/**
 * The type Shader effect.
 *
 */
public final class ShaderEffect2 extends FaceBeautyFilter {
    /**
     * Instantiates a new Shader effect.
     *
     * @param context the context
     * @param param   the param
     */
    public ShaderEffect2(Context context, RenderContext param, String vertexShader, String fragmentShader) {
        // Passes every argument straight to FaceBeautyFilter unchanged.
        super(context, param, vertexShader, fragmentShader);
    }
}
