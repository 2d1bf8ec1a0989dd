package com.huawei.hms.videoeditor.terms;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.network.TermsCallBackListener;
import com.huawei.hms.videoeditor.terms.network.exception.TermsException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TermsSignedManagerTest {
    private static final int LOCAL_CHECK = 0;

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
        AppContext.setContext(context);
        AppUtilContext.init(context);
    }

    @Test
    public void signingOfflineIsKeptLocallyAndReportedAsNotLoggedIn() {
        List<Integer> codes = Collections.singletonList(TermsConstant.CODE_USER);
        TermsSignedManager.checkSignState(LOCAL_CHECK, codes, signCallback);
        assertEquals(Collections.singletonList("needSign"), events);

        SignInfo signInfo = new SignInfo();
        signInfo.setAgrType(TermsConstant.CODE_USER);
        List<Exception> signErrors = new ArrayList<>();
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
    public void unknownModeIsRejected() {
        TermsSignedManager.checkSignState(5, Collections.singletonList(TermsConstant.CODE_USER), signCallback);
        assertEquals(5, ((TermsException) errors.get(0)).getErrorCode());
    }
}
