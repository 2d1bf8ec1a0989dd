/*
 * Builds an HttpClient whose TLS socket factory and X.509 trust manager are created from the given
 * Context. It also applies DefaultHostnameVerifier, two retries on connection failure, and the
 * three timeouts.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.videoeditor.apk.support.DefaultHostnameVerifier;
import com.huawei.hms.videoeditor.apk.support.TlsSocketFactory;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public final class HttpClientCreator {

    /**
     * If TLS setup throws, the error is only logged and the client is built without it; the
     * hostname verifier, the retry count and the timeouts are applied either way.
     */
    public static HttpClient create(Context context, long connectTimeout, long readTimeout, long writeTimeout) {
        HttpClient.Builder httpCall = new HttpClient.Builder();
        try {
            // Both objects are built before the call, so a failure in either one skips the whole
            // sslSocketFactory step.
            httpCall.sslSocketFactory(TlsSocketFactory.create(context), new SecureX509TrustManager(context));
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException
            | IllegalAccessException | KeyManagementException e) {
            SmartLog.e("OkHttpClientCreator", e.getMessage());
        }
        // The long timeouts are narrowed to int, so values above Integer.MAX_VALUE wrap around.
        httpCall.hostnameVerifier(new DefaultHostnameVerifier())
                .retryTimeOnConnectionFailure(2)
                .connectTimeout((int) connectTimeout)
                .readTimeout((int) readTimeout)
                .writeTimeout((int) writeTimeout);
        return httpCall.build();
    }

}
