/*
 * Reacts to two account broadcasts. On sign-out it needs a non-empty user id and name, and the id
 * must match the one stored by MemberSPUtils. It then clears local account state through
 * HuaweiAccountManager, and only after that notifies the listener. On sign-in it only forwards the
 * event to the listener. One listener, which may be null, serves both events.
 */
package com.huawei.videoeditor.member.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.IAccountReceiverListener;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

/**
 * Receives Huawei account sign-in and sign-out broadcasts.
 */
public class HuaweiAccountBroadcastReceiver extends BroadcastReceiver {
    /**
     * Tag
     */
    public static final String TAG = "Member-BroadcastReceiver";

    /**
     * Account Sign Out Broadcast ACTION
     */
    public static final String ACCOUNT_SIGN_OUT_ACTION = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";

    /**
     * Anonymous account sign-in broadcast ACTION
     */
    public static final String ACCOUNT_SIGN_IN_ACTION = "com.huawei.hwid.loginSuccess.anonymous";

    /**
     *Sign Out Account Listening
     */
    private IAccountReceiverListener iAccountAccountSignOutListener;

    /**
     * The listener is kept for the receiver's lifetime. Null is accepted and is checked before
     * every callback.
     */
    public HuaweiAccountBroadcastReceiver(IAccountReceiverListener iAccountAccountSignOutListener) {
        this.iAccountAccountSignOutListener = iAccountAccountSignOutListener;
    }

    /**
     * Receive message
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action are ignored, and so is any action other than the two constants.
        if (intent != null && intent.getAction() != null) {
            if (ACCOUNT_SIGN_OUT_ACTION.equals(intent.getAction())) {
                try {
                    String userId = intent.getStringExtra("userId");
                    // The name passed to the listener comes from this extra. Like the user id, it
                    // must be non-empty, or the broadcast is dropped after logging.
                    String username = intent.getStringExtra("removedAccountByHand");
                    if (TextUtils.isEmpty(userId)) {
                        SmartLog.e(TAG, "account sign out broadcast <userId is null>");
                        return;

                    } else if (TextUtils.isEmpty(username)) {
                        SmartLog.e(TAG, "account sign out broadcast <username is null>");
                        return;
                    } else {
                        // Broadcasts for another account are rejected. If the stored id is "A" and
                        // the intent says "B", nothing is cleared and the listener is not called.
                        if (null != userId && !userId.equals(MemberSPUtils.getInstance().getAccountUserId())) {
                            SmartLog.e(TAG, "account sign out broadcast <certification userId fail>");
                            return;
                        }

                        // Clear the locally stored account state
                        removeAccountInfo(context);

                        if (iAccountAccountSignOutListener != null) {
                            //Listen for Sign Out Accounts
                            iAccountAccountSignOutListener.onAccountSignOutReceiver(username, userId);
                        }
                    }
                } catch (BadParcelableException e) {
                    // Unparceling the extras can throw while they are read. This and any other
                    // exception in the sign-out path are only logged.
                    SmartLog.e(TAG, "Receiving exception: " + e.getMessage());
                } catch (Exception e) {
                    SmartLog.e(TAG, "Exception" + e.getMessage());
                }
            }else if(ACCOUNT_SIGN_IN_ACTION.equals(intent.getAction())){
                if (iAccountAccountSignOutListener != null) {
                    //Notify the listener of the sign-in
                    iAccountAccountSignOutListener.onAccountSignInReceiver();
                }
            }
        }
    }

    /**
     * Clear account information and account status.
     *
     * @param context: context
     */
    public void removeAccountInfo(Context context) {
        // A new manager is built on each call, so no manager state carries over between
        // broadcasts.
        new HuaweiAccountManager(context).signOutAccount(context);
    }
}
