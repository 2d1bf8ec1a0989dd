package com.huawei.hms.videoeditor.apk.support;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * TLS settings shared by the secure socket factories: the context's protocol, the protocols a socket may speak and the
 * cipher suites it may offer.
 */
public final class TlsHelper {
    private static final String[] PROTOCOLS = {"TLSv1.3", "TLSv1.2"};

    private static final String[] WEAK_CIPHER_PARTS = {"RC4", "DES", "MD5", "NULL", "EXPORT", "ANON", "CBC"};

    private TlsHelper() {
    }

    /**
     * A TLS context, not yet initialised.
     *
     * @return the context
     * @throws NoSuchAlgorithmException when the platform has no TLS
     */
    public static SSLContext createSslContext() throws NoSuchAlgorithmException {
        try {
            return SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            return SSLContext.getInstance("TLS");
        }
    }

    /**
     * Limits the socket to the protocols of {@link #PROTOCOLS} that it supports.
     *
     * @param socket the socket
     */
    public static void configureSocket(SSLSocket socket) {
        List<String> supported = java.util.Arrays.asList(socket.getSupportedProtocols());
        List<String> enabled = new ArrayList<>();
        for (String protocol : PROTOCOLS) {
            if (supported.contains(protocol)) {
                enabled.add(protocol);
            }
        }
        if (!enabled.isEmpty()) {
            socket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
    }

    /**
     * Takes the weak cipher suites off the socket.
     *
     * @param socket the socket
     */
    public static void applySecuritySettings(SSLSocket socket) {
        List<String> kept = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            if (!isWeak(suite)) {
                kept.add(suite);
            }
        }
        if (!kept.isEmpty()) {
            socket.setEnabledCipherSuites(kept.toArray(new String[0]));
        }
    }

    private static boolean isWeak(String suite) {
        String upper = suite.toUpperCase(Locale.ENGLISH);
        for (String part : WEAK_CIPHER_PARTS) {
            if (upper.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
