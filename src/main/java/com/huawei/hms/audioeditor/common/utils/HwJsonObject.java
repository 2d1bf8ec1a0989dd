/*
 * Wraps a String-to-Object map as a JSON-like object. put stores nested HwJsonObjects, and lists
 * whose first element is one, as their plain maps, so toString can serialize data with Gson
 * directly. get returns the raw stored value, and getString returns its toString form.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON object backed by a map; nested HwJsonObjects are stored as their maps.
 *
 */
@KeepOriginal
public class HwJsonObject {

    private Map<String, Object> data;

    @KeepOriginal
    public HwJsonObject() {
        data = new HashMap<>();
    }

    @KeepOriginal
    public HwJsonObject(Map<String, Object> data) {
        // Uses the caller's map itself, so later changes on either side are shared. A null map
        // makes every access throw.
        this.data = data;
    }

    public Object get(String key) {
        return data.get(key);
    }

    public void put(String key, Object value) {
        if (value instanceof HwJsonObject) {
            data.put(key, ((HwJsonObject) value).getData());
        } else if (value instanceof List<?>) {
            List<?> vList = (List<?>) value;
            if (ArrayUtils.isEmpty(vList)) {
                data.put(key, value);
            } else {
                // Only the first element is checked. For [obj, "x"] the cast loop throws
                // ClassCastException on "x".
                if (vList.get(0) instanceof HwJsonObject) {
                    List<Object> list = new ArrayList<>();
                    for (HwJsonObject obj : (List<HwJsonObject>) vList) {
                        list.add(obj.getData());
                    }
                    data.put(key, list);
                } else {
                    data.put(key, value);
                }
            }
        } else {
            data.put(key, value);
        }
    }

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(data);
    }

    public String getString(String key) {
        Object value = data.get(key);
        // A missing key or a stored null gives null; a stored number 5 gives "5".
        return value == null ? null : value.toString();
    }
}
