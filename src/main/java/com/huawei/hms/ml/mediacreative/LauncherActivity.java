/*
 * A splash entry point that decides whether to sign the user into an account, check the terms
 * status, or pass the launch intent on to MainActivity. onResume calls loginAccount until isAgree
 * is set. loginAccount either runs a child-mode query or a silent account sign-in, and the sign-in
 * is backed by a 5000 ms timeout message. Each of these paths ends in checkAuth, which posts
 * TermsInit.checkLocalTermsStatus with this activity as the TermsStatusCallBack. The callbacks
 * then either forward to MainActivity through startPostDelayed or open a terms welcome page. That
 * page's result sets isAgree, and onRestart then calls jumpMainActivity. The hasPaused and
 * signInError flags keep the jump and the timeout-driven checkAuth from running twice.
 */
package com.huawei.hms.ml.mediacreative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hms.ml.mediacreative.update.UpdateVersionServer;
import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.hms.ml.mediacreative.utils.DeepLinkUtil;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsInit;
import com.huawei.hms.videoeditor.terms.TermsSignedManager;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.callback.TermsStatusCallBack;
import com.huawei.hms.videoeditor.terms.ha.HaManager;
import com.huawei.hms.videoeditor.terms.network.TermsCloudDataManager;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ConstantUtils;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterCallback;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.HolidayGrayDataManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;

import java.util.ArrayList;

public class LauncherActivity extends BaseUiActivity implements TermsStatusCallBack {

    /**
     * Delay in milliseconds (5 * 1000 = 5000) between starting the silent sign-in and the timeout
     * message that forces checkAuth.
     */
    public static final int ACCOUNT_LOGIN_TIMEOUT = 5 * 1000;
    private static final String TAG = "LauncherActivity";
    /**
     * Request code passed to every terms welcome page opened here; onActivityResult does not check
     * it.
     */
    private static final int USER_SING_CODE = 200;
    /**
     * Message id that loginAccount posts after the timeout delay and that onStop and loginAccount
     * remove before it fires.
     */
    private static final int MSG_LOGION_TIMEOUT = 1002;

    /**
     * Built in the constructor; its only job is to react to the login timeout message.
     */
    private final Handler timeoutHandler;

    /**
     * Set once jumpMainActivity has started MainActivity, or by onStop; reset in onRestart; while
     * true, onResume and jumpMainActivity do not start another MainActivity.
     */
    private boolean hasPaused = false;

    /**
     * Set by the timeout, by sign-in error and by sign-in success alike, so whichever of them
     * comes first runs checkAuth and a pending timeout does not repeat it; reset in onRestart.
     */
    private boolean signInError = false;

    /**
     * True only after the terms page returned RESULT_OK with isAgree; while it is true, onResume
     * skips sign-in and jumps straight to MainActivity.
     */
    private boolean isAgree = false;

    public LauncherActivity() {
        timeoutHandler = new Handler((msg) -> {
            SmartLog.i(TAG, "handler msg : " + msg.what);
            // Returning false in every case lets the Handler's own handleMessage run after this
            // callback, as the Handler.Callback contract defines.
            if (msg.what == MSG_LOGION_TIMEOUT) {
                // While the restart dialog is showing, the timeout does nothing; onPause is what
                // dismisses that dialog and finishes.
                if (mRestartDialog != null && mRestartDialog.isShowing()) {
                    return false;
                }
                if (!signInError) {
                    signInError = true;
                    checkAuth();
                }
            }
            return false;
        });
    }

    @Override
    public void onNoSigned() {
        // No further navigation here: the launcher simply closes.
        finish();
    }

