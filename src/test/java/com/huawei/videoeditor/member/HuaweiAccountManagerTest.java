/*
 * Exercises the account manager with no account signed in on the device. The first test marks an
 * account as logged in with a remembered open id and listens for the ACTION_SIGN_ERROR local
 * broadcast. It then runs silent sign-in and idles the main looper before checking the listener's
 * error code, the cleared login flag and open id, and the broadcast. The second test opens the
 * real-name check with an empty access token from a started Activity. It expects the
 * "verified=false" answer with no looper idling, no activity started, and the stored real-name
 * status false.
 */
package com.huawei.videoeditor.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Silent sign-in as the app's start runs it, with no account signed in on the device (the account kit's stand-in):
 * the listener hears the kit's "sign-in required", the account the app remembered is signed out locally, and the
 * sign-in error is broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuaweiAccountManagerTest {
    @Test
    public void silentSignInWithoutAccountSignsOutTheRememberedOne() {
        Context context = RuntimeEnvironment.getApplication();
        // The context is set in both holders before the manager is built, as the plain Application
        // here sets neither.
        HVEEditorLibraryApplication.setContext(context);
        AppUtilContext.init(context);
        // The remembered login state is stored first, so the assertions can see that sign-in
        // failure clears it.
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountOpenId("earlier-user");
        List<String> broadcasts = new ArrayList<>();
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so the receiver
        // only hears the broadcast once that looper is idled.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.huawei.videoEditor.ACTION_SIGN_ERROR"));
        List<Integer> errors = new ArrayList<>();

        new HuaweiAccountManager(context).signInSilentAccount(true, new HuaweiAccountManager.IAccountLoginStatusListener() {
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
        });
        // Runs the queued main-thread work, including delivery of the local broadcast, before
        // anything is asserted.
        ShadowLooper.idleMainLooper();

        // The listener must hear the account library's SIGN_IN_REQUIRED code exactly once.
        assertEquals(List.of(AccountAuthManager.SIGN_IN_REQUIRED), errors);
        assertFalse(MemberSPUtils.getInstance().getAccountLogin());
        // The open id is reset to an empty string rather than to null.
        assertEquals("", MemberSPUtils.getInstance().getAccountOpenId());
        assertEquals(List.of("com.huawei.videoEditor.ACTION_SIGN_ERROR"), broadcasts);
    }

    /**
     * The creators' real-name check with no account signed in (no access token): no web page opens, the page hears
     * "not verified", and the stored real-name status stays off.
     */
    @Test
    public void realNameCheckWithoutTokenAnswersNotVerified() {
        Context context = RuntimeEnvironment.getApplication();
        HVEEditorLibraryApplication.setContext(context);
        AppUtilContext.init(context);
        // setup() drives the Activity to resumed, so its shadow can report any activity it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();

        // An empty string is passed as the access token, the case of no signed-in account.
        new HuaweiAccountManager(context).openAccountRealNameAuth(activity, "",
            new HuaweiAccountManager.IAccountRealNameListener() {
                @Override
                public void onRealNameStatusSuccess(boolean status) {
                    heard.add("verified=" + status);
                }

                @Override
                public void onRealNameStatusError(int errorCode) {
                    heard.add("error " + errorCode);
                }
            });

        // Exactly one callback, the success one with false; the error callback is not expected.
        assertEquals(List.of("verified=false"), heard);
        // A null next started activity means no page was opened from this Activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(MemberSPUtils.getInstance().getAccountRealNameStatus());
    }
}
