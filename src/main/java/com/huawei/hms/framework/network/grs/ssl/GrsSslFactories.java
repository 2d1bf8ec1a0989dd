/*
 * Supplies the TLS pieces for GRS connections: one shared hostname verifier, and socket factories
 * whose trust store is read from a bundled BKS asset chosen by the app's brand prefix.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.videoeditor.apk.support.DefaultHostnameVerifier;
import com.huawei.hms.videoeditor.apk.support.KeyConverter;
import com.huawei.hms.videoeditor.apk.support.TlsSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * GrsSslFactories
 *
 */
public class GrsSslFactories {
    /**
     * Created once when the class loads, so every caller of getHostnameVerifier gets the same
     * instance.
     */
    private static final HostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();

    /**
     * getHostnameVerifier
     *
     * @return HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    /**
     * createSslSocketFactory
     *
     * @param context Context
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory createSslSocketFactory(final Context context) {
        try {
            // The asset name is the brand prefix from GrsApp followed by grs_sp.bks; a missing
            // asset fails here with IOException.
            InputStream bksInputStream = context.getAssets()
                    .open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            SecureX509TrustManager trustManager = new SecureX509TrustManager(bksInputStream);
            return new TlsSocketFactory(trustManager, KeyConverter.getSecureRandom());
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException | CertificateException | KeyStoreException
                | IllegalAccessException e) {
            // Any checked failure, from opening the asset to building the socket factory, becomes
            // an AssertionError, so callers that catch Exception will not see it.
            throw new AssertionError(e);
        }
    }
}
