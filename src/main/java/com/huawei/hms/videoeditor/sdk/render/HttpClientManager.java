/*
 * Builds one RestClient from an HttpConfig at construction and hands out that same instance. The
 * connect timeout and read timeout come from the config, and connection failures are retried
 * twice.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.beans.HttpConfig;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Init http client
 */
public final class HttpClientManager
{
    public HttpConfig config;

    public RestClient restClient;

    public HttpClientManager(HttpConfig config)
    {
        this.config = config;
        initClient();
    }

    private void initClient()
    {
        // Logs the application context when the client is set up.
        SmartLog.i("ClientManager",
            StringBuilders.create("init, context = ").append(AppContext.getContext()).toString());
        HttpClient httpClient;
        // The config's read timeout is used as the call timeout, which bounds the whole request
        // rather than each read.
        httpClient = new HttpClient.Builder().connectTimeout(config.getConnectTimeout())
            .callTimeout(config.getReadTimeout()).retryTimeOnConnectionFailure(2).build();
        restClient = new RestClient.Builder().httpClient(httpClient).build();
    }

    public final RestClient getRestClient()
    {
        return restClient;
    }

}
