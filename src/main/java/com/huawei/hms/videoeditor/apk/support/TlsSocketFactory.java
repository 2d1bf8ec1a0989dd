/*
 * Wraps the socket factory of a TLS context whose server certificate checks are done by the one
 * trust manager passed in. Every overridden method hands its call straight to that factory, so the
 * sockets come back with the context's default protocols and cipher suites. create builds the
 * usual case from an Android context.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory over the given trust manager.
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    /**
     * The context is set up once here and only its factory is kept; a null random lets the JDK
     * pick its default source, and the null key manager slot leaves key selection to the installed
     * providers.
     */
    public TlsSocketFactory(X509TrustManager trustManager, SecureRandom random)
        throws NoSuchAlgorithmException, KeyManagementException {
        // "TLS" lets the provider choose which versions the context allows; getInstance throws
        // NoSuchAlgorithmException when no provider offers it.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {trustManager}, random);
        // Final, so every socket this factory makes comes from the same initialised context.
        this.delegate = sslContext.getSocketFactory();
    }

    /**
     * A factory that trusts what the system trusts.
     */
    public static TlsSocketFactory create(Context context) throws IOException, NoSuchAlgorithmException,
        CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        return new TlsSocketFactory(new SecureX509TrustManager(context), KeyConverter.getSecureRandom());
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket for host and port; with autoClose true, closing
     * the TLS socket also closes that one.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
