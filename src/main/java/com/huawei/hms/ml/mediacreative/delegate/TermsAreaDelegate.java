/*
 * Runs a throttled account refresh each time the host activity resumes. The host must be a
 * MainActivity, because onResume casts to it. onResume first starts a terms-update check for
 * signed-out users, then calls requestUserInfoForCountryServiceCode. That method runs at most once
 * per five-minute window, which lastRequestUserInfoTime tracks. It fetches the comment switch
 * status, and when the stored login flag is set it silently signs in through the account manager
 * created in initObject.
 */
package com.huawei.hms.ml.mediacreative.delegate;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.videoeditor.common.ActivityDelegate;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

/**
 * Main Activity delegate
 */
public class TermsAreaDelegate extends ActivityDelegate {
    private static final String TAG = "MainActivityDelegate";

    /**
     * Minimum gap between refreshes: 5 * 60 * 1000 = 300000 ms, or five minutes.
     */
    private static final int REQUEST_USER_INO_TIME = 5 * 60 * 1000;

    private HuaweiAccountManager mHuaweiAccountManager;

    /**
     * Starting at 0 makes the first refresh pass the window check, since the current time is far
     * beyond 300000 ms.
     */
    private long lastRequestUserInfoTime = 0;

    public TermsAreaDelegate(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initObject() {
        // Must run before the first onResume, because the refresh dereferences this manager when
        // the user is logged in.
        mHuaweiAccountManager = new HuaweiAccountManager(mActivity);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewModelObserve() {
    }

    private void requestUserInfoForCountryServiceCode() {
        // Example: last refresh at 1,000,000 ms and now at 1,200,000 ms gives a gap of 200,000,
        // below 300,000, so the call is skipped.
        if (System.currentTimeMillis() - lastRequestUserInfoTime < REQUEST_USER_INO_TIME) {
            SmartLog.i(TAG, "request user info too many times");
            return;
        }
        updateCommentSwitch();
        // The timestamp is set before the login check, so refreshes for signed-out users also use
        // up the window.
        lastRequestUserInfoTime = System.currentTimeMillis();
        boolean bLogin = MemberSPUtils.getInstance().getAccountLogin();
        if (!bLogin) {
            return; // account not login just return.
        }
        // The listener only logs success; every other callback is empty.
        mHuaweiAccountManager.signInSilentAccount(true, new MainAccountLoginStateListener());
        SmartLog.d(TAG, "requestUserInfoForCountryServiceCode");
    }

    private void updateCommentSwitch() {
        CommentSwitchManager.getInstance().getCommentSwitchStatus();
        SmartLog.i(TAG, "MainActivity onResume updateCommentSwitch");
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartLog.i(TAG, "MainActivity  onResume");
        // The cast throws ClassCastException if the delegate is attached to any other activity
        // type.
        MainActivity mActivity = (MainActivity) this.mActivity;
        if (!mActivity.isAccountLogin()) {
            TermsUserManager.checkUpdateTerms(mActivity);
        }
        requestUserInfoForCountryServiceCode();
    }

    /**
     * Login result listener
     */
    public static class MainAccountLoginStateListener implements HuaweiAccountManager.IAccountLoginStatusListener {
        /**
         * The private constructor means only the enclosing delegate can create listeners.
         */
        private MainAccountLoginStateListener() {
        }

        @Override
        public void onSignInSuccessEvent(String accountId) {
            SmartLog.i(TAG, "onSignInSuccessEvent success");
        }

        @Override
        public void onSignInErrorEvent(int errorCode) {
        }

        @Override
        public void onSignInChangeEvent(String accountId) {
        }

        @Override
        public void onSignOutEvent() {
        }

        @Override
        public void onSingInAccountInfo(AccountInfo accountInfo) {
        }
    }
}
