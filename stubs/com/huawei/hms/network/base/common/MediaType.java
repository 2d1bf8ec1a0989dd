// Stand-in for the network kit's media type (com.huawei.hms.network.base.common.MediaType), over OkHttp's.
package com.huawei.hms.network.base.common;

public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return okhttp3.MediaType.parse(value) == null ? null : new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
