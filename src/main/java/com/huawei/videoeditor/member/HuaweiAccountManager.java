/*
 * Signs users in and out of an HMS account and mirrors the result into local caches. A sign-in
 * result, whether it comes from the picker intent or from silent sign-in, goes first through
 * accountComparator, which records whether the account changed. saveAccountInfo then stores the
 * account, getLoginAccountToken trades the authorization code for an access token, and
 * getLoginUserInfo fetches the profile, stores it, and reports either success or an account change
 * to the listener. Most state lives in the MemberSPUtils singleton (open id, change flag, country
 * code, token, profile), so later steps read what earlier steps wrote. signOutAccount wipes that
 * state, broadcasts locally and signs out remotely. openAccountRealNameAuth opens a web page whose
 * result comes back through AccountRealNameResultCallBack.
 */
package com.huawei.videoeditor.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.picker.AccountPickerManager;
import com.huawei.hms.support.picker.request.AccountPickerParams;
import com.huawei.hms.support.picker.request.AccountPickerParamsHelper;
import com.huawei.hms.support.picker.result.AuthAccountPicker;
import com.huawei.hms.support.picker.service.AccountPickerService;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.Util;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.ProviderHolder;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.MiscUtils;
import com.huawei.hms.videoeditor.apk.support.ResultCallback;
import com.huawei.hms.videoeditor.apk.support.GenericListener;
import com.huawei.hms.videoeditor.apk.support.NetworkHelper;
import com.huawei.hms.videoeditor.apk.support.OperationResult;
import com.huawei.hms.videoeditor.apk.support.StringFormatUtil;
import com.huawei.hms.videoeditor.apk.support.LogUtil;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.http.request.base.AccountTokenToSDKUtils;
import com.huawei.hms.videoeditor.common.utils.PhoneInfoUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.manager.KeyStoreManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogExecutor;
import com.huawei.hwidauth.datatype.DeviceInfo;
import com.huawei.hwidauth.ui.WebViewActivity;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.network.MemberException;
import com.huawei.videoeditor.member.network.account.AccountInfoEvent;
import com.huawei.videoeditor.member.network.account.AccountTokenEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountInfoResp;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenResp;
import com.huawei.videoeditor.member.network.repository.AccountRepository;
import com.huawei.videoeditor.member.utils.AccountCountryCodeHelp;
import com.huawei.videoeditor.member.utils.MemberCallBackListener;
import com.huawei.videoeditor.member.utils.MemberErrorCode;
import com.huawei.videoeditor.member.utils.MemberSPUtils;
import com.huawei.videoeditor.member.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Used for integration with huawei account
 */
public class HuaweiAccountManager {
    private static final String TAG = "HuaweiAccountManager";

    /**
     * request accountInfo for result code
     */
    public static final int ACCOUNT_RESULT_CODE = 8888;

    /**
     * request completePhone request code
     */
    public static final int PHONE_REQUEST_CODE = 10001;

    /**
     * Data URI of the VIEW intent that requestCompletePhone sends to the HMS package, with
     * ACCOUNT_TYPE_PARAMETER set to ACCOUNT_TYPE_VALUE as an extra.
     */
    private static final String ACCOUNT_COMPLETE_SCHEMA = "hwid://com.huawei.hwid/BindAccount";

    /**
     * sign in error code when no network is available
     */
    private static final int ACCOUNT_LOGIN_NO_NETWORK_ERROR = 2005;

    private static final int ACCOUNT_LOGOUT_ACTION_CODE = 200;

    /**
     * account login timeout
     */
    public static final int ACCOUNT_LOGIN_TIMEOUT = 5000;

    /**
     * client type,from hms
     */
    private static final String ACCOUNT_REQUEST_CLIENT_TYPE = "7";

    /**
     * account complete info type
     */
    public static final String ACCOUNT_TYPE_PARAMETER = "accountType";

    /**
     * hms account type
     */
    public static final String ACCOUNT_TYPE_VALUE = "2";

    /**
     * event loginState
     */
    public static final String LOGIN_STATE_EVENT = "login_state";

    /**
     * Status text that AccountRealNameResultCallBack treats as success. The comparison uses exact
     * equals, so only "ok" and the upper-case form below match; "Ok" or "ok " count as failure.
     */
    private static final String ACCOUNT_REAL_NAME_RESULT_MESSAGE = "ok";

    private static final String ACCOUNT_REAL_NAME_UP_RESULT_MESSAGE = "OK";

    /**
     * Holds sign-out listeners; register skips nulls and entries already present by equals, and
     * unregister removes one entry.
     */
    private ArrayList<IAccountReceiverListener> signOutListeners = new ArrayList<>();

    /**
     * Always an application context, so this manager never holds on to an Activity. Every
     * broadcast, key-store and service call in this class goes through it.
     */
    private Context mAppContext;

    /**
     * Device-info JSON, built lazily by getDeviceInfo and reused for the lifetime of this
     * instance.
     */
    private String mDeviceInfo;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * construction must happen on a Looper thread such as the main thread. The silent sign-in
     * timeout uses it to move its listener call off the Timer thread.
     */
    private final Handler handler = new Handler();

    /**
     * Resolves an application context in three steps: a null argument falls back to the library
     * application context, a context whose getApplicationContext() returns null also falls back,
     * and otherwise the argument's application context is used.
     */
    public HuaweiAccountManager(Context context) {
        // Prevent the context from being empty and causing a null pointer.
        if (context == null) {
            this.mAppContext = HVEEditorLibraryApplication.getContext();
        } else {
            if (context.getApplicationContext() == null) {
                this.mAppContext = HVEEditorLibraryApplication.getContext();
            } else {
                this.mAppContext = context.getApplicationContext();
            }
        }
    }

    /**
     * Compares the open id from a fresh sign-in with the one cached earlier and sets the
     * persistent account-change flag, which getLoginUserInfo later reads. If either id is empty,
     * it returns without touching the flag, so whatever value was stored before is kept.
     */
    private void accountComparator(String sigInUserId, String localUserOpenId,
        IAccountLoginStatusListener listener) {
        if (TextUtils.isEmpty(sigInUserId) || TextUtils.isEmpty(localUserOpenId)) {
            SmartLog.e(TAG, "sigInUserId is null");
            return;
        }
        if (!sigInUserId.equals(localUserOpenId)) {
            SmartLog.i(TAG, "sigInUserId !=  localUserOpenId remove account info");
            SmartLog.i(TAG, "account change");
            // On a different account this clears every cached field through signOutAccount, which
            // also resets the change flag to false and the stored open id to empty.
            clearAccountCache(listener);
            // The true flag must be written after clearAccountCache, because the sign-out inside
            // it sets the flag back to false.
            MemberSPUtils.getInstance().setAccountChange(true);
        } else {
            MemberSPUtils.getInstance().setAccountChange(false);
            SmartLog.i(TAG, "account same");
        }
    }

