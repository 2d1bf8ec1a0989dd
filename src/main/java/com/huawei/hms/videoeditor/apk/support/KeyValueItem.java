package com.huawei.hms.videoeditor.apk.support;

/**
 * Key/value bean.
 *
 */
public final class KeyValueItem {

    @JsonKey("key")
    private String key;

    @JsonKey("value")
    private String value;

    /**
     * Gets key.
     *
     * @return String value
     */
    public String getKey() {
        // Nothing in this class assigns key, so this may return null.
        return key;
    }

}
