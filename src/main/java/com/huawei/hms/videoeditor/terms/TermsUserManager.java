/*
 * Coordinates the user's acceptance of the user and privacy agreements: deciding at startup
 * whether signing is needed, prompting when the cloud reports newer terms, recording a signature
 * and withdrawing it. checkLocalTermsStatus computes a sign state on a pool thread, which may
 * block on a cloud check, then posts to the main thread to fire one method of the registered
 * TermsStatusCallBack. checkUpdateTerms asks the cloud for pending terms and then, after a short
 * delay, either shows the shared update dialog or opens the welcome page. The state they share is
 * the soft-referenced status callback, the single update dialog, and the uploading flag in
 * TermsSignedManager, which saveTermsSignInfo sets and clears and checkUpdateTerms consults.
 */
package com.huawei.hms.videoeditor.terms;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.ExitAppUtil;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.callback.TermsStatusCallBack;
import com.huawei.hms.videoeditor.terms.network.TermsCallBackListener;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceUpdateDialog;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.CountryWebUtils;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every member is static, so the callback and dialog fields below act as process-wide state shared
 * by all callers.
 */
public class TermsUserManager {
    private static final String TAG = "TermsUserManager";

    /**
     * Sign states produced by initSignState and dispatched by evaluateLocalTermsStatus. NEED_SIGN
     * maps to onNeedSign, NO_NEED_SIGN to onSigned, REGION_NOT_SUPPORT to onNotSupport and
     * REGION_NOT_GET to onNetworkError.
     */
    private static final int NEED_SIGN = 0;

    private static final int NO_NEED_SIGN = 1;

    private static final int REGION_NOT_SUPPORT = 2;

    private static final int REGION_NOT_GET = 3;

    /**
     * Held softly, so the listener can be reclaimed under memory pressure; every reader goes
     * through getLocalTermsCallback and skips the notification when the referent is gone.
     */
    private static SoftReference<TermsStatusCallBack> localTermsStatusCallback;

    /**
     * At most one update dialog is tracked; volatile so a write on one thread is seen by the
     * visibility checks in checkUpdateTerms and showUpdateOrWelcome on another.
     */
    private static volatile VideoEditServiceUpdateDialog mVideoEditServiceUpdateDialog;

    /**
     * Intent extra key carrying the jump type into TermsWelcomeActivity, set only by
     * startTermsWelcomeWithJumpType.
     */
    public static final String JUMP_TYPE = "JUMP_TYPE";

    /**
     * Request code used when the update check opens the welcome page through the one-argument
     * checkUpdateTermsStatus.
     */
    public static final int REQUEST_UPDATE_CODE = 3001;

