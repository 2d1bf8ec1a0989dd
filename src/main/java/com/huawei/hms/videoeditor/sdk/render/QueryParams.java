/*
 * Collects key/value pairs keyed by key, so a later pair with the same key replaces the earlier
 * one, and renders them as a query string with values encoded in the given charset. Pairs flagged
 * persistent are also copied into a second map.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.audioeditor.common.utils.CharsetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public final class QueryParams {
    private final HashMap params;

    private final HashMap persistentParams;

    private final String charset;

    public QueryParams(String charset) {
        this.charset = CharsetUtils.getFormatedCharsetName(charset);
        this.params = new HashMap();
        this.persistentParams = new HashMap();
    }

    /**
     * Unlike putParam, stores the pair untrimmed and does not reject blank keys or values; only
     * null is ignored.
     */
    public final QueryParams addParam(KeyValuePair param, boolean flag) {
        if (param != null) {
            this.params.put(param.getKey(), param);
            if (flag) {
                this.persistentParams.put(param.getKey(), param);
            }
        }

        return this;
    }

    @Override
    public final String toString() {
        if (this.params.isEmpty()) {
            return "";
        }

        int size = this.params.size();
        // Capacity is only a first guess of 20 characters per pair.
        int capacity = size * 20;
        StringBuilder query = new StringBuilder(capacity);
        // Pairs come out in HashMap iteration order, not insertion order.
        Iterator<KeyValuePair> crud = this.params.values().iterator();
        while (crud.hasNext()) {
            KeyValuePair param = crud.next();
            String temp = param.getKey().trim();
            String param_value = param.getValue().trim();
            if (param instanceof PlaceholderProcessor) {
                PlaceholderProcessor placeholderProcessor = (PlaceholderProcessor) param;
            }
            try {
                // Only values are encoded: with UTF-8 a value " a b " is trimmed and becomes a+b,
                // while keys are appended just trimmed. If the charset is unsupported the trimmed
                // value is appended as is.
                param_value = URLEncoder.encode(param_value, this.charset);
            } catch (UnsupportedEncodingException uee) {
            }
            query.append(query.length() > 0 ? "&" : "");
            query.append(temp);
            query.append('=');
            query.append(param_value);
        }
        return query.toString();
    }

    public final boolean hasParams() {
        return !this.params.isEmpty();
    }

    public final QueryParams putParam(String key, String value, boolean ispersist) {
        // A null or blank key or value drops the pair and leaves both maps unchanged.
        boolean flagKey = key == null || "".equals(key.trim());
        boolean flagVal = value == null || "".equals(value.trim());
        if (!flagKey && !flagVal) {
            KeyValuePair param = new KeyValuePair(key.trim(), value.trim());
            this.params.put(param.getKey(), param);
            if (ispersist) {
                this.persistentParams.put(param.getKey(), param);
            }
        }

        return this;
    }
}
