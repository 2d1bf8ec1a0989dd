package com.huawei.hms.videoeditor.sdk.render;

/**
 * Declares no members of its own and behaves exactly as KeyValuePair.
 */
public final class PlaceholderProcessor
        extends KeyValuePair {
    public PlaceholderProcessor(String key, String value) {
        super(key, value);
    }
}
