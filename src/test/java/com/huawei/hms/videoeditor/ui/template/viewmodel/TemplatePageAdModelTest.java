/*
 * Runs TemplatePageAdModel's page advertisement request against a JDK HttpServer on a free local
 * port. The server records every request body and answers each with one banner of showType 3 that
 * names the ad slot "slot-1". setUp starts the server, sets GrsClient.BASE_URL_PROPERTY to its
 * address and gives the app contexts; tearDown clears the property and stops the server. The
 * model's progress is read from its log messages, which a SmartLog sink registered once in a
 * static block collects for tags ending in TemplatePageAdModel.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.sun.net.httpserver.HttpServer;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplatePageAdModelTest {
    // the banner column answers one banner that asks for a native ad in the slot "slot-1"
    private static final String BANNERS =
        "{\"retCode\":\"0\",\"data\":{\"banners\":[{\"id\":\"b1\",\"showType\":3,\"adExhibitionId\":\"slot-1\"}]}}";

    /**
     * A copy-on-write list, since the server's handler thread adds to it while the test thread
     * reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, read back below through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request body is recorded before the reply, so the test can count requests and
            // inspect what was sent.
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = BANNERS.getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body size, and closing the stream completes the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(GrsClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Application application = RuntimeEnvironment.getApplication();
        AppContext.setContext(application);
        HVEEditorLibraryApplication.setContext(application);
        AppUtilContext.init(application);
        // granted at install, as Android does for the manifest's normal permissions
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        System.clearProperty(GrsClient.BASE_URL_PROPERTY);
        // stop(0) stops the server without waiting for open exchanges.
        server.stop(0);
    }

    // SmartLog writes to logcat only while no sink is registered, and other tests of the process register one
    private static final List<String> LOGS = new CopyOnWriteArrayList<>();

    static {
        // Registered once when the class loads, not per test; only messages whose tag ends in
        // TemplatePageAdModel are kept.
        SmartLog.addLogImpl((priority, tag, msg) -> {
            if (tag.endsWith("TemplatePageAdModel")) {
                LOGS.add(msg);
            }
        });
    }

    private static List<String> logs() {
        return LOGS;
    }

    @Test
    public void theBannersNativeAdRequestEndsWithNoAd() throws InterruptedException {
        TemplatePageAdModel model = new TemplatePageAdModel(RuntimeEnvironment.getApplication());
        model.getPageAdvertisement();
        // Up to 100 rounds 50 ms apart, about 5 s, until the model logs that no banners are left.
        for (int i = 0; i < 100 && !logs().contains("getNextValidAd banners is empty"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one request reached the server, and its body mentions templateFlow.
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("templateFlow"));
        // the one banner's native ad request failed (no ad), so the model went on to the next banner: none is left
        assertEquals(Arrays.asList("getNextValidAd banners size is 1", "getNextValidAd banners is empty"), logs());
        // No ad is published once the banner list is used up.
        assertNull(model.getHVETemplateAd().getValue());
    }
}
