// Stand-in for the secure SDK's trust manager (com.huawei.secure.android.common.ssl.SecureX509TrustManager): trusts what
// the system's default trust store trusts, or, when given a BKS key store stream, the certificates in it.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecureX509TrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    /**
     * The context is not used: this stub trusts only the system's default trust store, whereas the
     * secure SDK's trust manager built from a context also loads the root certificate key store
     * bundled with that SDK.
     */
    public SecureX509TrustManager(Context context)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException {
        this.delegate = defaultTrustManager(null);
    }

    public SecureX509TrustManager(InputStream keyStoreStream)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException {
        this(keyStoreStream, "");
    }

    public SecureX509TrustManager(InputStream keyStoreStream, String password)
        throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException {
        KeyStore keyStore = KeyStore.getInstance("BKS", new org.bouncycastle.jce.provider.BouncyCastleProvider());
        keyStore.load(keyStoreStream, password.toCharArray());
        this.delegate = defaultTrustManager(keyStore);
    }

    private static X509TrustManager defaultTrustManager(KeyStore keyStore)
        throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("no X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
