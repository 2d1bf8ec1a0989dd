/*
 * Opens a loopback server and a plain client socket to it, then asks the SecureSocketFactory
 * singleton to layer an SSLSocket over that connection. It then checks the protocols and cipher
 * suites the layered socket enables. The test only reads the enabled lists and never sends data.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureSocketFactoryTest {
    /**
     * A socket the factory layers over a connection speaks TLS 1.2 or 1.3 only and offers no weak
     * cipher suite.
     */
    @Test
    public void wrappedSocketKeepsOnlyStrongProtocolsAndSuites() throws Exception {
        SecureSocketFactory factory = SecureSocketFactory.getInstance(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client. Try-with-resources closes these in reverse order: the layered socket, then the
        // plain one, then the server.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            SSLSocket socket = (SSLSocket) factory.createSocket(plain, "localhost", server.getLocalPort(), true)) {
            List<String> protocols = Arrays.asList(socket.getEnabledProtocols());
            // An empty list would let the loop below pass with nothing checked, so that case is
            // ruled out first.
            assertFalse(protocols.isEmpty());
            for (String protocol : protocols) {
                assertTrue(protocol, "TLSv1.2".equals(protocol) || "TLSv1.3".equals(protocol));
            }
            String[] suites = socket.getEnabledCipherSuites();
            // The same guard applies here, so the suite loop cannot pass on an empty array.
            assertTrue(suites.length > 0);
            for (String suite : suites) {
                // Matching is by substring of the suite name, so any enabled suite whose name
                // contains one of these tokens fails the test and is reported by name.
                assertFalse(suite, suite.contains("CBC") || suite.contains("RC4") || suite.contains("NULL")
                    || suite.contains("anon") || suite.contains("DES") || suite.contains("MD5"));
            }
        }
    }
}
