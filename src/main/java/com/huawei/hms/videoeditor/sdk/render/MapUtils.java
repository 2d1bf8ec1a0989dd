/*
 * Returns the mapped value, even a stored null; defaultValue only when the key is absent.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Map;

public final class MapUtils {
    public static <K, V> V getOrDefault(Map<K, V> map, Object key, V defaultValue) {
        V value = map.get(key);
        return value != null ? value : (map.containsKey(key)? value: defaultValue);
    }
}
