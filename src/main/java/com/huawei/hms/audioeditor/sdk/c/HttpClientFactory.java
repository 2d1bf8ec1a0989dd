/*
 * Builds an HttpClient with TLS from TlsSocketFactory and SecureX509TrustManager, a default
 * hostname verifier, fixed timeouts, and a network interceptor that turns every failure in the
 * request chain into an IOException.
 */
package com.huawei.hms.audioeditor.sdk.c;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.videoeditor.apk.support.DefaultHostnameVerifier;
import com.huawei.hms.videoeditor.apk.support.TlsSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    /**
     * Timeouts are kept in milliseconds as int: 15000 for connecting, and 20000 each for reading
     * and writing.
     */
    private static final int connectTimeout = (int) TimeUnit.SECONDS.toMillis(15);

    private static final int readTimeout = (int) TimeUnit.SECONDS.toMillis(20);

    private static final int writeTimeout = (int) TimeUnit.SECONDS.toMillis(20);

    @SuppressLint("CheckResult")
    public static HttpClient createClient(Context context) {
        HttpClient.Builder builder = new HttpClient.Builder();
        try {
            // If creating the socket factory or trust manager fails, the error is only logged and
            // the client is built without the custom TLS setup and without ErrorWrapInterceptor,
            // since both are set in this one step.
            builder.sslSocketFactory(TlsSocketFactory.create(context),
                    new SecureX509TrustManager(context)).addNetworkInterceptor(new ErrorWrapInterceptor());
        } catch (IllegalAccessException | GeneralSecurityException | IOException e) {
            SmartLog.e("ALSDK_MODEL_OkHttpClientCreator", e.getMessage());
        }
        builder.hostnameVerifier(new DefaultHostnameVerifier())
                .connectTimeout(connectTimeout)
                .readTimeout(readTimeout)
                .writeTimeout(writeTimeout);
        return builder.build();
    }

    public static class ErrorWrapInterceptor extends Interceptor {

        /**
         * Wraps any failure of the chain into an IOException.
         *
         * @param chain
         * @return com.huawei.hms.network.httpclient.Response<com.huawei.hms.network.httpclient.ResponseBody>
         * @throws IOException
         */
        @Override
        public Response<ResponseBody> intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Catching Throwable turns runtime exceptions and errors from the chain into an
            // IOException, the only checked type intercept may throw, so callers that handle
            // IOException also see them.
            try {
                return chain.proceed(request);
            } catch (Throwable throwable) {
                throw new IOException(throwable);
            }
        }
    }
}