    /**
     * Returns early when ActivityUtils.isValid rejects the activity. Otherwise it posts the terms
     * check 10 ms later and passes this activity as both context and callback, so the result comes
     * back through the TermsStatusCallBack methods below.
     */
    private void checkAuth() {
        if (!ActivityUtils.isValid(this)) {
            SmartLog.i(TAG, "[checkAuth] activity invalid");
            return;
        }
        SmartLog.i(TAG, "[checkAuth] start");
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity checkAuth time" + System.currentTimeMillis());
        new Handler().postDelayed(() -> TermsInit.checkLocalTermsStatus(this, this), 10);
    }

    /**
     * After 10 ms this starts the startup update check and then opens MainActivity. The two
     * branches differ only in the experience state saved: false inside the child age range, true
     * otherwise. MainActivity is started only if the window has focus, but finish runs either way,
     * so a launch without focus closes the launcher without opening MainActivity.
     */
    private void startPostDelayed() {
        new Handler().postDelayed(() -> {
            UpdateVersionServer.getInstance().checkOnStartup(this, LauncherActivity::logCheckOnStartupTime);

            if (ChildModelUtils.getInstance().isChildAgeRange()) {
                SPGuideUtils.getInstance().saveExperienceState(false);
                if (hasWindowFocus()) {
                    SmartLog.i(TAG, "[timeConsumed] LauncherActivity MainActivity start time" + System.currentTimeMillis());
                    Intent intent = new Intent(this, MainActivity.class);
                    // Extras and data are copied from the launch intent so that a deep link or
                    // shortcut payload reaches MainActivity.
                    intent.putExtras(getIntent());
                    intent.setData(getIntent().getData());
                    if (SPGuideUtils.getInstance().isBaseMode()) {
                        intent.putExtra("baseService", true);
                    }
                    startActivity(intent);
                }

                finish();
            } else {
                SPGuideUtils.getInstance().saveExperienceState(true);
                if (hasWindowFocus()) {
                    SmartLog.i(TAG, "[timeConsumed] LauncherActivity MainActivity start time" + System.currentTimeMillis());
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtras(getIntent());
                    intent.setData(getIntent().getData());
                    if (SPGuideUtils.getInstance().isBaseMode()) {
                        intent.putExtra("baseService", true);
                    }
                    startActivity(intent);
                }
                finish();
            }
        }, 10);
    }

    @Override
    public void onSigned(Activity activity) {
        SmartLog.i(TAG, "[checkAuth] Exist auth");
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity onSigned time" + System.currentTimeMillis());
        TermsCloudDataManager.queryCurrentAppTermsVersion();
        if (TermsUserManager.isFirstOpen()) {
            SmartLog.i(TAG, "[timeConsumed] LauncherActivity isFirstOpen time" + System.currentTimeMillis());
            HuaweiVideoEditorApplication.getInstance().initPermission();
            TermsUserManager.setFirstOpen();
        } else {
            SmartLog.i(TAG, "[timeConsumed] LauncherActivity startPostDelayed time" + System.currentTimeMillis());
            startPostDelayed();
        }
    }

    @Override
    public void onNeedSign() {
        SmartLog.i(TAG, "[checkAuth] onNeedSign isNeedSign");
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity onNeedSign time" + System.currentTimeMillis());
        if (SPGuideUtils.getInstance().isBaseMode()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(getIntent());
            intent.setData(getIntent().getData());
            intent.putExtra("baseService", true);
            startActivity(intent);
            finish();
        } else {
            TermsUserManager.gotoTermsWelcomePage(this, USER_SING_CODE, 1);
        }
    }

    @Override
    public void onError() {
        SmartLog.e(TAG, "[checkAuth] onNeedSign onError");
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity onError time" + System.currentTimeMillis());
        TermsUserManager.gotoTermsWelcomePage(this, USER_SING_CODE, 1);
    }

    @Override
    public void onNotSupport() {
        SmartLog.i(TAG, "[checkAuth] onNeedSign onNotSupport");
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity onNotSupport time" + System.currentTimeMillis());
        TermsUserManager.gotoTermsWelcomePage(this, USER_SING_CODE, 1);
    }

