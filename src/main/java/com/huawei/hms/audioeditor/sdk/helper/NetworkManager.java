/*
 * Gives the audio kit one shared HTTP client and a helper for asynchronous GET calls.
 * getHttpClient creates the client on first use from the application context and keeps it. request
 * takes the base address from GrsUtils.getBusinessUrl, appends path, attaches identity headers
 * from the application settings and enqueues the call, so the answer arrives on callback and never
 * as a return value.
 */
package com.huawei.hms.audioeditor.sdk.helper;

import android.content.Context;

import com.huawei.hms.audioeditor.common.grs.GrsUtils;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.videoeditor.ai.aft.work.CountryCodeResolver;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.ai.download.support.OkHttpClientCreator;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;
import java.util.UUID;

/**
 * Sends the audio kit's service requests: GET base address (from GRS) + path with the app's
 * identity headers; the answer goes to the callback.
 */
public final class NetworkManager {
    private static final String TAG = "NetworkManager";

    private static final NetworkManager INSTANCE = new NetworkManager();

    private HttpClient httpClient;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that callers racing on first use all get the same client instead of each
     * creating one.
     */
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = OkHttpClientCreator.createClient(AIApplication.getInstance().getAppContext());
        }
        return httpClient;
    }

    /**
     * Uses the client passed in, which need not be the cached one from getHttpClient.
     */
    public void request(HttpClient client, String path, Callback<ResponseBody> callback) {
        AIApplication application = AIApplication.getInstance();
        Context context = application.getAppContext();
        String baseUrl = GrsUtils.getBusinessUrl(context);
        if (baseUrl == null || baseUrl.isEmpty()) {
            SmartLog.e(TAG, "service address is empty");
            // The failure is reported at once on the calling thread, with a null call argument,
            // and nothing is sent.
            callback.onFailure(null, new IOException("service address is empty"));
            return;
        }
        // Falls back to settings read from the app's resources when the application object holds
        // none.
        AIApplicationSetting setting = application.getAppSetting() != null ? application.getAppSetting()
            : AIApplicationSetting.fromResource(context);
        Request request = client.newRequest()
            .url(baseUrl + path)
            .method("GET")
            .addHeader("Content-Type", "application/json")
            .addHeader("X-Request-ID", UUID.randomUUID().toString())
            .addHeader("appId", setting.getAppId())
            .addHeader("X-Package-Name", setting.getPackageName())
            .addHeader("certFingerprint", setting.getCertFingerprint())
            .addHeader("X-Country-Code", new CountryCodeResolver(context, false).getCountryCode())
            .addHeader("Authorization", "Bearer " + application.getAuthorizationToken())
            .build();
        client.newSubmit(request).enqueue(callback);
    }
}
