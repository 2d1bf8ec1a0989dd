/*
 * Base bean for JSON models that carries a lazily created map of custom fields. The map is marked
 * @Expose(serialize = false), so Gson leaves it out of serialization when Gson is built to honour
 * Expose. clone gives each copy its own map object.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.json;

import com.google.gson.annotations.Expose;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.HashMap;

/**
 * Json schema bean
 *
 */
@KeepOriginal
public class JsonBean implements Cloneable {
    /**
     * custom field
     */
    @Expose(serialize = false)
    private HashMap<String, Object> allCustomField;

    @Override
    public Object clone() throws CloneNotSupportedException {
        JsonBean newBean = (JsonBean) super.clone();
        if (allCustomField != null) {
            // HashMap.clone is shallow: the copy gets a new map, but its keys and values are the
            // same objects as in the source.
            newBean.allCustomField = (HashMap<String, Object>) allCustomField.clone();
        }
        return newBean;
    }

    /**
     * get the custom field
     *
     * @return map
     */
    public final HashMap<String, Object> fetchAllCustomField() {
        // Created on first access, so callers never get null and repeated calls return the same
        // map.
        if (allCustomField == null) {
            allCustomField = new HashMap<String, Object>();
        }
        return allCustomField;
    }
}