    /**
     * 取消协议签署并退出应用
     */
    public static void cancelTerms(Activity activity) {
        // Both agreements are always handled together; this two-element list is rebuilt the same
        // way in every method that touches local flags or cloud state.
        ArrayList<Integer> agreementList = new ArrayList<>();
        agreementList.add(TermsConstant.CODE_PRIVACY);
        agreementList.add(TermsConstant.CODE_USER);
        // Local flags are cleared first, so even the early first-open exit below leaves no local
        // signed state behind.
        TermsSignedManager.deleteLocalSignedFlag(agreementList);
        TermsSignedManager.deleteLocalNeedSignTerms(agreementList);
        // On first open the app exits at once, with no unsign request, no account sign-out and no
        // onNoSigned notification.
        if (isFirstOpen()) {
            ExitAppUtil.getInstance().exit(AppContext.getContext());
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // 解除协议签署
        TermsSignedManager.unSignTerms(false, agreementList, new TermsCallBackListener() {
            @Override
            public void onError(Exception e) {
                new HuaweiAccountManager(AppContext.getContext()).signOutAccount(AppContext.getContext());
                ExitAppUtil.getInstance().exit(AppContext.getContext());
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFinish(Object obj) {
                new HuaweiAccountManager(AppContext.getContext()).signOutAccount(AppContext.getContext());
                ExitAppUtil.getInstance().exit(AppContext.getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // The callback is notified right after the unsign request is issued, not from its onError
        // or onFinish.
        TermsStatusCallBack localTermsCallback = getLocalTermsCallback();
        if (localTermsCallback != null) {
            localTermsCallback.onNoSigned();
        }
    }

    /**
     * 检测本地协议签署状态
     */
    public static void checkLocalTermsStatus(Activity activity) {
        SmartLog.i(TAG, "checkLocalTermsStatus");
        long startTime = System.currentTimeMillis();
        // startTime is captured on the caller's thread, so the elapsed-time logs include queueing
        // as well as the possibly blocking region and cloud checks.
        ThreadPoolUtil.submit(() -> evaluateLocalTermsStatus(startTime, activity));
    }

    /**
     * 检测协议更新
     */
    public static synchronized void checkUpdateTerms(Activity activity) {
        SmartLog.i(TAG, "checkUpdateTerms start");
        // saveTermsSignInfo sets this flag until its upload callback runs, so no update check
        // starts while a signature is being sent.
        if (TermsSignedManager.isUploadingSign()) {
            SmartLog.i(TAG, "isUploading sign ignore this check");
            return;
        }
        // An update dialog already on screen is left alone rather than replaced by a second check.
        if (mVideoEditServiceUpdateDialog != null && mVideoEditServiceUpdateDialog.isShowing()) {
            SmartLog.i(TAG, "updateDialog is Showing ignore this checkUpdateTerms");
            return;
        }
        // Without third-party entry the cloud check runs directly; otherwise a silent sign-in
        // happens first and the check runs from its success or error callback.
        if (!VideoEditorApplication.getInstance().isThirdPartyEnter) {
            checkUpdateTermsStatus(activity);
        } else {
            HuaweiAccountManager accountManager = new HuaweiAccountManager(activity);
            accountManager.signInSilentAccount(false, new HuaweiAccountManager.IAccountLoginStatusListener() {
                @Override
                public void onSignInChangeEvent(String country) {
                    SmartLog.i(TAG, " onReceive ACTION_ACCOUNT_CHANGE");
                    ArrayList<Integer> agreementList = new ArrayList<>();
                    agreementList.add(TermsConstant.CODE_PRIVACY);
                    agreementList.add(TermsConstant.CODE_USER);
                    // An account change clears the local signed flag, so any later onNeedSign in
                    // checkUpdateTermsStatus stops before showing the update dialog, since it
                    // requires this flag.
                    TermsSignedManager.deleteLocalSignedFlag(agreementList);
                }

                @Override
                public void onSignInErrorEvent(int errCode) {
                    SmartLog.i(TAG, "onSignInErrorEvent");
                    // A sign-in failure does not block the check; it proceeds with whatever
                    // account state is stored.
                    checkUpdateTermsStatus(activity);
                }

                @Override
                public void onSignInSuccessEvent(String userId) {
                    SmartLog.i(TAG, "onSignInSuccessEvent");
                    checkUpdateTermsStatus(activity);
                }

                @Override
                public void onSignOutEvent() {
                    SmartLog.i(TAG, "onSignInSuccessEvent");
                }

                @Override
                public void onSingInAccountInfo(AccountInfo accountInfo) {
                    SmartLog.i(TAG, "onSingInAccountInfo");
                }
            });

        }
    }

    private static void checkUpdateTermsStatus(Activity activity) {
        // Delegates with REQUEST_UPDATE_CODE as the request code for any welcome page opened
        // later.
        checkUpdateTermsStatus(activity, REQUEST_UPDATE_CODE);
    }

    private static void checkUpdateTermsStatus(Activity activity, final int requestCode) {
        ArrayList<Integer> agreementList = new ArrayList<>();
        agreementList.add(TermsConstant.CODE_PRIVACY);
        agreementList.add(TermsConstant.CODE_USER);
        // The stored sign info is refreshed with the current user before the cloud check, which is
        // called with true here and with false by initSignState.
        TermsSignedManager.updateUserInfoToSignInfo();
        TermsSignedManager.checkCloudTermsSignState(true, 0, agreementList, new TermsSignCallback() {
            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, new StringBuilder().append("update onError ").append(e.toString()).toString());
            }

            @Override
            public void onNeedSign(Object response) {
                // The payload is expected to be the list of SignInfo entries that need signing;
                // anything else is logged and dropped, and the cast below is unchecked.
                if (!(response instanceof List)) {
                    SmartLog.e(TAG, "response is not illeagle");
                    return;
                }
                List<SignInfo> signInfos = (List<SignInfo>) response;
                SmartLog.i(TAG, new StringBuilder().append("terms size : ").append(signInfos.size()).toString());
                SmartLog.d(TAG, GsonUtils.toJson(signInfos));
                // Only users whose local signed flag is still set get the update prompt; with the
                // flag cleared the method returns without showing anything.
                if (!TermsSignedManager.getLocalSignedFlag(agreementList)) {
                    return;
                }
                // If a BaseUiActivity is already showing its restart dialog, the update prompt is
                // skipped so the two dialogs never stack.
                if (activity instanceof BaseUiActivity) {
                    Dialog baseUiExitAlertDialog = ((BaseUiActivity) activity).mRestartDialog;
                    if (baseUiExitAlertDialog != null && baseUiExitAlertDialog.isShowing()) {
                        SmartLog.i(TAG, "countrychanged exitdialog has showing");
                        return;
                    }
                }
                initUpdateSignInfo(activity, requestCode, signInfos);
            }

            @Override
            public void onSigned(Object response) {
                SmartLog.i(TAG, "update onSigned");
                // When the cloud reports everything signed, a tracked dialog that is not visible
                // is released.
                destroyUpdateSignInfo();
            }
        });
    }

    /**
     * 销毁更新协议弹窗
     */
    public static void destroyUpdateSignInfo() {
        // Only an existing dialog that is not currently showing is dismissed and nulled; a visible
        // dialog stays on screen and stays referenced.
        if (mVideoEditServiceUpdateDialog != null && mVideoEditServiceUpdateDialog.isShowing()) {
            SmartLog.i(TAG, "destroyUpdateSignInfo updateDialog is Showing ignore this checkUpdateTerms");
            return;
        }
        if (mVideoEditServiceUpdateDialog == null) {
            SmartLog.w(TAG, "destroyUpdateSignInfo mVideoEditServiceUpdateDialog is null");
            return;
        }
        mVideoEditServiceUpdateDialog.dismiss();
        mVideoEditServiceUpdateDialog = null;
    }

    private static TermsStatusCallBack getLocalTermsCallback() {
        if (localTermsStatusCallback != null) {
            // get() returns null once the listener has been reclaimed, which callers treat the
            // same as no listener being registered.
            return localTermsStatusCallback.get();
        }
        return null;
    }

    /**
     * 当前用户是否已在当前区域签署过协议；用户ID或区域为空时视为已签署
     */
    private static boolean isCurrentUserSigned(String accountUserId) {
        boolean isSignedPrivate = false;
        List<SignInfo> signInfos = TermsSignedManager.getLocalSignedRecord();
        String region = TermsConstant.getRegionForPrivate(AppContext.getContext());
        if (TextUtils.isEmpty(accountUserId) || TextUtils.isEmpty(region)) {
            return true;
        }
        // Looks for a record of this user in this region, skipping records that have no user.
        // Example: a record with user u1 and country ab matches user u1 in region AB, since the
        // country comparison ignores case, while the same user in another region gives false.
        for (SignInfo signInfo : signInfos) {
            if (TextUtils.isEmpty(signInfo.getUserInfo())) {
                continue;
            }
            if (signInfo.getUserInfo().equals(accountUserId) && signInfo.getCountry().equalsIgnoreCase(region)) {
                isSignedPrivate = true;
                break;
            }
        }
        return isSignedPrivate;
    }

    public static boolean isSigned() {
        ArrayList<Integer> agreementList = new ArrayList<>();
        agreementList.add(TermsConstant.CODE_PRIVACY);
        agreementList.add(TermsConstant.CODE_USER);
        // A cleanup of the big-file sign record runs before the flag is read, so every call to
        // isSigned also performs it.
        TermsSignedManager.deleteBigFileSignRecord();
        return TermsSignedManager.getLocalSignedFlag(agreementList);
    }

    public static void jumpToPrivacyPage(Activity activity, int type, boolean isGallery) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", type);
        String url;
        // Type 0 opens the user agreement, 1 the privacy statement and any other value the update
        // page. For example, onOpenLink passes 6, which lands in the update branch.
        if (type == 0) {
            url = TermsConstant.getAboutUser(activity);
        } else if (type == 1) {
            url = TermsConstant.getAboutPrivacy(activity);
        } else {
            url = TermsConstant.getAboutUpdate(activity);
        }
        intent.putExtra("url", url);
        intent.putExtra("show_title", true);
        intent.putExtra("isGallery", isGallery);
        ActivityUtils.safeStartActivity(activity, intent);
    }

    /**
     * Public entry that evaluateLocalTermsStatus also uses for NO_NEED_SIGN; the activity is
     * passed through unchanged to onSigned.
     */
    public static void onLocalSignComplete(Activity activity) {
        SmartLog.i(TAG, "onLocalSignComplete");
        TermsStatusCallBack localTermsCallback = getLocalTermsCallback();
        if (localTermsCallback != null) {
            localTermsCallback.onSigned(activity);
        }
    }

    /**
     * Each private notifier turns one sign state into one callback method and does nothing when
     * the listener is gone.
     */
    private static void onNeedLocalSign() {
        SmartLog.i(TAG, "onNeedLocalSign");
        TermsStatusCallBack localTermsCallback = getLocalTermsCallback();
        if (localTermsCallback != null) {
            localTermsCallback.onNeedSign();
        }
    }

    /**
     * REGION_NOT_GET, meaning no country code and no network without a prior local signature, is
     * reported to the listener as a network error.
     */
    private static void onRegionNotGet() {
        SmartLog.i(TAG, "onRegionNotGet");
        TermsStatusCallBack localTermsCallback = getLocalTermsCallback();
        if (localTermsCallback != null) {
            localTermsCallback.onNetworkError();
        }
    }

    /**
     * Reached when the region code state is empty even though a country code or network was
     * available.
     */
    private static void onRegionNotSupport() {
        SmartLog.i(TAG, "onNotSupport");
        TermsStatusCallBack localTermsCallback = getLocalTermsCallback();
        if (localTermsCallback != null) {
            localTermsCallback.onNotSupport();
        }
    }

    public static void saveTermsSignInfo(Activity currentActivity) {
        SmartLog.i(TAG, "saveTermsSignInfo");
        final long time = System.currentTimeMillis();
        // Set before anything else, so checkUpdateTerms ignores calls until one of the sign
        // callbacks below clears it.
        TermsSignedManager.setIsUploadingSign(true);
        // Signing again lifts the stop-server flag that stopServerAndCancelTerms sets.
        TermsSignedManager.deleteStopServerFlag();
        // 去除童龄增长标记
        ChildModelUtils.getInstance().setChildGrowUp(false);
        // Two records are built, user agreement then privacy statement, each with the displayed
        // version, region, account user id, child-age flag and its own millisecond timestamp.
        ArrayList<SignInfo> signinfos = new ArrayList<SignInfo>();
        SignInfo tmpSignInfo;
        tmpSignInfo = new SignInfo();
        tmpSignInfo.setAgrType(TermsConstant.CODE_USER);
        tmpSignInfo.setVersion(TermsConstant.getShowVersion(TermsConstant.CODE_USER));
        tmpSignInfo.setCountry(TermsConstant.getRegionForPrivate(AppContext.getContext()));
        tmpSignInfo.setUserInfo(MemberSPUtils.getInstance().getAccountUserId());
        tmpSignInfo.setChild(ChildModelUtils.getInstance().isChildAgeRange());
        tmpSignInfo.setSignTime(String.valueOf(System.currentTimeMillis()));

        SignInfo privacySignInfo = new SignInfo();
        privacySignInfo.setAgrType(TermsConstant.CODE_PRIVACY);
        privacySignInfo.setVersion(TermsConstant.getShowVersion(TermsConstant.CODE_PRIVACY));
        privacySignInfo.setCountry(TermsConstant.getRegionForPrivate(AppContext.getContext()));
        privacySignInfo.setUserInfo(MemberSPUtils.getInstance().getAccountUserId());
        privacySignInfo.setChild(ChildModelUtils.getInstance().isChildAgeRange());
        privacySignInfo.setSignTime(String.valueOf(System.currentTimeMillis()));

        signinfos.add(tmpSignInfo);
        signinfos.add(privacySignInfo);

        // 标记为非基础模式
        SPGuideUtils.getInstance().saveBaseMode(false);

        // onError and onFinish differ only in their log text: the listener is told the terms are
        // signed and the uploading flag is cleared, so a failed upload does not stop the user from
        // continuing.
        TermsSignedManager.signTerms(signinfos, new TermsCallBackListener() {
            @Override
            public void onError(Exception e) {
                SmartLog.d(TAG, new StringBuilder().append("[saveTermsSignInfo] local addPrivacyAuthFlag spent time:")
                        .append((System.currentTimeMillis() - time)).toString());
                TermsStatusCallBack localTermsCallback = getLocalTermsCallback();
                if (localTermsCallback != null) {
                    SmartLog.d(TAG, new StringBuilder().append("[saveTermsSignInfo] local onSigned spent time:")
                            .append((System.currentTimeMillis() - time)).toString());
                    localTermsCallback.onSigned(currentActivity);
                } else {
                    SmartLog.w(TAG, "[saveTermsSignInfo] onSigned onError , failed localTermsCallback is null!");
                }
                TermsSignedManager.setIsUploadingSign(false);
            }

            @Override
            public void onFinish(Object obj) {
                SmartLog.d(TAG, new StringBuilder().append("[saveTermsSignInfo] addPrivacyAuthFlag spent time:")
                        .append((System.currentTimeMillis() - time)).toString());
                TermsStatusCallBack localTermsCallback = getLocalTermsCallback();
                if (localTermsCallback != null) {
                    SmartLog.d(TAG, new StringBuilder().append("[saveTermsSignInfo] onSigned spent time:")
                            .append((System.currentTimeMillis() - time)).toString());
                    localTermsCallback.onSigned(currentActivity);
                } else {
                    SmartLog.w(TAG, "[saveTermsSignInfo] onSigned onFinish , failed localTermsCallback is null!");
                }
                TermsSignedManager.setIsUploadingSign(false);
            }
        });
    }

    /**
     * 设置本地协议状态回调，以软引用持有
     */
    public static void setLocalTermsStatusCallback(TermsStatusCallBack listener) {
        // The previous reference is cleared before being replaced, so the old listener is no
        // longer reachable through it.
        if (localTermsStatusCallback != null) {
            localTermsStatusCallback.clear();
        }
        SmartLog.i(TAG, "setLocalTermsStatusCallback!");
        localTermsStatusCallback = new SoftReference<>(listener);
    }

    // 停止服务时取消协议，并清除本地签署标记与记录
    public static void stopServerAndCancelTerms(TermsCallBackListener listener) {
        ArrayList<Integer> agreementList = new ArrayList<>();
        agreementList.add(TermsConstant.CODE_PRIVACY);
        agreementList.add(TermsConstant.CODE_USER);
        // The local cleanup below does not depend on the listener's outcome; the stop-server flag
        // stays set until saveTermsSignInfo deletes it.
        TermsSignedManager.unSignTerms(false, agreementList, listener);
        TermsSignedManager.updateStopServerFlag(true);
        TermsSignedManager.deleteFirstOpenFlag();
        TermsSignedManager.deleteLocalSignedFlag(agreementList);
        TermsSignedManager.deleteLocalNeedSignTerms(agreementList);
        TermsSignedManager.deleteLocalSignedRecord();
    }

    public static void gotoTermsWelcomePage(Activity activity, final int requestCode) {
        SmartLog.i(TAG, "gotoTermsWelcomePage start.");
        // Posted to the main thread so callers on any thread can request the page; the check for
        // an already visible welcome activity happens when the post runs.
        ThreadPoolUtil.postToMain(() -> startTermsWelcomeActivity(activity, requestCode));
    }

    public static void gotoTermsWelcomePage(Activity activity, final int requestCode, int jumpType) {
        SmartLog.i(TAG, "gotoTermsWelcomePage start.");
        // Same as the two-argument variant, but the jump type is forwarded as the JUMP_TYPE extra.
        ThreadPoolUtil.postToMain(() -> startTermsWelcomeWithJumpType(jumpType, activity, requestCode));
    }

    public static void gotoTermsWelcomeNoInternetPage(Activity activity, int requestCode) {
        SmartLog.i(TAG, "gotoTermsWelcomeNoInternetPage start.");
        // Same posting pattern, opening the welcome page with the no-network extra set.
        ThreadPoolUtil.postToMain(() -> startWelcomeWithNoNetwork(activity, requestCode));

    }

    /**
     * May block on a cloud check, so it must run off the main thread, as evaluateLocalTermsStatus
     * does. The AtomicInteger starts at 0, which equals NEED_SIGN, and every branch below sets one
     * of the four state constants.
     */
    private static AtomicInteger initSignState(Activity activity) {
        AtomicInteger signState = new AtomicInteger();
        ArrayList<Integer> agreementList = new ArrayList<>();
        agreementList.add(TermsConstant.CODE_PRIVACY);
        agreementList.add(TermsConstant.CODE_USER);
        // With no known country code and no network, only a prior local signature allows skipping.
        // Example: empty country, offline and flag false gives REGION_NOT_GET.
        if (TextUtils.isEmpty(CountryWebUtils.getCountryCode(activity)) && !NetworkUtil.isNetworkConnected()) {
            if (TermsSignedManager.getLocalSignedFlag(agreementList)) {
                signState.set(NO_NEED_SIGN);
            } else {
                signState.set(REGION_NOT_GET);
            }
        } else {
            String regionCode = CountryWebUtils.getRegionCodeState(activity);
            SmartLog.w(TAG, "getRegionCodeState : " + regionCode);
            // An empty region code state means the region is not supported, and no cloud check is
            // made.
            if (TextUtils.isEmpty(regionCode)) {
                signState.set(REGION_NOT_SUPPORT);
            } else {
                SmartLog.i(TAG, "checkCloudTermsSignState");
                // The latch with count 1 turns the asynchronous cloud check into a blocking wait;
                // any of the three callbacks releases it, and their results are not used beyond
                // that.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                TermsSignedManager.checkCloudTermsSignState(false, 0, agreementList, new TermsSignCallback() {
                    @Override
                    public void onError(Exception e) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onNeedSign(Object response) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onSigned(Object response) {
                        countDownLatch.countDown();
                    }
                });
                try {
                    // An interrupt is logged and the method carries on to the local checks.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
                // For DR3, or for DR1 with the child age range set, the local signed flag is not
                // enough on its own: one of the two need-sign lists must also be empty. Example:
                // flag set, need-sign list non-empty but its update list empty gives NO_NEED_SIGN;
                // flag set with both lists non-empty gives NEED_SIGN.
                if ("DR3".equals(regionCode) || (
                        "DR1".equals(regionCode) && ChildModelUtils.getInstance()
                                .isChildAgeRange())) {
                    if (TermsSignedManager.getLocalSignedFlag(agreementList) && (TermsSignedManager.getLocalNeedSignTerms(
                            agreementList).isEmpty() || TermsSignedManager.getLocalNeedSignTermsIsUpdate(
                            agreementList).isEmpty())) {
                        signState.set(NO_NEED_SIGN);
                    } else {
                        SmartLog.w(TAG, "europe or china child");
                        signState.set(NEED_SIGN);
                    }
                } else {
                    // Other regions rely only on the local signed flag.
                    if (TermsSignedManager.getLocalSignedFlag(agreementList)) {
                        signState.set(NO_NEED_SIGN);
                    } else {
                        SmartLog.w(TAG, "getLocalSignedFlag false, need sign");
                        signState.set(NEED_SIGN);
                    }
                }
            }
        }
        return signState;
    }

    /**
     * 进入签署页面启动函数
     */
    private static void startTermsWelcomeActivity(Activity activity, int flag) {
        //避免welcome界面多次显示
        if (ActivityManager.getInstance().currentActivity() instanceof TermsWelcomeActivity || ActivityManager
                .getInstance().currentActivity() instanceof TermsWelcomeEuropeActivity) {
            SmartLog.i(TAG, "welcomeActivity is show");
            return;
        }
        // The intent is built with the application context but started for result from the given
        // activity, so the result returns to that activity under flag.
        Intent intent = new Intent(AppContext.getContext(), TermsWelcomeActivity.class);
        ActivityUtils.safeStartActivityForResult(activity, intent, flag);
    }

    /**
     * Same guard and launch as startTermsWelcomeActivity, adding the noNetworkState extra set to
     * true.
     */
    private static void startWelcomeWithNoNetwork(Activity activity, int flag) {
        if (ActivityManager.getInstance().currentActivity() instanceof TermsWelcomeActivity || ActivityManager
                .getInstance().currentActivity() instanceof TermsWelcomeEuropeActivity) {
            SmartLog.i(TAG, "welcomeActivity is show");
            return;
        }
        Intent intent = new Intent(AppContext.getContext(), TermsWelcomeActivity.class);
        intent.putExtra("noNetworkState", true);
        ActivityUtils.safeStartActivityForResult(activity, intent, flag);
    }

    private static void startTermsWelcomeWithJumpType(int jumpType, Activity activity, int requestCode) {
        if (ActivityManager.getInstance().currentActivity() instanceof TermsWelcomeActivity || ActivityManager
                .getInstance().currentActivity() instanceof TermsWelcomeEuropeActivity) {
            SmartLog.i(TAG, "welcomeActivity is show");
            return;
        }
        Intent intent = new Intent(AppContext.getContext(), TermsWelcomeActivity.class);
        // Same guard and launch again, carrying the caller's jump type under JUMP_TYPE.
        intent.putExtra(JUMP_TYPE, jumpType);
        ActivityUtils.safeStartActivityForResult(activity, intent, requestCode);
    }

    /**
     * Both delegate to the first-open flag kept by TermsSignedManager; cancelTerms reads it to
     * choose between exiting at once and unsigning first.
     */
    public static boolean isFirstOpen() {
        return TermsSignedManager.getFirstOpenFlag();
    }

    public static boolean setFirstOpen() {
        return TermsSignedManager.updateFirstOpenFlag();
    }

    private static void initUpdateSignInfo(final Activity activity, final int requestCode,
        final List<SignInfo> signInfos) {
        SmartLog.i(TAG, "initUpdateSignInfo start");
        // An empty list leaves nothing to prompt for, and an invalid activity cannot host the
        // dialog; both cases return before any dialog is created.
        if (signInfos == null || signInfos.size() == 0) {
            SmartLog.e(TAG, "input signInfos is null");
            return;
        }
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.e(TAG, "activity is not avaiable");
            return;
        }
        // Any earlier dialog goes through destroyUpdateSignInfo before the field is overwritten
        // with a new one.
        if (mVideoEditServiceUpdateDialog != null) {
            destroyUpdateSignInfo();
        }
        mVideoEditServiceUpdateDialog = new VideoEditServiceUpdateDialog(activity,
                new VideoEditServiceUpdateDialog.VideoEditServiceCallBack() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // Confirming signs exactly the entries the cloud reported, using
                        // TermsListener, which only logs the outcome, and then closes the dialog.
                        TermsSignedManager.signTerms(signInfos, new TermsListener());
                        dialog.dismiss();
                    }

                    @Override
                    public void onOpenLink(DialogInterface dialog, String title) {
                        // Link titles map to page types: 1 to the user agreement (type 0), 2 to
                        // the privacy statement (type 1), and anything else to type 6, which
                        // jumpToPrivacyPage treats as the update page.
                        if ("1".equals(title)) {
                            jumpToPrivacyPage(activity, 0, false);
                        } else if ("2".equals(title)) {
                            jumpToPrivacyPage(activity, 1, false);
                        } else {
                            jumpToPrivacyPage(activity, 6, false);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Declining the updated terms takes the full cancel path, which clears
                        // local flags and exits the app.
                        cancelTerms(activity);
                    }
                });
        SmartLog.i(TAG, "need update show");
        // The no-argument Handler binds to the calling thread's Looper, and the choice between
        // dialog and welcome page is deferred by 200 ms.
        new Handler().postDelayed(() -> showUpdateOrWelcome(activity, requestCode), 200L);
    }

