/*
 * Builds a REST client for a base URL after initializing the shared global client instance with
 * the caller's context.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.RestClientGlobalInstance;

/**
 * RestClientFactory创建http访问client
 *
 */
public final class RestClientFactory {
    /**
     * 获取http client
     *
     * @param context 调用方的上下文
     * @param url     服务器url
     * @return RestClient用以访问服务器
     */
    public static RestClient createRestClient(Context context, String url) {
        // The global instance is initialized on every call, before the builder runs.
        RestClientGlobalInstance.getInstance().init(context);
        return new RestClient.Builder(context).baseUrl(url).build();
    }
}
