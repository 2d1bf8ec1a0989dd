/*
 * Builds Retrofit clients, wrapped in ApiCreator, for the AI service. createRestClient uses the
 * caller's base URL, or the first service URL from the application setting held by
 * settingsProvider when none is given. It then attaches a string converter and an OkHttp client
 * that uses the secure socket factory, its hostname verifier, 60-second timeouts and a small
 * connection pool. Each call builds a new HTTP client.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public abstract class AbstractRestClientProvider implements RestClientProvider {
    /**
     * Created once per provider from the application passed to the constructor; getDefaultBaseUrl
     * reads the current app setting through it on every call.
     */
    public RequestHeaderProvider settingsProvider;

    public AbstractRestClientProvider(AIApplication aIApplication) {
        settingsProvider = new RequestHeaderProvider(aIApplication);
    }

    private String getDefaultBaseUrl() {
        String url = "Unkonwn";
        AIApplicationSetting appSetting = settingsProvider.getAppSetting();
        List<String> aIServiceUrls;
        // The assignment inside the condition short-circuits, so the URL list is read only when a
        // setting exists, and then only its first entry is used.
        if (appSetting!=null && (aIServiceUrls = appSetting.getAIServiceUrls()) != null && !aIServiceUrls.isEmpty()) {
            url = aIServiceUrls.get(0);
        }
        // When no URL is configured, the placeholder string is logged and returned as the base
        // URL.
        SmartLog.i("AbstractRestClientProvider", "getDefaultBaseUrl() url is: " + url);
        return url;
    }

    private OkHttpClient createHttpClient() {
        Context context = AIApplication.getInstance().getAppContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            builder.sslSocketFactory(SecureSocketFactory.getInstance(context), new SecureX509TrustManager(context));
        } catch (IOException | KeyManagementException | IllegalAccessException  | KeyStoreException | CertificateException | NoSuchAlgorithmException e) {
            // A failed SSL setup is only logged, so the builder keeps OkHttp's default socket
            // factory while the hostname verifier below is still applied.
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        }
        // Connect, whole-call and read timeouts are each 60 seconds; the pool keeps at most 5 idle
        // connections, each evicted after 1 idle second.
        return builder.hostnameVerifier(SecureSocketFactory.hostnameVerifier)
                .connectTimeout(60, TimeUnit.SECONDS)
                .callTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS)).build();
    }

    public ApiCreator createRestClient(String baseUrl) {
        try {
            if (baseUrl == null || "".equals(baseUrl)) {
                baseUrl = getDefaultBaseUrl();
            }
            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit throws IllegalArgumentException for a base URL that is not a valid HTTP(S)
            // URL or whose path does not end in "/", and the RuntimeException catch below rethrows
            // it to the caller.
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(new StringConverterFactory());
            OkHttpClient httpClient = createHttpClient();
            Objects.requireNonNull(httpClient, "client == null");
            builder.client(httpClient);
            return new ApiCreator(builder.build());
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (Exception e) {
            // Any non-runtime exception is logged, and the caller receives null instead of an
            // ApiCreator, so callers must check for null.
            SmartLog.e("AbstractRestClientProvider", "Failure to get rest client", e.getMessage());
            return null;
        }
    }
}