    private static void showUpdateOrWelcome(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        String curAccountInfo = MemberSPUtils.getInstance().getAccountUserId();
        // DR3, and DR1 when the user is in the child age range, always go to the welcome page,
        // matching the stricter rule in initSignState. The dialog is shown only when the current
        // user has a record in this region and the child-grown-up flag is clear; otherwise the
        // welcome page handles signing.
        if ("DR3".equals(CountryWebUtils.getRegionCodeState(activity))) {
            gotoTermsWelcomePage(activity, requestCode);
        } else if ("DR1".equals(CountryWebUtils.getRegionCodeState(activity))
                && ChildModelUtils.getInstance().isChildAgeRange()) {
            gotoTermsWelcomePage(activity, requestCode);
        } else if (isCurrentUserSigned(curAccountInfo) && !ChildModelUtils.getInstance().isChildGrowUp()) {
            SmartLog.i(TAG, "mVideoEditServiceUpdateDialog show");
            // Covers a dialog released or already shown during the 200 ms delay.
            if (mVideoEditServiceUpdateDialog != null && !mVideoEditServiceUpdateDialog.isShowing()) {
                mVideoEditServiceUpdateDialog.showDialog();
            }
        } else {
            gotoTermsWelcomePage(activity, requestCode);
        }
    }