    @Override
    public void onNetworkError() {
        SmartLog.i(TAG, "[checkAuth] onNeedSign onNetworkError");
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity onNetworkError time" + System.currentTimeMillis());
        TermsUserManager.gotoTermsWelcomeNoInternetPage(this, USER_SING_CODE);
    }

    /**
     * Only the first call while hasPaused is false starts MainActivity, logs the tracking event
     * and schedules finish 10 ms later. The AI filter set-up and the gray-list request below run
     * on every call, whether or not the guard passes.
     */
    private void jumpMainActivity() {
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity jump start time" + System.currentTimeMillis());
        if (!hasPaused) {
            hasPaused = true;
            SmartLog.d(TAG, "jump into application");
            SmartLog.i(TAG, "[timeConsumed] LauncherActivity jump MainActivity start time" + System.currentTimeMillis());
            TrackingManagementData.logEvent("600000000100", "CLIP", null);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(getIntent());

            intent.setData(getIntent().getData());
            // When the launch carries a URI whose validated path is "/home", the save-project
            // toast is shown as well as forwarding.
            if (getIntent().getData() != null) {
                SafeIntent safeIntent = new SafeIntent(getIntent());
                String validUrl = JumpIntentUtil.checkLauncherByValidUri(safeIntent);
                if ("/home".equals(validUrl)) {
                    DeepLinkUtil.showToastSaveProject();
                }
            }
            if (SPGuideUtils.getInstance().isBaseMode()) {
                intent.putExtra("baseService", true);
            }
            startActivity(intent);
            new Handler().postDelayed(this::finish, 10);
        }

        AIFilterManager.getInstance().initFilterConfigures(new AIFilterCallback() {
            @Override
            public void onSuccess() {
                boolean isNewUser = MediaApplication.isNewUser();
                boolean isCloseHa = InfoStateUtil.getInstance().isHACloseByCloud();
                // HA is closed only when both values hold: a new user with HA closed by the cloud
                // gives closed=true, while an existing user gives closed=false whatever the cloud
                // says.
                HaManager.getInstance().setClosed(isNewUser && isCloseHa);
            }

            @Override
            public void onError() {

            }
        });

        // Get gray configuration
        HolidayGrayDataManager.getInstance().requestAppGrayList();
    }

    /**
     * Called from onCreate before super.onCreate; makes both system bars transparent.
     */
    private void setColor() {
        statusBarColor = R.color.transparent;
        navigationBarColor = R.color.transparent;
    }

