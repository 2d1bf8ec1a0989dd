package com.huawei.hms.videoeditor.terms.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.network.querystate.TermsAgreementResp;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The consent round trip through the app's own terms client against the local replacement server: a signed agreement
 * comes back from the next query as agreed and not to sign again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TermsCloudDataManagerTest {
    private static final int AGREEMENT = 10;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        AppUtilContext.init(context);
        File data = folder.newFolder("server-data");
        new File(data, "terms").mkdirs();
        Files.write(new File(data, "terms/versions.json").toPath(),
            ("[{\"agrType\":" + AGREEMENT + ",\"version\":3}]").getBytes(StandardCharsets.UTF_8));
        int port = CloudServer.start(0, data);
        System.setProperty("grs.base.url", "http://127.0.0.1:" + port);
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountTokenValue("test-token");
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    @Test
    public void signedAgreementIsQueriedBackAsAgreed() throws Exception {
        SignInfo signInfo = new SignInfo();
        signInfo.setAgrType(AGREEMENT);
        signInfo.setCountry("DE");
        signInfo.setAgree(true);
        signInfo.setVersion(3);
        Result signed = new Result();
        TermsCloudDataManager.updateTerms(new ArrayList<>(Collections.singletonList(signInfo)), signed);
        signed.await();
        assertTrue(String.valueOf(signed.error), signed.error == null);

        Result queried = new Result();
        TermsCloudDataManager.queryAllSignedTerms(Collections.singletonList(AGREEMENT), queried);
        queried.await();
        assertTrue(String.valueOf(queried.error), queried.error == null);
        List<SignInfo> signs = ((TermsAgreementResp) queried.response).getSignInfo();
        assertEquals(1, signs.size());
        assertTrue(signs.get(0).isAgree());
        assertFalse(signs.get(0).isNeedSign());
    }

    private static final class Result implements TermsCallBackListener<Object> {
        private volatile boolean done;

        private volatile Object response;

        private volatile Exception error;

        @Override
        public void onFinish(Object response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(Exception exception) {
            error = exception;
            done = true;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
        }
    }
}