    /**
     * Listener for the update dialog's confirm action; it only logs, and the private constructor
     * limits creation to this class.
     */
    public static class TermsListener implements TermsCallBackListener {
        private TermsListener() {}

        @Override
        public void onError(Exception e) {
            SmartLog.i(TAG, "signed failed");
        }

        @Override
        public void onFinish(Object obj) {
            SmartLog.i(TAG, "signed success");
        }
    }

    /**
     * Runs on the pool thread from checkLocalTermsStatus, computing the possibly blocking state
     * there and then posting the dispatch so listener methods run on the main thread. Since the
     * state always holds one of the four constants, exactly one notifier fires per call.
     */
    private static void evaluateLocalTermsStatus(long startTime, Activity activity) {
        SmartLog.d(TAG, new StringBuilder().append("[checkLocalTermsStatus] spent time 1:")
                .append((System.currentTimeMillis() - startTime)).toString());
        AtomicInteger signState = initSignState(activity);
        ThreadPoolUtil.postToMain(() -> {
            if (signState.get() == NO_NEED_SIGN) {
                SmartLog.d(TAG, new StringBuilder().append("[checkLocalTermsStatus] spent time 2:")
                        .append((System.currentTimeMillis() - startTime)).toString());
                onLocalSignComplete(activity);
            } else if (signState.get() == NEED_SIGN) {
                SmartLog.d(TAG, new StringBuilder().append("[checkLocalTermsStatus] spent time 3:")
                        .append((System.currentTimeMillis() - startTime)).toString());
                onNeedLocalSign();
            } else if (signState.get() == REGION_NOT_GET) {
                SmartLog.d(TAG, new StringBuilder().append("[checkLocalTermsStatus] spent time 4:")
                        .append((System.currentTimeMillis() - startTime)).toString());
                onRegionNotGet();
            } else if (signState.get() == REGION_NOT_SUPPORT) {
                SmartLog.d(TAG, new StringBuilder().append("[checkLocalTermsStatus] spent time 5:")
                        .append((System.currentTimeMillis() - startTime)).toString());
                onRegionNotSupport();
            }
        });
    }
}
