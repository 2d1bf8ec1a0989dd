/*
 * Keeps named uniform values and their types in two maps keyed by name.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class ParamStore {
    private HashMap<String, Object> values = new HashMap();
    private HashMap<String, Material2.UniformType> valueTypes = new HashMap();

    /**
     * Both maps are updated together, overwriting any earlier entry for the name; unknown names
     * read back as null.
     */
    public final void putValue(String name, Material2.UniformType type, Object value) {
        values.put(name, value);
        valueTypes.put(name, type);
    }

    public final Object getValue(String name) {
        return values.get(name);
    }

    public final Material2.UniformType getValueType(String name) {
        return valueTypes.get(name);
    }
}
