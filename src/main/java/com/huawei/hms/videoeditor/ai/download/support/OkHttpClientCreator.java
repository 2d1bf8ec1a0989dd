/*
 * Builds the HTTP client used for model downloads and decodes Base64 text. createClient tries to
 * install the secure socket factory and X.509 trust manager. If any of the caught exceptions is
 * raised there, it only logs the message and still builds the client.
 */
package com.huawei.hms.videoeditor.ai.download.support;

import android.content.Context;
import android.util.Base64;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class OkHttpClientCreator {
    public static HttpClient createClient(Context context) {
        HttpClient.Builder builder = new HttpClient.Builder();
        try {
            builder.sslSocketFactory(SecureSocketFactory.getInstance(context),
                new SecureX509TrustManager(context));
        } catch (IOException e) {
            SmartLog.e("ALSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e("ALSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (CertificateException e) {
            SmartLog.e("ALSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (KeyStoreException e) {
            SmartLog.e("ALSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (IllegalAccessException e) {
            SmartLog.e("ALSDK_MODEL_OkHttpClientCreator", e.getMessage());
        } catch (KeyManagementException e) {
            SmartLog.e("ALSDK_MODEL_OkHttpClientCreator", e.getMessage());
        }
        // The hostname verifier and the connect, read and write timeouts are applied even when the
        // SSL step above failed.
        builder.hostnameVerifier(SecureSocketFactory.hostnameVerifier)
            .connectTimeout(10000)
            .readTimeout(20000)
            .writeTimeout(20000);
        return builder.build();
    }

    /**
     * Null input, input that Base64.decode rejects, and a null result all yield an empty array.
     * Callers therefore get an empty array, never null or an exception.
     */
    public  static byte[] decodeBase64(String base64Text) {
        if (base64Text != null) {
            try {
                byte[] bytes = Base64.decode(base64Text, Base64.NO_WRAP);
                if (bytes != null) {
                    return bytes;
                }
            } catch (IllegalArgumentException e) {
                SmartLog.e("sign", "An exception occurred while decoding with Base64,IllegalArgumentException:",
                        e);
            }
        }
        return new byte[0];
    }
}
