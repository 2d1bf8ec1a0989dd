package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.Gson;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object as an ordered map of its values: nested objects are JsonArrayCollectors, arrays are lists and
 * numbers are Integer, Long or BigDecimal, as ComplainJsonSerializer parses them.
 */
public final class JsonArrayCollector extends AbstractMap<String, Object> {
    private static final Gson GSON = new Gson();

    public final Map<String, Object> map;

    public JsonArrayCollector() {
        this.map = new LinkedHashMap<>();
    }

    public JsonArrayCollector(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        Object value = map.get(key);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    /**
     * 0 when the key is missing.
     */
    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    /**
     * The value converted to the given type, e.g. a list of numbers to float[]; null when missing.
     */
    public <T> T getObject(String key, Class<T> type) {
        Object value = map.get(key);
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), type);
    }

    public String toJsonString() {
        return GSON.toJson(map);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