    private void loginAccount() {
        // A signed user is marked as opened before the isFirstOpen check below.
        if (TermsUserManager.isSigned()) {
            TermsUserManager.setFirstOpen();
        }
        // First-open path: network access is turned off, then the child-mode query runs, and its
        // completion callback calls checkAuth.
        if (TermsUserManager.isFirstOpen()) {
            AccessNetworkManager.getInstance().setAccessNetwork(false);
            SmartLog.i(TAG, "on not signed");
            AccountChildModeManager.queryChildModeOn(this, () -> onChildModeChecked(this));
        } else {
            HuaweiAccountManager mHuaweiAccountManager = new HuaweiAccountManager(this);
            SmartLog.i(TAG, "[timeConsumed] LauncherActivity loginAccount time" + System.currentTimeMillis());
            // Silent sign-in path; each of its callbacks except sign-out and account info ends in
            // checkAuth.
            mHuaweiAccountManager.signInSilentAccount(true, false, true,
                    new HuaweiAccountManager.IAccountLoginStatusListener() {
                        @Override
                        public void onSignInChangeEvent(String loginAccountId) {
                            SmartLog.i(TAG, " onReceive ACTION_ACCOUNT_CHANGE");
                            // An account change clears the locally stored signed flags for these
                            // ids and then runs checkAuth without touching signInError.
                            ArrayList<Integer> intents = new ArrayList<>();
                            intents.add(10218);
                            intents.add(457);
                            TermsSignedManager.deleteLocalSignedFlag(intents);

                            SmartLog.i(TAG, "onSignInChangeEvent");
                            checkAuth();
                        }

                        @Override
                        public void onSignInErrorEvent(int errorCode) {
                            SmartLog.i(TAG, "onSignInErrorEvent");
                            // Runs checkAuth only if the timeout or an earlier result has not
                            // already done so.
                            if (!signInError) {
                                signInError = true;
                                checkAuth();
                            }
                        }

                        @Override
                        public void onSignInSuccessEvent(String loginAccountId) {
                            SmartLog.i(TAG, "onSignInSuccessEvent");
                            // Marks the attempt as handled first, so a timeout that is still
                            // pending does not call checkAuth again.
                            signInError = true;
                            checkAuth();
                        }

                        @Override
                        public void onSignOutEvent() {
                            SmartLog.i(TAG, "onSignInSuccessEvent");
                        }

                        @Override
                        public void onSingInAccountInfo(AccountInfo info) {
                            SmartLog.i(TAG, "onSingInAccountInfo");
                        }

                    });
            SmartLog.i(TAG, "handler login msg");

            // Removing the pending message first means repeated onResume calls leave only one
            // timeout, due 5000 ms after the latest call.
            timeoutHandler.removeMessages(MSG_LOGION_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(MSG_LOGION_TIMEOUT, ACCOUNT_LOGIN_TIMEOUT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            SafeIntent intent = new SafeIntent(data);
            isAgree = intent.getBooleanExtra("isAgree", false);
            SmartLog.i(TAG, "onActivityResult isAgree =" + isAgree);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SmartLog.i(TAG, "[onCreate] LauncherActivity onCreate start before setContentView");
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity onCreate time" + System.currentTimeMillis());
        isOpenStatusBarInner = true;
        setColor();
        setCheckVersion(false);
        VideoEditorApplication.getInstance().isThirdPartyEnter = false;
        ConstantUtils.getInstance().setIntoAppType(1);

        MediaApplication.setIsNewUser();
        super.onCreate(savedInstanceState);
        // An existing task was brought to the front, so this launch is not needed
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Base-class overload that takes both the layout and the protocol root view id.
        setContentView(R.layout.activity_app_launch, R.id.protocol_root_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartLog.i(TAG, "onDestroy");
        // clear the terms status callback
        TermsUserManager.setLocalTermsStatusCallback(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        SmartLog.i(TAG, "onPause");
        if (mRestartDialog != null && mRestartDialog.isShowing()) {
            mRestartDialog.dismiss();
            finish();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SmartLog.i(TAG, "onRestart");
        hasPaused = false;
        signInError = false;
        SmartLog.i(TAG, "onRestart  isAgree = " + isAgree);
        if (isAgree || TermsUserManager.isSigned()) {
            TermsCloudDataManager.queryCurrentAppTermsVersion();
            jumpMainActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartLog.i(TAG, "onResume");
        InfoStateUtil.getInstance().checkInfoState(LauncherActivity.this);

        if (!isAgree) {
            loginAccount();
        } else if (!hasPaused) {
            jumpMainActivity();
        }
    }

    @Override
    public void onStop() {
        SmartLog.i(TAG, "onStop");
        timeoutHandler.removeMessages(MSG_LOGION_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }

    /**
     * Static so it can be passed as a method reference to checkOnStartup.
     */
    public static void logCheckOnStartupTime() {
        SmartLog.i(TAG, "[timeConsumed] LauncherActivity checkOnStartup time" + System.currentTimeMillis());
    }

    /**
     * Static entry point used as the child-mode query's completion callback; it resumes the flow
     * at checkAuth.
     */
    public static void onChildModeChecked(LauncherActivity activity) {
        SmartLog.i(TAG, "child mode check finish");
        activity.checkAuth();
    }
}
