package com.huawei.videoeditor.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept.RequestProcessor;
import com.huawei.hms.videoeditor.common.network.http.request.base.AccountTokenToSDKUtils;
import com.huawei.hms.videoeditor.manager.KeyStoreManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.HttpReqTokenInterceptor;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.network.account.AccountTokenRefreshEvent;
import com.huawei.videoeditor.member.utils.MemberSPUtils;
import com.huawei.videoeditor.member.viewmodel.MemberViewModel;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The account token against the business server's replacement, under the app's own Application (which puts the
 * token-refreshing response interceptor in the request path). The exchange of a sign-in's authorization code runs
 * only after the account kit signs someone in, which its stand-in never does: its refusal is tried through the step
 * both sign-in handlers call. The refresh runs whenever the server calls the held token expired.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTokenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        data = folder.newFolder("server-data");
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
        MemberSPUtils.getInstance().setAccountTokenValue(null);
        MemberSPUtils.getInstance().setLoginUserInfoValue("");
        AccountTokenToSDKUtils.getInstance().setAccountTokenToSDK("");
        KeyStoreManager.getInstance(app).removeUCSKeyPair();
    }

    /**
     * A code the server holds no account for: the sign-in ends in the error the page handles, with a toast, and the
     * account is signed out locally.
     */
    @Test
    public void aRefusedAuthorizationCodeSignsTheAccountOut() throws Exception {
        MemberSPUtils.getInstance().setAccountLogin(true);
        List<Integer> errors = new ArrayList<>();
        Method exchange = HuaweiAccountManager.class.getDeclaredMethod("getLoginAccountToken", String.class,
            HuaweiAccountManager.IAccountLoginStatusListener.class, boolean.class, String.class);
        exchange.setAccessible(true);

        exchange.invoke(new HuaweiAccountManager(app), "unknown-code", new ErrorListener(errors), false, "SG");
        waitFor(() -> !errors.isEmpty());

        assertEquals(List.of(4001013), errors);
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(MemberSPUtils.getInstance().getAccountLogin());
        assertEquals("", MemberSPUtils.getInstance().getAccountTokenValue());
        assertFalse(new File(data, "records/sessions.json").exists());
    }

    /**
     * The mine tab's profile refresh with a token the server has since let expire: the app signs a refresh with the
     * key of its session, holds the new token, and the profile request is sent again with it.
     */
    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        holdExpiredSession("user-info-1");
        MemberViewModel model = new MemberViewModel(app);

        model.refreshAccountInfo("token-old");
        waitFor(() -> model.getRefreshAccountInfo().getValue() != null || model.getErrorString().getValue() != null);

        assertNull(model.getErrorString().getValue());
        assertEquals("Ann", model.getRefreshAccountInfo().getValue().getDisplayName());
        String token = MemberSPUtils.getInstance().getAccountTokenValue();
        assertNotEquals("token-old", token);
        assertEquals(token, AccountTokenToSDKUtils.getInstance().getAccountTokenToSDK());
        assertTrue(read("records/sessions.json").contains("\"accessToken\": \"" + token + "\""));
    }

    /**
     * The request-side refresh: the request is sent again only once the new token is held.
     */
    @Test
    public void theRequestSideRefreshRetriesWithTheNewToken() throws Exception {
        holdExpiredSession("user-info-1");
        List<String> retriedWith = new ArrayList<>();
        new HttpReqTokenInterceptor(app).onIntercept(new RequestProcessor<InnerEvent, InnerResponse>() {
            @Override
            public void onRetry(InnerEvent event) {
                retriedWith.add(MemberSPUtils.getInstance().getAccountTokenValue());
            }

            @Override
            public void onContinue(InnerEvent event, InnerResponse response) {
            }
        }, new AccountTokenRefreshEvent(), null);
        waitFor(() -> !retriedWith.isEmpty());

        assertEquals(1, retriedWith.size());
        assertNotEquals("token-old", retriedWith.get(0));
    }

    /**
     * A refresh the server can't tie to a session: the app is told to sign out and the page gets the request's error;
     * the expired token is not replaced.
     */
    @Test
    public void aRefusedRefreshEndsInTheRequestsError() throws Exception {
        holdExpiredSession("user-info-of-another-device");
        List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
            new IntentFilter("com.huawei.videoEditor.ACTION_LOGOUT"));
        MemberViewModel model = new MemberViewModel(app);

        model.refreshAccountInfo("token-old");
        waitFor(() -> model.getRefreshAccountInfo().getValue() != null || model.getErrorString().getValue() != null);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);

        assertNull(model.getRefreshAccountInfo().getValue());
        assertEquals("20", model.getErrorString().getValue());
        assertEquals(List.of("com.huawei.videoEditor.ACTION_LOGOUT"), heard);
        assertEquals("token-old", MemberSPUtils.getInstance().getAccountTokenValue());
    }

    /**
     * What an earlier sign-in left: the app's key pair and its session's user info, the token in memory; on the
     * server, that token's session (for the user info given), expired, and the account's profile.
     */
    private void holdExpiredSession(String serverUserInfo) throws Exception {
        KeyStoreManager keys = KeyStoreManager.getInstance(app);
        keys.removeUCSKeyPair();
        String publicKey = keys.getUCSPublicKey();
        MemberSPUtils.getInstance().setLoginUserInfoValue("user-info-1");
        MemberSPUtils.getInstance().setAccountTokenValue("token-old");
        write("records/sessions.json", "[{\"userId\":\"user-1\",\"userInfo\":\"" + serverUserInfo
            + "\",\"publicKey\":\"" + publicKey + "\",\"accessToken\":\"token-old\",\"expiresAt\":0}]");
        write("routes/v1/petalvideoeditor/user/base-profile.json", "{\"displayName\":\"Ann\",\"userId\":\"user-1\"}");
    }

    private void write(String name, String text) throws Exception {
        File file = new File(data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static final class ErrorListener implements HuaweiAccountManager.IAccountLoginStatusListener {
        private final List<Integer> errors;

        ErrorListener(List<Integer> errors) {
            this.errors = errors;
        }

        @Override
        public void onSignInSuccessEvent(String token) {
        }

        @Override
        public void onSingInAccountInfo(AccountInfo accountInfo) {
        }

        @Override
        public void onSignInErrorEvent(int errorCode) {
            errors.add(errorCode);
        }

        @Override
        public void onSignInChangeEvent(String token) {
        }

        @Override
        public void onSignOutEvent() {
        }
    }
}
