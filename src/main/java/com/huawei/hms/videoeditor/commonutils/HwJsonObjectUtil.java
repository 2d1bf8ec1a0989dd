package com.huawei.hms.videoeditor.commonutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object backed by a map, used to build request bodies; nested objects are stored as their
 * maps, so {@link #toString()} writes the whole tree.
 */
@KeepOriginal
public class HwJsonObjectUtil {
    private final Map<String, Object> data;

    public HwJsonObjectUtil() {
        data = new HashMap<>();
    }

    public void put(String key, Object value) {
        if (value instanceof HwJsonObjectUtil) {
            data.put(key, ((HwJsonObjectUtil) value).getData());
        } else if (value instanceof List<?> && !((List<?>) value).isEmpty()
            && ((List<?>) value).get(0) instanceof HwJsonObjectUtil) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(item instanceof HwJsonObjectUtil ? ((HwJsonObjectUtil) item).getData() : item);
            }
            data.put(key, list);
        } else {
            data.put(key, value);
        }
    }

    private Map<String, Object> getData() {
        return data;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(data);
    }
}