    /**
     * Builds the interactive picker request: redirect URL, device info, the GRS app name, the
     * access token, the authorization code, and the full scope list, always taken with privacy
     * consent assumed.
     */
    private AccountPickerParams getAccountPickerParams(String redirectUrl, String deviceInfo) {
        return new AccountPickerParamsHelper(AccountPickerParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setRedirecturl(redirectUrl)
            .setDeviceInfo(deviceInfo)
            .setGrsAppName("petalVideoEditor")
            .setAccessToken()
            .setScopeList(getScopeList(true))
            .setAuthorizationCode()
            .createParams();
    }

    /**
     * First network step after sign-in: exchanges the authorization code for an access token and
     * the UCS user info, then passes control to getLoginUserInfo. Every failure path signs out
     * locally and remotely before notifying the listener, so the listener never sees an error
     * while stale login data is still cached.
     */
    private void getLoginAccountToken(String code, IAccountLoginStatusListener getLoginStatusListener,
        boolean isSilentType, String countryCode) {
        SmartLog.i(TAG, "getLoginAccountToken");

        AccountTokenEvent accountTokenEvent = new AccountTokenEvent();
        String rsaPublicKey = KeyStoreManager.getInstance(mAppContext).getUCSPublicKey();
        // A missing UCS public key stops the flow before any request and reports error code
        // 4001012.
        if (TextUtils.isEmpty(rsaPublicKey)) {
            SmartLog.e(TAG, "ucs get public key is null");
            signOutAccount(mAppContext);
            getLoginStatusListener.onSignInErrorEvent(4001012);
            return;
        }
        accountTokenEvent.setRsaPublicKey(rsaPublicKey);
        accountTokenEvent.setCode(code);
        SmartLog.i(TAG, "[timeConsumed] HuaweiAccountManager silentSignIn getAccountTokenData start" + System.currentTimeMillis());
        AccountRepository.getAccountTokenData(accountTokenEvent, new MemberCallBackListener() {
            @Override
            public void onFinish(Object object) {
                EditorUtils.logInfoWithTimestamp(CommonUtils.newBuilderWith("[timeConsumed] HuaweiAccountManager silentSignIn getAccountTokenData onFinish"), TAG);

                if (!(object instanceof AccountTokenResp)) {
                    SmartLog.e(TAG, "getLoginAccountToken response is null");
                    signOutAccount(mAppContext);
                    getLoginStatusListener.onSignInErrorEvent(4001013);
                    return;
                }
                AccountTokenResp accountTokenResp = (AccountTokenResp) object;
                String accessToken = accountTokenResp.getAccessToken();
                // The token is stored before the emptiness check, so an empty token replaces the
                // cached one before the sign-out runs.
                MemberSPUtils.getInstance().setAccountTokenValue(accessToken);
                if (TextUtils.isEmpty(accessToken)) {
                    SmartLog.e(TAG, "getLoginAccountToken token is null");
                    signOutAccount(mAppContext);
                    getLoginStatusListener.onSignInErrorEvent(4001013);
                    return;
                }
                // The SDK receives the token only after it is known to be non-empty.
                AccountTokenToSDKUtils.getInstance().setAccountTokenToSDK(accessToken);

                String ucsServiceToken = accountTokenResp.getUserInfo();
                if (TextUtils.isEmpty(ucsServiceToken)) {
                    SmartLog.e(TAG, "getLoginAccountToken ucs userinfo is null");
                    signOutAccount(mAppContext);
                    getLoginStatusListener.onSignInErrorEvent(4001013);
                    return;
                }
                // The UCS user info is cached only once both it and the token are present. Missing
                // user info reports 4001013 like the other failures.
                MemberSPUtils.getInstance().setLoginUserInfoValue(ucsServiceToken);
                getLoginUserInfo(accessToken, getLoginStatusListener, isSilentType, countryCode);
            }

            @Override
            public void onError(MemberException exception) {
                SmartLog.i(TAG, "[timeConsumed] HuaweiAccountManager silentSignIn getAccountTokenData onError" +
                    System.currentTimeMillis());
                String error = exception.getMessage();
                // Silent flows suppress the toast; interactive flows let handleHttpError decide
                // whether to show one.
                if (!isSilentType) {
                    handleHttpError("getLoginAccountToken", exception);
                }

                CommonUtils.logError("imeConsumed] HuaweiAccountManage onError == ", error, TAG);
                signOutAccount(mAppContext);
                getLoginStatusListener.onSignInErrorEvent(4001013);
            }
        });
    }

    /**
     * Second network step: fetches the profile with the access token, caches it, and decides which
     * listener event to fire. The display name is required, while the login ID, head picture URL
     * and user id are stored only when non-empty.
     */
    private void getLoginUserInfo(String serviceToken, IAccountLoginStatusListener getLoginStatusListener,
        boolean isSilentType, String countryCode) {
        SmartLog.i(TAG, "[timeConsumed] HuaweiAccountManager silentSignIn getLoginUserInfo start"
            + System.currentTimeMillis());
        SmartLog.i(TAG, "getLoginUserInfo");
        AccountInfoEvent accountInfoEvent = new AccountInfoEvent();
        accountInfoEvent.setAccountToken(serviceToken);
        AccountRepository.getAccountInfoData(accountInfoEvent, new MemberCallBackListener() {

            @Override
            public void onFinish(Object object) {
                EditorUtils.logInfoWithTimestamp(CommonUtils.newBuilderWith("[timeConsumed] HuaweiAccountManager silentSignIn getAccountInfoData onFinish"), TAG);

                // A response of the wrong type reports 4001013 here without calling
                // signOutAccount.
                if (!(object instanceof AccountInfoResp)) {
                    getLoginStatusListener.onSignInErrorEvent(4001013);
                    return;
                }

                AccountInfoResp accountInfoResp = (AccountInfoResp) object;
                String name = accountInfoResp.getDisplayName();
                if (TextUtils.isEmpty(name)) {
                    SmartLog.e(TAG, "Refresh account displayName is null");
                    signOutAccount(mAppContext);
                    getLoginStatusListener.onSignInErrorEvent(4001013);
                    return;
                }
                // The account is marked as logged in only after a display name has been confirmed.
                MemberSPUtils.getInstance().setAccountLogin(true);

                MemberSPUtils.getInstance().setAccountUserNickName(name);
                String headUrl = accountInfoResp.getHeadPictureURL();
                String loginID = accountInfoResp.getLoginID();
                if (TextUtils.isEmpty(loginID)) {
                    SmartLog.e(TAG, "loginID is empty");
                } else {
                    MemberSPUtils.getInstance().setAccountLoginID(loginID);
                }
                if (TextUtils.isEmpty(headUrl)) {
                    SmartLog.e(TAG, "account head url is null");
                } else {
                    MemberSPUtils.getInstance().setAccountUserProfile(headUrl);
                }
                String userId = accountInfoResp.getUserId();
                if (TextUtils.isEmpty(userId)) {
                    SmartLog.e(TAG, "account userId is null");
                } else {
                    // The same user id goes to tracking, analytics and the preferences cache, so
                    // all three stay in step.
                    TrackField.setTrackUid(userId);
                    HianalyticsLogExecutor.INSTANCE.setUserId(userId);
                    MemberSPUtils.getInstance().setAccountUserId(userId);
                }
                // When the service country code changed, none of the listener callbacks fire and
                // the sticky login event is not set; the log line is the only outcome.
                boolean countrychanged = saveCountryCodeAndInitGrs(countryCode);
                if (!countrychanged) {
                    // Reads the flag that accountComparator set before the token request. A
                    // changed account gets onSignInChangeEvent and the same one gets
                    // onSignInSuccessEvent, both with the access token.
                    if (MemberSPUtils.getInstance().isAccountChange()) {
                        getLoginStatusListener.onSignInChangeEvent(serviceToken);
                    } else {
                        getLoginStatusListener.onSignInSuccessEvent(serviceToken);
                    }
                    AccountInfo accountInfo = new AccountInfo();
                    // The age range is read back from ChildModelUtils, which saveAccountInfo
                    // filled from the sign-in result earlier in the flow.
                    accountInfo.setAgeRange(ChildModelUtils.getInstance().getAccountUserAgeRange());
                    accountInfo.setUserName(name);
                    accountInfo.setAvatarUri(headUrl);
                    accountInfo.setLoginID(loginID);
                    EditorUtils.logInfoWithTimestamp(new StringBuilder().append("[timeConsumed] HuaweiAccountManager silentSignIn onSingInAccountInfo"), TAG);
                    getLoginStatusListener.onSingInAccountInfo(accountInfo);
                    if (!isSilentType) {
                        // Only interactive sign-in sets the sticky login-state event to true;
                        // signOutAccount sets it back to false.
                        HiDataBusUtils.INSTANCE.with(LOGIN_STATE_EVENT).setStickyData(true);
                    }

                } else {
                    SmartLog.i(TAG, "country code changed need restart");
                }
            }

            @Override
            public void onError(MemberException exception) {
                SmartLog.i(TAG, "[timeConsumed] HuaweiAccountManager silentSignIn getAccountInfoData onError" +
                    System.currentTimeMillis());
                SmartLog.e(TAG, exception.getMemberErrorCode());
                if (!isSilentType) {
                    handleHttpError("getLoginUserInfo", exception);
                }
                // signOutAccount returns true when the country code changed. In that case no error
                // event is sent after the sign-out.
                if (signOutAccount(mAppContext)) {
                    return;
                }
                getLoginStatusListener.onSignInErrorEvent(4001013);
            }
        });
    }

    /**
     * An accountType of -1 picks the overload without an account type; both sign-in entry points
     * in this class pass 1.
     */
    private AccountPickerService getService(Context context, AccountPickerParams authParams, int accountType) {
        return accountType == -1 ? AccountPickerManager.getService(context,
            authParams) : AccountPickerManager.getService(context, authParams, accountType);
    }

    /**
     * Shows the generic failure toast only when the member error code maps to UNKNOWN_ERROR or
     * SHOW_HITS_ERROR; any other category stays silent.
     */
    private void handleHttpError(String event, MemberException exception) {
        MemberErrorCode.ErrorCodeHandle errorCodeHandle = MemberErrorCode
            .getErrorCodeType(exception.getMemberErrorCode());
        if (errorCodeHandle == MemberErrorCode.ErrorCodeHandle.UNKNOWN_ERROR
            || errorCodeHandle == MemberErrorCode.ErrorCodeHandle.SHOW_HITS_ERROR) {
            ToastUtils.makeText(HVEApplication.getInstance().getAppContext(), R.string.result_illegal).show();
        }
    }

    /**
     * Receives the outcome of openAccountRealNameAuth through AccountRealNameResultCallBack.
     */
    public interface IAccountRealNameListener {
        /**
         * called with the real name verification result
         *
         * @param status whether the real name verification succeeded
         */
        void onRealNameStatusSuccess(boolean status);

        /**
         * Called with 4001014 when the result carries no operation result or an empty status
         * message.
         */
        void onRealNameStatusError(int errorCode);
    }

    /**
     * Callbacks for the sign-in flows. A successful sign-in brings either onSignInSuccessEvent or
     * onSignInChangeEvent, followed by onSingInAccountInfo.
     */
    public interface IAccountLoginStatusListener {
        /**
         * when huaweiId sign successfully
         *
         * @param token HuaWeiId token
         */
        void onSignInSuccessEvent(String token);

        /**
         * when huaweiId sign successfully,send userInfo
         *
         * @param accountInfo signed in account information
         */
        void onSingInAccountInfo(AccountInfo accountInfo);

        /**
         * when huaweiId sign failed
         */
        void onSignInErrorEvent(int errorCode);

        /**
         * when huaweiId account changed
         *
         * @param token HuaWeiId token
         */
        void onSignInChangeEvent(String token);

        /**
         * when huaweiId sign out
         */
        void onSignOutEvent();
    }

    /**
     * Receives the access token, or the failure message, from getATFromAppId.
     */
    public interface ATFromAppIdListener {
        void onATSuccess(String accessToken);

        void onATFailure(String message);
    }

    /**
     * Turns the real-name operation result into listener calls. A status message of "ok" or "OK"
     * persists the real-name status and reports true; any other non-empty message reports false.
     * For example, the param-error path of openAccountRealNameAuth builds OperationResult(404,
     * "openRealNameInfo param error"), which reaches onRealNameStatusSuccess(false) and not
     * onRealNameStatusError.
     */
    public static class AccountRealNameResultCallBack implements ResultCallback<ProviderHolder> {
        public IAccountRealNameListener realNameListener;

        public AccountRealNameResultCallBack(IAccountRealNameListener accountRealNameListener) {
            realNameListener = accountRealNameListener;
        }

        @Override
        public void onResult(ProviderHolder resultFromJsb) {
            OperationResult operationResult = resultFromJsb.provider;
            // A null provider and an empty status message both lead to
            // onRealNameStatusError(4001014); only a non-empty message reaches the true or false
            // branch.
            if (operationResult != null) {
                String statusMessage = operationResult.statusMessage;
                if (TextUtils.isEmpty(statusMessage)) {
                    realNameListener.onRealNameStatusError(4001014);
                    SmartLog.e(TAG, "AccountRealNameResultCallBack statusMessage is empty");
                    return;
                }
                if (statusMessage.equals(ACCOUNT_REAL_NAME_RESULT_MESSAGE)
                    || statusMessage.equals(ACCOUNT_REAL_NAME_UP_RESULT_MESSAGE)) {
                    // Only a success persists the flag; a false result leaves any earlier stored
                    // status unchanged.
                    MemberSPUtils.getInstance().setAccountRealNameStatus(true);
                    realNameListener.onRealNameStatusSuccess(true);
                    SmartLog.e(TAG, "AccountRealNameResultCallBack success");
                } else {
                    SmartLog.e(TAG, "AccountRealNameResultCallBack fail");
                    realNameListener.onRealNameStatusSuccess(false);
                }
                SmartLog.d(TAG, "openAccountRealNameAuth StatusMessage ==" + statusMessage);
                SmartLog.d(TAG, "openAccountRealNameAuth { StatusCode :" + operationResult.statusCode + ",OperateCode"
                    + " : 0}");
            } else {
                SmartLog.e(TAG, "openAccountRealNameAuth status is null");
                realNameListener.onRealNameStatusError(4001014);
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process get the
     * sign-out action.
     */
    private void sendLocalAccountSignOutBroadcast() {
        SmartLog.i(TAG, "send account sign out Broadcast");
        Intent intent = new Intent();
        intent.setAction("com.huawei.videoEditor.ACTION_SIGN_OUT");
        LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
    }

    /**
     * Remote sign-out through the picker service, with the same redirect URL and device info used
     * for sign-in. The outcome is only logged by the static success and failure handlers.
     */
    private void signOut() {
        AccountPickerParams params = new AccountPickerParamsHelper(
            AccountPickerParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setRedirecturl(getRedirectUrl())
            .setDeviceInfo(getDeviceInfo(mAppContext))
            .setAccessToken()
            .setIdToken()
            .createParams();

        Task2<Void> task = AccountPickerManager.getService(mAppContext, params).signOut();

        task.addOnSuccessListener(HuaweiAccountManager::onSignOutSuccess);
        task.addOnFailureListener(HuaweiAccountManager::onSignOutFailure);
    }

    /**
     * Runs a silent sign-in to see whether the HMS account still matches the cached open id. That
     * id is read before the asynchronous call, so the result is compared with the value cached at
     * call time. The local-sign-out flag is cleared first.
     */
    public void checkSignInAccount(final IAccountLoginStatusListener loginStatusListener) {
        String sigInUserId = MemberSPUtils.getInstance().getAccountOpenId();
        MemberSPUtils.getInstance().setAccountLocalSignOut(false);
        AccountAuthParams authParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setScopeList(getScopeList(true))
            .setAuthorizationCode()
            .createParams();
        // The success and failure lambdas route through the static on* bridge methods at the end
        // of the class.
        Task2<AuthAccount> task = AccountAuthManager.getService(mAppContext, authParam).silentSignIn();
        SmartLog.i(TAG, "[timeConsumed] HuaweiAccountManager checkSignInAccount time "
            + System.currentTimeMillis());
        task.addOnSuccessListener(account -> onCheckSignInAccountSuccess(loginStatusListener, sigInUserId, account));
        task.addOnFailureListener(e -> onCheckSignInAccountFailure(this, loginStatusListener, e));
    }

    /**
     * Signs out through signOutAccount and returns whether the country code changed. Only then is
     * onSignOutEvent sent; otherwise the caller decides what to report.
     */
    public boolean clearAccountCache(IAccountLoginStatusListener loginListener) {
        SmartLog.i(TAG, "clearAccountCache");
        boolean isCountryCodeChanged = signOutAccount(mAppContext);
        if (isCountryCodeChanged) {
            loginListener.onSignOutEvent();
        }
        return isCountryCodeChanged;
    }

    /**
     * Obtains an access token for another app id by silent sign-in under that sub-app id. Returns
     * null at once if the service rejects the id; otherwise returns a task that the listener
     * bridges complete with the token, or with null on failure.
     */
    public Task2<String> getATFromAppId(Context context, String appId, final ATFromAppIdListener atFromAppIdListener) {
        AccountAuthService service = AccountAuthManager
            .getService(context, new AccountAuthParamsHelper(
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAccessToken()
                .createParams());

        try {
            service.setSubAppId(appId);
        } catch (ApiException exception) {
            return null;
        }

        TaskResultSetter<String> setter = new TaskResultSetter<>();
        Task2<AuthAccount> task = service.silentSignIn();

        task.addOnSuccessListener(account -> onGetATFromAppIdSuccess(setter, atFromAppIdListener, account));
        task.addOnFailureListener(e -> onGetATFromAppIdFailure(setter, atFromAppIdListener, e));

        return setter.task;
    }

    /**
     * The context argument is not used. The JSON is built once from the phone UUID and returned
     * from the cache afterwards.
     */
    public String getDeviceInfo(Context context) {
        if (mDeviceInfo == null) {
            mDeviceInfo = MiscUtils.buildDeviceInfoJson(PhoneInfoUtils.getUUID());
        }
        return mDeviceInfo;
    }

    /**
     * Obtain the account permission scope (including the scope.profile permission,
     * age category, region, real-name status, login ID, and mobile phone number permissions).
     *
     * @param isAgree The current user is of boolean type.
     *                (TRUE (true): The user has agreed to the privacy policy.)
     *                (FALSE (false): The user has not agreed to the privacy policy.)
     * @return Permission list
     */
    public List<Scope> getScopeList(boolean isAgree) {
        // Builds the six scopes in a fixed order: profile, age range, country, real-name state,
        // login id, mobile number. The paths are identical in both branches; consent only chooses
        // where the base URL comes from.
        List<Scope> scopeList = new ArrayList<>();
        String profile;
        String ageRange;
        String country;
        String realname;
        String loginId;
        String mobileNumber;
        if (!isAgree) {
            SmartLog.i(TAG, "getScope with noAgree");
            // Without consent the base URL comes from HuaweiLocalAccountConstantManager instead of
            // the GRS lookup used in the other branch.
            String baseUrl = HuaweiLocalAccountConstantManager.getLocalHwIdBaseUrl(mAppContext);
            profile = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/base.profile");
            ageRange = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/age.range");
            country = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/country");
            realname = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/realname/state");
            loginId = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/loginid");
            mobileNumber = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/mobile.number");

        } else {
            // With consent the base URL is resolved through GRS under the name "HwIdBaseUrl".
            String baseUrl = GrsForAppManager.getInstance().getDomainByName("HwIdBaseUrl");
            profile = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/base.profile");
            ageRange = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/age.range");
            country = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/country");
            realname = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/realname/state");
            loginId = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/loginid");
            mobileNumber = LogMessageBuilder2.appendPath(baseUrl, "/auth/account/mobile.number");
        }
        Scope profileScope = new Scope(profile);
        Scope ageRangeScope = new Scope(ageRange);
        Scope countryScope = new Scope(country);
        Scope realNameScope = new Scope(realname);
        Scope loginIdScope = new Scope(loginId);
        Scope mobileNumberScope = new Scope(mobileNumber);
        scopeList.add(profileScope);
        scopeList.add(ageRangeScope);
        scopeList.add(countryScope);
        scopeList.add(realNameScope);
        scopeList.add(loginIdScope);
        scopeList.add(mobileNumberScope);
        return scopeList;
    }

    /**
     * Handles the picker's activity result. A success with an authorization code runs the
     * comparator, save and token chain with isSilentType false, so HTTP errors may show a toast
     * and success sets the sticky login event.
     */
    public void handleSignInIntent(Intent data, IAccountLoginStatusListener getLoginStatusListener) {
        SmartLog.i(TAG, "handleSignInIntent");
        Task2<AuthAccountPicker> authAccountTask = AccountPickerManager.parseAuthResultFromIntent(data);
        if (authAccountTask.isSuccessful()) {
            // The sign-in is successful. obtain the authorization code from AuthAccount.
            AuthAccountPicker authAccount = authAccountTask.getResult();
            String code = authAccount.getAuthorizationCode();
            // A successful result without a code is reported as 4001010 before the local and
            // remote sign-out runs.
            if (TextUtils.isEmpty(code)) {
                SmartLog.e(TAG, "hms get auth code is null");
                getLoginStatusListener.onSignInErrorEvent(4001010);
                signOutAccount(mAppContext);
                return;
            }
            // Refresh the account information for setting and caching.
            String countryCode = authAccount.getServiceCountryCode();

            String sigInUserId = authAccount.getOpenId();
            String localUserOpenId = MemberSPUtils.getInstance().getAccountOpenId();
            // The comparator may wipe the cached open id, so saveAccountInfo must run after it to
            // store the new id again.
            accountComparator(sigInUserId, localUserOpenId, getLoginStatusListener);
            saveAccountInfo(authAccount.getAgeRange(), authAccount.getOpenId(), countryCode);
            getLoginAccountToken(code, getLoginStatusListener, false, countryCode);
        } else {
            // The sign-in fails.
            Exception exception = authAccountTask.getException();
            // Only ApiException failures are handled; other exception types produce no listener
            // callback and no sign-out.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                // Status 2005 shows the generic toast and is reported as 4001011. Every other
                // status is reported unchanged, after a sign-out.
                if (apiException.getStatusCode() == ACCOUNT_LOGIN_NO_NETWORK_ERROR) {
                    ToastUtils.makeText(mAppContext, R.string.result_illegal).show();
                    signOutAccount(mAppContext);
                    getLoginStatusListener.onSignInErrorEvent(4001011);
                    return;
                }
                signOutAccount(mAppContext);
                getLoginStatusListener.onSignInErrorEvent(apiException.getStatusCode());
                SmartLog.e(TAG, "sign in failed : " + apiException.getStatusCode());
            }
        }
    }

    /**
     * Clears the locally cached account data without signing out from HMS Core.
     */
    public void localSignOutAccount(Context appContext) {
        SmartLog.i(TAG, "localSignOutAccount");
        KeyStoreManager.getInstance(appContext).removeUCSKeyPair();
        MemberSPUtils.getInstance().setAccountLogin(false);
        MemberSPUtils.getInstance().setAccountTokenValue("");
        ChildModelUtils.getInstance().setAccountUserAgeRange("");
        MemberSPUtils.getInstance().setAccountUserProfile("");
        AccountTokenToSDKUtils.getInstance().setAccountTokenToSDK("");
        MemberSPUtils.getInstance().setAccountUserId("");
        HianalyticsLogExecutor.INSTANCE.setUserId("");
        MemberSPUtils.getInstance().setLoginUserInfoValue("");
        MemberSPUtils.getInstance().setAccountChange(false);
        MemberSPUtils.getInstance().setAccountRealNameStatus(false);
        MemberSPUtils.getInstance().setAccountWeakRealNameStatus(false);
        MemberSPUtils.getInstance().setCountryCode("");
    }

    /**
     * Opens the real-name verification page in WebViewActivity. The callback is registered with
     * NetworkHelper before the activity starts, so the result arrives later through
     * AccountRealNameResultCallBack. Checks run in order: null activity, missing parameters, no
     * network. The last two report through the callback; a null activity returns silently.
     */
    public final void openAccountRealNameAuth(Activity activity, String accessToken,
        IAccountRealNameListener accountRealNameListener) {
        String deviceInfo = getDeviceInfo(activity);
        String appName = "petalVideoEditor";
        ResultCallback<ProviderHolder> resultCallback = new AccountRealNameResultCallBack(accountRealNameListener);

        LogUtil.info("HuaweiIdOAuthService", "openRealNameInfo start.");
        if (activity == null) {
            LogUtil.error("HuaweiIdOAuthService", "activity is null.");
            return;
        }

        String transID = StringFormatUtil.createTransId();
        StringFormatUtil.reportBiEvent(activity, 907115010, 0, "enter openRealNameInfo", transID,
            "accountPickerH5.openRealNameInfo", "api_entry");

        // appName is a non-empty constant here, so only the token or the device info can fail this
        // check.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(deviceInfo) || TextUtils
            .isEmpty(appName)) {
            LogUtil.error("HuaweiIdOAuthService", "openRealNameInfo param error");
            StringFormatUtil.reportBiEvent(activity, 907115010, 404, "openRealNameInfo param error", transID,
                "accountPickerH5.openRealNameInfo", "api_ret");
            resultCallback.onResult(new ProviderHolder(new OperationResult(404, "openRealNameInfo param error")));
            return;
        }

        if (!NetworkHelper.isNetworkAvailable(activity)) {
            LogUtil.error("HuaweiIdOAuthService", "network is unavailable.");
            StringFormatUtil.reportBiEvent(activity, 907115010, 2005, "Network is Unavailable", transID,
                "accountPickerH5.openRealNameInfo", "api_ret");
            // The no-network result is marked not completed and carries 2005 with a non-empty
            // message, so the callback reports false and not an error code.
            OperationResult operationResult = new OperationResult(2005, "Network is Unavailable");
            operationResult.completed = false;
            resultCallback.onResult(new ProviderHolder(operationResult));
            return;
        }

        try {
            // Registering the callback before startActivity means the page has a receiver for its
            // result as soon as it opens.
            NetworkHelper.setResultCallback(resultCallback);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("key_app_id", Util.getAppId(activity));
            intent.putExtra("key_access_token", accessToken);
            intent.putExtra("reqClientType", ACCOUNT_REQUEST_CLIENT_TYPE);
            intent.putExtra("key_transId", transID);
            intent.putExtra("key_device_info", (Parcelable) DeviceInfo.c(activity, deviceInfo));
            intent.putExtra("key_oper", "from_open_realNameInfo");
            intent.putExtra("grs_app_name", appName);
            // Resolution is limited to this app's package.
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
        } catch (IllegalArgumentException e) {
            LogUtil.error("HuaweiIdOAuthService", "openRealNameInfo IllegalArgumentException");
            StringFormatUtil.reportBiEvent(activity, 907115010, 404, "IllegalArgumentException:" + e.getMessage(),
                transID, "accountPickerH5.openRealNameInfo", "api_ret");
        } catch (RuntimeException e) {
            LogUtil.error("HuaweiIdOAuthService", "RuntimeException");
            StringFormatUtil.reportBiEvent(activity, 907115010, 404, "RuntimeException:" + e.getMessage(), transID,
                "accountPickerH5.openRealNameInfo", "api_ret");
        } catch (Exception e) {
            LogUtil.error("HuaweiIdOAuthService", "Exception");
            String message = EditorUtils.exceptionMessage(e, new StringBuilder().append("Exception:"));
            StringFormatUtil.reportBiEvent(activity, 907115010, 404, message, transID, "accountPickerH5.openRealNameInfo",
                "api_ret");
        }
    }

    /**
     * Null listeners and listeners already present, by equals, are ignored.
     */
    public void registerHuaweiAccountSignOutListener(IAccountReceiverListener listener) {
        if (listener == null) {
            return;
        }
        if (!signOutListeners.contains(listener)) {
            signOutListeners.add(listener);
        }
    }

    /**
     * Stores the age range and open id and initializes GRS with the country code unconditionally.
     * Comparing with the previous code is left to saveCountryCodeAndInitGrs.
     */
    public void saveAccountInfo(String ageRange, String openId, String countryCode) {
        ChildModelUtils.getInstance().setAccountUserAgeRange(ageRange);
        MemberSPUtils.getInstance().setAccountOpenId(openId);
        AccountCountryCodeHelp.initGrsClient(countryCode);
    }

    /**
     * The comparison runs before the new code is stored, and GRS is re-initialized only when the
     * code changed. The return value decides whether getLoginUserInfo fires any listener events.
     */
    public boolean saveCountryCodeAndInitGrs(String countryCode) {
        boolean countryChanged = AccountCountryCodeHelp.compareCountryCode(mAppContext, countryCode);
        MemberSPUtils.getInstance().setCountryCode(countryCode);
        if (countryChanged) {
            AccountCountryCodeHelp.initGrsClient(countryCode);
        }
        return countryChanged;
    }

    /**
     * Fragment variant of the interactive sign-in. Unlike the Activity variant, it does not reset
     * the local-sign-out flag. The intent is built before the fragment check, and a fragment that
     * is null or not added returns without launching.
     */
    public void signInAccount(Fragment fragment) {
        SmartLog.i(TAG, "signInAccount");
        if (getDeviceInfo(mAppContext) == null) {
            SmartLog.e(TAG, "getDeviceInfo is null");
            return;
        }
        AccountPickerParams param = getAccountPickerParams(getRedirectUrl(), getDeviceInfo(mAppContext));
        AccountPickerService service = getService(mAppContext, param, 1);
        Intent intent = service.signIn();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fragment.startActivityForResult(intent, ACCOUNT_RESULT_CODE);
    }

    /**
     * Convenience overload: no dialog flag and no live-video timeout.
     */
    public void signInSilentAccount(boolean isAgree, IAccountLoginStatusListener loginStatusListener) {
        signInSilentAccount(false, isAgree, false, loginStatusListener);
    }

    /**
     * Full sign-out. It clears the sticky login event, the UCS key pair and every cached account
     * field, sets the local-sign-out flag, resets GRS to an empty country code, broadcasts locally
     * and signs out remotely. It returns whether the country code changed, which clearAccountCache
     * and getLoginUserInfo use to decide what to report.
     */
    public boolean signOutAccount(Context appContext) {
        SmartLog.i(TAG, "signOutAccount");
        HiDataBusUtils.INSTANCE.with(LOGIN_STATE_EVENT).setStickyData(false);
        KeyStoreManager.getInstance(appContext).removeUCSKeyPair();
        MemberSPUtils.getInstance().setAccountLogin(false);
        MemberSPUtils.getInstance().setAccountTokenValue("");
        ChildModelUtils.getInstance().setAccountUserAgeRange("");
        MemberSPUtils.getInstance().setAccountUserProfile("");
        AccountTokenToSDKUtils.getInstance().setAccountTokenToSDK("");
        MemberSPUtils.getInstance().setAccountUserId("");
        HianalyticsLogExecutor.INSTANCE.setUserId("");
        MemberSPUtils.getInstance().setAccountUserNickName("");
        MemberSPUtils.getInstance().setAccountLocalSignOut(true);
        MemberSPUtils.getInstance().setAccountLoginID("");
        MemberSPUtils.getInstance().setAccountOpenId("");
        MemberSPUtils.getInstance().setLoginUserInfoValue("");
        MemberSPUtils.getInstance().setAccountChange(false);
        MemberSPUtils.getInstance().setAccountRealNameStatus(false);
        MemberSPUtils.getInstance().setAccountWeakRealNameStatus(false);
        // The country comparison is taken before the stored code is cleared and GRS
        // re-initialized, so it still sees the signed-in state.
        boolean isCountryCodeChanged = AccountCountryCodeHelp.logoutCompareCountryCodeChanged(mAppContext);
        MemberSPUtils.getInstance().setCountryCode("");
        AccountCountryCodeHelp.initGrsClient("");
        sendLocalAccountSignOutBroadcast();
        signOut();
        return isCountryCodeChanged;
    }

    /**
     * Silent sign-in with a chosen scope set. The success listener, the failure listener and an
     * optional watchdog timer race to finish first, and isLoginReturn.getAndSet lets only the
     * first one report. The watchdog runs only when isLiveVideo is true.
     */
    public void signInSilentAccount(boolean isShowDialog, boolean isAgree, boolean isLiveVideo, final IAccountLoginStatusListener loginStatusListener) {
        String localUserOpenId = MemberSPUtils.getInstance().getAccountOpenId();
        MemberSPUtils.getInstance().setAccountLocalSignOut(false);
        AccountAuthParams authParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setScopeList(getScopeList(isAgree))
            .setAuthorizationCode()
            .createParams();
        Task2<AuthAccount> task = AccountAuthManager.getService(mAppContext, authParam).silentSignIn();
        EditorUtils.logInfoWithTimestamp(CommonUtils.newBuilderWith("[timeConsumed] HuaweiAccountManager silentSignIn time"), TAG);

        // A one-element array and an AtomicBoolean let the success listener, the failure lambda and
        // the TimerTask below share writable flags, because locals captured by anonymous classes and
        // lambdas must be effectively final.
        final AtomicBoolean isLoginReturn = new AtomicBoolean();
        // Set by the failure path when clearAccountCache reports a country change, so the timer
        // stops without reporting a timeout.
        final Boolean[] isNeedExitDialog = {false};
        task.addOnSuccessListener(new GenericListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                EditorUtils.logInfoWithTimestamp(CommonUtils.newBuilderWith("[timeConsumed] HuaweiAccountManager silentSignIn task success time "), TAG);

                // A success that arrives after the timeout or a failure has already been handled
                // is dropped here.
                if (isLoginReturn.getAndSet(true)) {
                    return;
                }
                if (authAccount == null) {
                    SmartLog.e(TAG, "signInSilenceAccount error authAccount is null");
                    loginStatusListener.onSignInErrorEvent(4001013);
                    return;
                }
                String sigInUserId = authAccount.getOpenId();
                // The comparator runs before saveAccountInfo because it may clear the cached open
                // id that saveAccountInfo then writes again.
                accountComparator(sigInUserId, localUserOpenId, loginStatusListener);

                SmartLog.i(TAG, "signInSilenceAccount onSuccess");
                String countryCode = authAccount.getServiceCountryCode();
                // Age range, open id and GRS are saved even when the authorization code below
                // turns out to be empty.
                saveAccountInfo(authAccount.getAgeRange(), sigInUserId, countryCode);
                String authCode = authAccount.getAuthorizationCode();
                if (TextUtils.isEmpty(authCode)) {
                    SmartLog.e(TAG, "signInSilenceAccount error authCode is null");
                    EditorUtils.logInfoWithTimestamp(new StringBuilder().append("[timeConsumed] HuaweiAccountManager silentSignIn authCode is null"), TAG);
                    loginStatusListener.onSignInErrorEvent(4001010);
                    return;
                }
                EditorUtils.logInfoWithTimestamp(CommonUtils.newBuilderWith("[timeConsumed] HuaweiAccountManager silentSignIn getLoginAccountToken start"), TAG);

                // isSilentType true keeps HTTP error toasts and the sticky login event out of the
                // follow-up requests.
                getLoginAccountToken(authCode, loginStatusListener, true, countryCode);
            }
        });
        task.addOnFailureListener((Exception e) -> {
            EditorUtils.logInfoWithTimestamp(CommonUtils.newBuilderWith("[timeConsumed] HuaweiAccountManager silentSignIn task failed time"), TAG);

            if (isLoginReturn.getAndSet(true)) {
                return;
            }
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                SmartLog
                    .e(TAG,
                        CommonUtils.newBuilderWith("signInSilenceAccount onFailure status:").append(apiException.getStatusCode()).toString());
                // When the country code changed, clearAccountCache has already sent
                // onSignOutEvent, so the error event and the ACTION_SIGN_ERROR broadcast are
                // skipped.
                isNeedExitDialog[0] = clearAccountCache(loginStatusListener);
                if (isNeedExitDialog[0]) {
                    return;
                }
                loginStatusListener.onSignInErrorEvent(apiException.getStatusCode());
                Intent intent = new Intent();
                intent.setAction("com.huawei.videoEditor.ACTION_SIGN_ERROR");
                LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
            } else {
                // Non-API exceptions are reported as -1 without clearing the cache.
                loginStatusListener.onSignInErrorEvent(-1);
            }
        });
        if (!isLiveVideo) {
            return;
        }
        // Worked timing: the task first runs after 10 ms and then every 500 ms, at about 10, 510,
        // and so on up to 5010 ms. At 5010 ms more than 5000 ms have passed, so if nothing has
        // answered yet, error 4001100 is posted about 50 ms later. Worst case is roughly 5.06 s.
        final long timeStart = System.currentTimeMillis();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isNeedExitDialog[0]) {
                    SmartLog.i(TAG, "account country out of service");
                    timer.cancel();
                } else if (isLoginReturn.get()) {
                    SmartLog.i(TAG, "silent login return.");
                    timer.cancel();
                } else {
                    if (System.currentTimeMillis() - timeStart > ACCOUNT_LOGIN_TIMEOUT
                        && isLoginReturn.compareAndSet(false, true)) {
                        SmartLog.e(TAG, "silent login timeout.");
                        // The error is posted through the handler, which runs it on the handler's
                        // Looper thread and not on the Timer's background thread.
                        handler.postDelayed(() -> loginStatusListener.onSignInErrorEvent(4001100), 50);
                        timer.cancel();
                    }
                }
            }
        }, 10, 500);
    }

    /**
     * Uses ACCOUNT_RESULT_CODE as the request code, which the caller's onActivityResult should
     * hand to handleSignInIntent.
     */
    public void signInAccount(Activity activity) {
        signInAccount(activity, ACCOUNT_RESULT_CODE);
    }

    /**
     * Resets the local-sign-out flag before building the intent. A null activity returns only
     * after the picker intent has been created.
     */
    public void signInAccount(Activity activity, int requestCode) {
        MemberSPUtils.getInstance().setAccountLocalSignOut(false);
        SmartLog.i(TAG, "signInAccount");
        if (getDeviceInfo(mAppContext) == null) {
            SmartLog.e(TAG, "getDeviceInfo is null");
            return;
        }
        AccountPickerParams param = getAccountPickerParams(getRedirectUrl(), getDeviceInfo(mAppContext));
        AccountPickerService service = getService(mAppContext, param, 1);
        Intent intent = service.signIn();
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Resolved through GRS, so the redirect URL follows the GRS client that saveAccountInfo and
     * signOutAccount re-initialize.
     */
    private String getRedirectUrl() {
        return GrsForAppManager.getInstance().getDomainByName("HwIdRedirectUrl");
    }

    /**
     * Completes the token task with null and passes the exception message to the listener, if one
     * was given.
     */
    private static void handleATFromAppIdFailure(TaskResultSetter<String> setter,
        ATFromAppIdListener atFromAppIdListener, Exception exception) {
        setter.setResult(null);
        if (atFromAppIdListener != null) {
            atFromAppIdListener.onATFailure(exception.getMessage());
        }
    }

    private static void signOutFailure(Exception e) {
        SmartLog.e(TAG, "signOut onFailure");
    }

    private static void signOutSuccess(Void aVoid) {
        SmartLog.e(TAG, "signOut onSuccess");
    }

    /**
     * A null account completes the task with null and does not call the listener. Otherwise the
     * listener receives the token read back from the task's result.
     */
    private static void handleATFromAppIdSuccess(TaskResultSetter<String> setter,
        ATFromAppIdListener atFromAppIdListener, AuthAccount authAccount) {
        if (authAccount == null) {
            setter.setResult(null);
            return;
        }

        String accessToken = authAccount.getAccessToken();
        setter.setResult(accessToken);
        if (atFromAppIdListener != null) {
            atFromAppIdListener.onATSuccess(setter.task.getResult());
        }
    }

    /**
     * The error code is reported first. Cached data is cleared only if the cache still says logged
     * in, so an already signed-out state is not cleared a second time.
     */
    private void checkSignInAccountFailure(IAccountLoginStatusListener loginStatusListener, Exception exception) {
        EditorUtils.logInfoWithTimestamp(CommonUtils.newBuilderWith("[timeConsumed] HuaweiAccountManager silentSignIn task failed time "), TAG);

        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            SmartLog.e(TAG, "signInSilenceAccount onFailure status:" + apiException.getStatusCode());
            loginStatusListener.onSignInErrorEvent(apiException.getStatusCode());
            if (MemberSPUtils.getInstance().getAccountLogin()) {
                clearAccountCache(loginStatusListener);
            }
        } else {
            loginStatusListener.onSignInErrorEvent(-1);
        }
    }

    /**
     * Opens the HMS bind-account page for completing a phone number; the result comes back under
     * PHONE_REQUEST_CODE. Any exception, for example from a missing HMS package or activity, is
     * logged only by its class name.
     */
    public static void requestCompletePhone(Activity activity) {
        try {
            SmartLog.i(TAG, "requestCompletePhone");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ACCOUNT_COMPLETE_SCHEMA));
            String hmsPackageName = HMSPackageManager.getInstance(activity).getHMSPackageName();
            intent.setPackage(hmsPackageName);
            intent.putExtra(ACCOUNT_TYPE_PARAMETER, ACCOUNT_TYPE_VALUE);
            activity.startActivityForResult(intent, PHONE_REQUEST_CODE);
        } catch (Exception e) {
            SmartLog.e(TAG,
                CommonUtils.newBuilderWith("exception getClassName: ").append(e.getClass().getSimpleName()).toString());
        }
    }

    /**
     * A matching open id produces no callback at all. A different non-empty id produces
     * onSignInChangeEvent with an empty token. For example, if nothing was cached, the stored id
     * is "", so any signed-in id such as "abc" counts as a change.
     */
    private static void checkSignInAccountSuccess(IAccountLoginStatusListener loginStatusListener,
        String sigInUserId, AuthAccount authAccount) {
        EditorUtils.logInfoWithTimestamp(CommonUtils.newBuilderWith("[timeConsumed] HuaweiAccountManager checkSignInAccount task success time "), TAG);

        if (authAccount == null) {
            SmartLog.e(TAG, "checkSignInAccount error authAccount is null");
            loginStatusListener.onSignInErrorEvent(4001013);
            return;
        }
        String sigInOpenId = authAccount.getOpenId();
        if (TextUtils.isEmpty(sigInOpenId)) {
            SmartLog.w(TAG, "checkSignInAccount sigInOpenId empty");
            loginStatusListener.onSignInErrorEvent(-1);
            return;
        }
        if (sigInOpenId.equals(sigInUserId)) {
            return;
        }
        loginStatusListener.onSignInChangeEvent("");
    }

    /**
     * Static bridges like this one let lambdas and method references in this class reach the
     * private handlers.
     */
    public static void onCheckSignInAccountSuccess(IAccountLoginStatusListener loginStatusListener,
        String signInUserId, AuthAccount authAccount) {
        checkSignInAccountSuccess(loginStatusListener, signInUserId, authAccount);
    }

    public static void onGetATFromAppIdSuccess(TaskResultSetter<String> taskResultSetter,
        ATFromAppIdListener atFromAppIdListener,
        AuthAccount authAccountResult) {
        handleATFromAppIdSuccess(taskResultSetter, atFromAppIdListener, authAccountResult);
    }

    public static void onGetATFromAppIdFailure(TaskResultSetter<String> taskResultSetter,
        ATFromAppIdListener atFromAppIdListener,
        Exception exception) {
        handleATFromAppIdFailure(taskResultSetter, atFromAppIdListener, exception);
    }

    public static void onSignOutFailure(Exception exception) {
        signOutFailure(exception);
    }

    /**
     * Takes the manager explicitly because the target handler is an instance method that may clear
     * this manager's cache.
     */
    public static void onCheckSignInAccountFailure(HuaweiAccountManager accountManager,
        IAccountLoginStatusListener loginStatusListener, Exception exception) {
        accountManager.checkSignInAccountFailure(loginStatusListener, exception);
    }

    public static void onSignOutSuccess(Void unused) {
        signOutSuccess(unused);
    }

    /**
     * Null is ignored; removing a listener that was never registered has no effect.
     */
    public void unRegisterHuaweiAccountSignOutListener(IAccountReceiverListener listener) {
        if (listener == null) {
            return;
        }
        signOutListeners.remove(listener);
    }
}
