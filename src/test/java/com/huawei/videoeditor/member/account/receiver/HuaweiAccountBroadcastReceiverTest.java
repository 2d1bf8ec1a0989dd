/*
 * Seeds the member preferences with a signed-in user, token and login flag, then calls the
 * account-removed receiver's onReceive directly with two removal intents. A local-broadcast
 * listener for the app's sign-out action and the receiver's own listener both append to one list,
 * so that list shows what was heard and in what order. The first intent names another user and
 * must leave the list empty and the login flag set. The second names the stored user and must
 * clear the stored account, with the listener's entry expected ahead of the sign-out action.
 */
package com.huawei.videoeditor.member.account.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.videoeditor.member.IAccountReceiverListener;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The account kit's "account removed" broadcast, registered as the mine page registers it: another user's removal
 * leaves the session alone; the signed-in user's removal signs the app out (stored account and token cleared, the
 * local sign-out broadcast sent) before the page's listener hears of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuaweiAccountBroadcastReceiverTest {
    @Test
    public void removingTheSignedInAccountSignsTheAppOut() {
        Context context = RuntimeEnvironment.getApplication();
        HVEEditorLibraryApplication.setContext(context);
        AppUtilContext.init(context);
        // The stored userId is what the intents are checked against: user-2 leaves the session
        // alone, while user-1, the seeded id, signs the app out.
        MemberSPUtils.getInstance().setAccountLogin(true);
        MemberSPUtils.getInstance().setAccountUserId("user-1");
        MemberSPUtils.getInstance().setAccountTokenValue("token-1");
        // One list for both receivers, so a single equality check covers what arrived and in what
        // order.
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("com.huawei.videoEditor.ACTION_SIGN_OUT"));
        // delivered as the system delivers the account kit's broadcast to the mine page's receiver
        HuaweiAccountBroadcastReceiver receiver = new HuaweiAccountBroadcastReceiver(new IAccountReceiverListener() {
            @Override
            public void onAccountSignInReceiver() {
                heard.add("sign-in");
            }

            @Override
            public void onAccountSignOutReceiver(String openId, String serviceToken) {
                // Records the login flag as the listener sees it, so the expected "login=false"
                // shows the stored state was already cleared when the listener ran; the test
                // expects the second argument to carry the removed user id.
                heard.add("removed " + serviceToken + " login=" + MemberSPUtils.getInstance().getAccountLogin());
            }
        });

        receiver.onReceive(context, new Intent(HuaweiAccountBroadcastReceiver.ACCOUNT_SIGN_OUT_ACTION)
            .putExtra("userId", "user-2").putExtra("removedAccountByHand", "someone"));
        // Runs the main looper's queued work so any local broadcast posted during onReceive is
        // delivered before the checks, since LocalBroadcastManager's sendBroadcast delivers
        // through the main looper.
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty());
        assertTrue(MemberSPUtils.getInstance().getAccountLogin());

        receiver.onReceive(context, new Intent(HuaweiAccountBroadcastReceiver.ACCOUNT_SIGN_OUT_ACTION)
            .putExtra("userId", "user-1").putExtra("removedAccountByHand", "me"));
        ShadowLooper.idleMainLooper();
        // The listener's entry is expected first and the sign-out action second.
        assertEquals(List.of("removed user-1 login=false", "com.huawei.videoEditor.ACTION_SIGN_OUT"), heard);
        assertFalse(MemberSPUtils.getInstance().getAccountLogin());
        // The cleared user id and token are expected as empty strings, not null.
        assertEquals("", MemberSPUtils.getInstance().getAccountUserId());
        assertEquals("", MemberSPUtils.getInstance().getAccountTokenValue());
    }
}
