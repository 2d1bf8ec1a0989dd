/*
 * Checks the results of LicenseManager.checkIsAuthorized against a local CloudServer and against a
 * loopback port where nothing listens. initAgainst sets AppUtilContext and builds a
 * LicenseAgcSetting with a single service URL. It then initialises the LicenseManager singleton
 * for the feature "videoEditor", and each test calls it again with its own URL.
 */
package com.huawei.hms.videoeditor.license;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseManagerTest {
    /**
     * An address on this machine where no licence server answers.
     */
    private static String refusingServerUrl() throws IOException {
        // Binds port 0 to get a free port, and try-with-resources closes the socket before the URL
        // is used, so nothing listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static LicenseManager initAgainst(String serverUrl) {
        Context context = RuntimeEnvironment.getApplication();
        AppUtilContext.init(context);
        LicenseAgcSetting setting = new LicenseAgcSetting.Factory()
            .setApplicationId("app")
            .setApiKey("key")
            .setPackageName(context.getPackageName())
            .setServiceUrls(Collections.singletonList(serverUrl))
            .create();
        LicenseManager manager = LicenseManager.getInstance();
        // Per the first test, an empty feature gives PARAM_ERROR and a feature other than
        // "videoEditor" gives NOT_INIT, so only "videoEditor" goes on to the server.
        manager.init(context, setting, "videoEditor", "featureKey");
        return manager;
    }

    @Test
    public void withoutLocalLicenceTheServersRefusalReachesTheCaller() throws IOException {
        // start is given port 0 and its result is used as the port in the URL; finally stops the
        // server even when an assertion fails.
        LicenseManager manager = initAgainst("http://127.0.0.1:" + CloudServer.start(0, temporaryFolder.newFolder()));
        try {
            assertEquals(LicenseManager.PARAM_ERROR, manager.checkIsAuthorized("", "type"));
            assertEquals(LicenseManager.NOT_INIT, manager.checkIsAuthorized("otherFeature", "type"));
            // With no local licence, the server's answer decides the result, and it comes back as
            // AUTH_ERROR.
            assertEquals(LicenseManager.AUTH_ERROR, manager.checkIsAuthorized("videoEditor", "type"));
        } finally {
            CloudServer.stop();
        }
    }

    @Test
    public void withoutLicenceServerTheCheckFails() throws IOException {
        LicenseManager manager = initAgainst(refusingServerUrl());
        // With nothing listening, the expected result is UNKNOWN_ERROR rather than AUTH_ERROR.
        assertEquals(LicenseManager.UNKNOWN_ERROR, manager.checkIsAuthorized("videoEditor", "type"));
    }
}
