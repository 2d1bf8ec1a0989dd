package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.huawei.secure.android.common.SecureX509TrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * SSL socket factory that checks servers with {@link SecureX509TrustManager}.
 */
@Deprecated
public final class SecureSocketFactory extends SSLSocketFactory {
    /** Shared instance. */
    public volatile static SecureSocketFactory instance = null;

    /** Application context */
    public Context context;

    /** SSLContext */
    public SSLContext sslContext = null;

    /** Strict hostname verifier. */
    public static final StrictHostnameVerifier hostnameVerifier;

    static {
        new BrowserCompatHostnameVerifier();
        hostnameVerifier = new StrictHostnameVerifier();
    }

    /**
     * Instantiates a new Secure SSL Socket factory.
     *
     * @param context Android context
     */
    public SecureSocketFactory(Context context) throws IOException, NoSuchAlgorithmException, CertificateException,
            KeyStoreException, KeyManagementException, IllegalAccessException {
        this.context = context;
        // Key managers are null, so no client certificate is offered. A null SecureRandom uses the
        // default source.
        this.sslContext = TlsHelper.createSslContext();
        SecureX509TrustManager trustManager = new SecureX509TrustManager(this.context);
        sslContext.init(null, new X509TrustManager[]{trustManager}, null);
    }

    /**
     * Instantiates SSLSocketFactory.
     *
     * @param context Android context
     * @throws IOException              the IOException
     * @throws NoSuchAlgorithmException the NoSuchAlgorithmException
     * @throws CertificateException     the CertificateException
     * @throws KeyStoreException        KeyStoreException
     * @throws KeyManagementException   KeyManagementException
     * @return the shared SecureSocketFactory
     */
    @Deprecated
    public static SecureSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        // The first check skips locking once the instance exists. The volatile field makes the
        // fully built instance visible to other threads.
        if (null == instance) {
            synchronized (SecureSocketFactory.class) {
                if (null == instance) {
                    // Only the first caller's context is used. Later calls return this instance
                    // whatever context they pass.
                    instance = new SecureSocketFactory(context);
                }
            }
        }
        return instance;
    }

    /**
     * Create socket.
     *
     * @param host string
     * @throws IOException the IOException
     * @throws UnknownHostException the IOException
     * @return Socket
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);
        // TLS settings are applied only when the platform returns an SSLSocket.
        if (socket instanceof SSLSocket) {
            TlsHelper.configureSocket((SSLSocket) socket);
            TlsHelper.applySecuritySettings((SSLSocket) socket);
        }
        return socket;
    }

    /**
     * Create socket.
     *
     * @return Socket
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // Converted to the textual IP address so every overload goes through the same configuring
        // path.
        return createSocket(host.getHostAddress(), port);
    }

    /**
     * Create socket.
     *
     * @return Socket
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return createSocket(host, port);
    }

    /**
     * Create socket.
     *
     * @return Socket
     */
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return createSocket(address.getHostAddress(), port);
    }

    /**
     * Create ssl socket.
     *
     * @return SSLSocket
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket. autoClose decides whether closing the TLS layer also
        // closes it.
        Socket socket1 = this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        if (socket1 instanceof SSLSocket) {
            TlsHelper.configureSocket((SSLSocket) socket1);
            TlsHelper.applySecuritySettings((SSLSocket) socket1);
        }
        return socket1;
    }

    /**
     * Gets supported cipher suite list.
     *
     * @return String[]
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * Gets default cipher suite list.
     *
     * @return String[]
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }
}
