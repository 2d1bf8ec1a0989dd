// Stand-in for the network kit's shared HTTP client (com.huawei.hms.framework.network.restclient.hwhttp
// .HttpClientGlobalInstance): the requests go through OkHttp, so init only keeps the application context.
package com.huawei.hms.framework.network.restclient.hwhttp;

import android.content.Context;

public final class HttpClientGlobalInstance {
    private static final HttpClientGlobalInstance INSTANCE = new HttpClientGlobalInstance();

    private Context context;

    public static HttpClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
