/*
 * Shader fragment whose body sets luminance to a fixed 10000.0. Its name embeds the same value,
 * for example SetLuminance10000.000000, so name-based deduplication treats different values as
 * different fragments.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Locale;

public final class LuminanceNode extends ShaderFragmentBase {
    private float luminance = 10000.0f;

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public final String getBody() {
        return String.format(Locale.US, "luminance = %f;\n", new Object[]{Float.valueOf(this.luminance)});
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public final String getName() {
        return String.format(Locale.US, "SetLuminance%f", new Object[]{Float.valueOf(this.luminance)});
    }
}
