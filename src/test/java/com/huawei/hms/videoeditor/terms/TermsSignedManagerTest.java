/*
 * Tests TermsSignedManager's two checks of agreement state, one local and one against a consent
 * service, and how signatures are stored when logged out or logged in. A shared TermsSignCallback
 * records needSign and signed as strings in events and exceptions in errors, and each test
 * compares those lists. The network tests serve terms/versions.json from a temporary folder with
 * CloudServer and point the grs.base.url property at it. They set a logged-in account in
 * MemberSPUtils, then poll while idling the main looper until callbacks arrive. Their finally
 * blocks log out, stop the server and clear the property, so later tests start offline.
 */
package com.huawei.hms.videoeditor.terms;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.huawei.hms.ml.mediacreative.BuildConfig;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.network.TermsCallBackListener;
import com.huawei.hms.videoeditor.terms.network.exception.TermsException;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TermsSignedManagerTest {
    /**
     * Mode values passed as checkSignState's first argument; 5, used in the last test, is neither,
     * and is rejected.
     */
    private static final int LOCAL_CHECK = 0;

    private static final int NETWORK_CHECK = 1;

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private final List<Exception> errors = new ArrayList<>();

    private final TermsSignCallback<List<SignInfo>> signCallback = new TermsSignCallback<List<SignInfo>>() {
        @Override
        public void onNeedSign(List<SignInfo> infos) {
            events.add("needSign");
        }

        @Override
        public void onSigned(List<SignInfo> infos) {
            events.add("signed");
        }

        @Override
        public void onError(Exception exception) {
            errors.add(exception);
        }
    };

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // the installed app's version, as the build's manifest gives it (BuildConfig.VERSION_NAME)
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName =
            BuildConfig.VERSION_NAME;
        AppContext.setContext(context);
        AppUtilContext.init(context);
    }

    @Test
    public void signingOfflineIsKeptLocallyAndReportedAsNotLoggedIn() {
        // Nothing is signed yet, so the local check reports needSign.
        List<Integer> codes = Collections.singletonList(TermsConstant.CODE_USER);
        TermsSignedManager.checkSignState(LOCAL_CHECK, codes, signCallback);
        assertEquals(Collections.singletonList("needSign"), events);

        SignInfo signInfo = new SignInfo();
        signInfo.setAgrType(TermsConstant.CODE_USER);
        List<Exception> signErrors = new ArrayList<>();
        // Passed as a modifiable ArrayList. While logged out, the call reports one TermsException
        // with code 21 before it returns. Even so, the next local check finds the agreement
        // signed, so the signature is kept on the device.
        TermsSignedManager.signTerms(new ArrayList<>(Collections.singletonList(signInfo)),
            new TermsCallBackListener<Object>() {
                @Override
                public void onFinish(Object response) {
                }

                @Override
                public void onError(Exception exception) {
                    signErrors.add(exception);
                }
            });
        assertEquals(1, signErrors.size());
        assertEquals(21, ((TermsException) signErrors.get(0)).getErrorCode());

        events.clear();
        TermsSignedManager.checkSignState(LOCAL_CHECK, codes, signCallback);
        assertEquals(Collections.singletonList("signed"), events);
        assertTrue(TermsSignedManager.getLocalSignedFlag(codes));
    }

    @Test
    public void aSignatureSentToTheConsentServiceIsFoundThereOnTheNextCheck() throws Exception {
        File data = temporaryFolder.newFolder("server-data");
        new File(data, "terms").mkdirs();
        // The service lists version 3 for the user agreement; the first network check hands that
        // version back in needSign.
        Files.write(new File(data, "terms/versions.json").toPath(),
            ("[{\"agrType\":" + TermsConstant.CODE_USER + ",\"version\":3}]").getBytes(StandardCharsets.UTF_8));
        // The value returned by CloudServer.start is used as the port of the base URL the terms
        // requests go to.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        try {
            MemberSPUtils.getInstance().setAccountLogin(true);
            MemberSPUtils.getInstance().setAccountUserId("user-1");
            MemberSPUtils.getInstance().setAccountTokenValue("token-1");
            List<SignInfo> needSign = new ArrayList<>();
            TermsSignedManager.checkSignState(NETWORK_CHECK, Collections.singletonList(TermsConstant.CODE_USER),
                new TermsSignCallback<List<SignInfo>>() {
                    @Override
                    public void onNeedSign(List<SignInfo> infos) {
                        needSign.addAll(infos);
                        events.add("needSign");
                    }

                    @Override
                    public void onSigned(List<SignInfo> infos) {
                        events.add("signed");
                    }

                    @Override
                    public void onError(Exception exception) {
                        errors.add(exception);
                    }
                });
            awaitEvents(1);
            assertEquals(Collections.singletonList("needSign"), events);
            assertEquals(3, needSign.get(0).getVersion());

            // Marks the returned entry as agreed before sending it, so the following network check
            // reports it as signed.
            needSign.get(0).setAgree(true);
            List<Object> signed = new ArrayList<>();
            TermsSignedManager.signTerms(needSign, new TermsCallBackListener<Object>() {
                @Override
                public void onFinish(Object response) {
                    signed.add(response);
                }

                @Override
                public void onError(Exception exception) {
                    errors.add(exception);
                }
            });
            // Up to 200 passes of 50 ms (about 10 s), ending early on either a response or an
            // error; idling the main looper runs the callbacks posted there.
            for (int i = 0; i < 200 && signed.isEmpty() && errors.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(Collections.emptyList(), errors);

            events.clear();
            TermsSignedManager.checkSignState(NETWORK_CHECK, Collections.singletonList(TermsConstant.CODE_USER),
                signCallback);
            awaitEvents(1);
            assertEquals(Collections.emptyList(), errors);
            assertEquals(Collections.singletonList("signed"), events);
        } finally {
            MemberSPUtils.getInstance().setAccountLogin(false);
            MemberSPUtils.getInstance().setAccountTokenValue(null);
            CloudServer.stop();
            System.clearProperty("grs.base.url");
        }
    }

    @Test
    public void anotherAccountsPendingSignatureStaysWhenThisAccountUploadsItsOwn() throws Exception {
        File data = temporaryFolder.newFolder("server-data");
        new File(data, "terms").mkdirs();
        Files.write(new File(data, "terms/versions.json").toPath(),
            ("[{\"agrType\":" + TermsConstant.CODE_USER + ",\"version\":3}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        try {
            // signed on this phone while logged out, one agreement by each of two accounts
            SignInfo theirs = new SignInfo();
            theirs.setAgrType(TermsConstant.CODE_USER);
            // Two offline signatures: user-2 for the user agreement and user-1 for privacy; both
            // stay pending on the device until an upload.
            theirs.setUserInfo("user-2");
            SignInfo mine = new SignInfo();
            mine.setAgrType(TermsConstant.CODE_PRIVACY);
            mine.setUserInfo("user-1");
            TermsCallBackListener<Object> ignored = new TermsCallBackListener<Object>() {
                @Override
                public void onFinish(Object response) {
                }

                @Override
                public void onError(Exception exception) {
                }
            };
            TermsSignedManager.signTerms(new ArrayList<>(Collections.singletonList(theirs)), ignored);
            TermsSignedManager.signTerms(new ArrayList<>(Collections.singletonList(mine)), ignored);

            MemberSPUtils.getInstance().setAccountLogin(true);
            MemberSPUtils.getInstance().setAccountUserId("user-1");
            MemberSPUtils.getInstance().setAccountTokenValue("token-1");
            // Uploads the pending local signatures for both codes while logged in as user-1; the
            // loop waits until privacy has none left.
            TermsSignedManager.uploadLocalTerms(Arrays.asList(TermsConstant.CODE_USER, TermsConstant.CODE_PRIVACY));
            List<Integer> privacy = Collections.singletonList(TermsConstant.CODE_PRIVACY);
            for (int i = 0; i < 200 && !TermsSignedManager.getLocalNeedSignTerms(privacy).isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(TermsSignedManager.getLocalNeedSignTerms(privacy).isEmpty());
            // The user agreement entry signed by user-2 is still pending after user-1's upload.
            List<SignInfo> pending =
                TermsSignedManager.getLocalNeedSignTerms(Collections.singletonList(TermsConstant.CODE_USER));
            assertEquals(1, pending.size());
            assertEquals("user-2", pending.get(0).getUserInfo());
        } finally {
            MemberSPUtils.getInstance().setAccountLogin(false);
            MemberSPUtils.getInstance().setAccountTokenValue(null);
            CloudServer.stop();
            System.clearProperty("grs.base.url");
        }
    }

    /**
     * Polls up to 200 × 50 ms until events and errors together reach count, so an error also ends
     * the wait.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() + errors.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void unknownModeIsRejected() {
        // An unknown mode comes back through onError as a TermsException with code 5.
        TermsSignedManager.checkSignState(5, Collections.singletonList(TermsConstant.CODE_USER), signCallback);
        assertEquals(5, ((TermsException) errors.get(0)).getErrorCode());
    }
}
