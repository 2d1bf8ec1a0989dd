/*
 * Base bean for JSON models that carries an extra map of custom fields alongside its declared
 * ones.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.google.gson.annotations.Expose;

import java.util.HashMap;

@KeepOriginal
public class JsonBean implements Cloneable {

    @Expose(serialize = false)
    private HashMap<String, Object> allCustomField;

    @Override
    public Object clone() throws CloneNotSupportedException {
        JsonBean clone = (JsonBean) super.clone();
        if (this.allCustomField != null) {
            // The map itself is copied so the clone can add or remove fields independently, but
            // the values inside are shared.
            clone.allCustomField = (HashMap<String, Object>) this.allCustomField.clone();
        }
        return clone;
    }

    public final HashMap<String, Object> fetchAllCustomField() {
        // The map is created lazily, so a bean that is never asked for custom fields keeps it
        // null.
        if (allCustomField == null) {
            allCustomField = new HashMap<>();
        }
        return allCustomField;
    }

}
