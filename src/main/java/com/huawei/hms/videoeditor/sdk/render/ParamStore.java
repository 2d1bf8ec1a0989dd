package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

/**
 * Each key's value and uniform type are written together; an unknown key gives null for both.
 */
public final class ParamStore {
    private HashMap<String, Object> values = new HashMap();
    private HashMap<String, ShaderUniforms.UniformType> valueTypes = new HashMap();

    public final void putValue(String str, ShaderUniforms.UniformType type, Object obj) {
        values.put(str, obj);
        valueTypes.put(str, type);
    }

    public final Object getValue(String str) {
        return values.get(str);
    }

    public final ShaderUniforms.UniformType getValueType(String str) {
        return (ShaderUniforms.UniformType) valueTypes.get(str);
    }
}
