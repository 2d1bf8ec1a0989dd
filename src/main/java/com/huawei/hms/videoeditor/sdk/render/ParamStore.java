package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

/**
 * Each key's value and uniform type are written together; an unknown key gives null for both.
 */
public final class ParamStore {
    private HashMap<String, Object> values = new HashMap();
    private HashMap<String, Material2.UniformType> valueTypes = new HashMap();

    public final void putValue(String str, Material2.UniformType type, Object obj) {
        values.put(str, obj);
        valueTypes.put(str, type);
    }

    public final Object getValue(String str) {
        return values.get(str);
    }

    public final Material2.UniformType getValueType(String str) {
        return (Material2.UniformType) valueTypes.get(str);
    }
}
