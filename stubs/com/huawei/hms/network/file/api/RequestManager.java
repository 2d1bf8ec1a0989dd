// Stand-in for the network kit file service's entry (com.huawei.hms.network.file.api.RequestManager).
package com.huawei.hms.network.file.api;

import android.content.Context;

public final class RequestManager {
    private RequestManager() {
    }

    /**
     * Does nothing here, while the kit's own init sets up its file service.
     */
    public static void init(Context context) {
    }

    public static GlobalRequestConfig.Builder newGlobalRequestConfigBuilder() {
        return new GlobalRequestConfig.Builder();
    }

    public static RequestConfig.RequestConfBuilder newRequestConfigBuilder() {
        return new RequestConfig.RequestConfBuilder();
    }
}
