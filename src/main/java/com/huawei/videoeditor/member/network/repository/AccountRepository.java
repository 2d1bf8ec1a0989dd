/*
 * Runs four account HTTP calls (token, token refresh, deletion and profile info) and turns their
 * outcomes into MemberCallBackListener onFinish or onError calls. Each public method builds a
 * request around an anonymous HttpCallBackListener, sends it, and passes the immediate send status
 * to dealRequestState, which reports permission or internal send failures right away. Completed
 * responses pass through a null check and then isCompleteErrorHandle before onFinish is called.
 * The token call also sends local sign-in, sign-change or sign-error broadcasts, and the refresh
 * call sends a logout broadcast for certain codes. Codes placed in MemberException are strings: 14
 * for a null response, 20 for transport errors and 9 for send failures.
 */
package com.huawei.videoeditor.member.network.repository;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.videoeditor.member.R;
import com.huawei.videoeditor.member.network.MemberException;
import com.huawei.videoeditor.member.network.account.AccountDeleteEvent;
import com.huawei.videoeditor.member.network.account.AccountInfoEvent;
import com.huawei.videoeditor.member.network.account.AccountTokenEvent;
import com.huawei.videoeditor.member.network.account.AccountTokenRefreshEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountDeleteResp;
import com.huawei.videoeditor.member.network.account.reponse.AccountInfoResp;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenRefreshResp;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenResp;
import com.huawei.videoeditor.member.network.account.request.AccountDeleteReq;
import com.huawei.videoeditor.member.network.account.request.AccountInfoReq;
import com.huawei.videoeditor.member.network.account.request.AccountTokenRefreshReq;
import com.huawei.videoeditor.member.network.account.request.AccountTokenReq;
import com.huawei.videoeditor.member.utils.MemberCallBackListener;
import com.huawei.videoeditor.member.utils.MemberErrorCode;
import com.huawei.videoeditor.member.utils.MemberSPUtils;
import com.huawei.videoeditor.member.utils.ToastUtils;

/**
 * get account reposition
 *
 */
public class AccountRepository {
    private static final String TAG = "Member-ViewRepository";

    // 0: request sent, 9: missing network permission, anything else: inner failure
    private static void dealRequestState(int requestState, MemberCallBackListener listener) {
        // Status 0 reports nothing here, because the result will arrive later through the HTTP
        // callback instead.
        if (requestState != 0) {
            if (requestState != 9) {
                // Any nonzero status other than 9 still puts "9" in the exception, while the
                // analytics event records -1.
                listener.onError(new MemberException("inner failed", String.valueOf(9)));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
            } else {
                listener.onError(new MemberException("app has no necessary permission", String.valueOf(9)));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
            }
        }
    }

    /**
     * get account token
     *
     * @param accountEvent 用户信息
     * @param listener The callback listener
     */
    public static void getAccountTokenData(AccountTokenEvent accountEvent, MemberCallBackListener listener) {
        // The request is created and sent inside the argument expression, so dealRequestState only
        // sees the synchronous send status; the callbacks below run once the HTTP exchange ends.
        dealRequestState(
            new AccountTokenReq(new HttpCallBackListener<AccountTokenEvent, AccountTokenResp>() {
                @Override
                public void onComplete(AccountTokenEvent request, AccountTokenResp resp) {
                    // A null response is reported with code 14, and no broadcast is sent.
                    if (resp == null) {
                        listener.onError(
                            new MemberException("accountToken response is null.", String.valueOf(14)));
                        return;
                    }

                    // A return code that is non-empty and not "0" stops here; the listener has
                    // already received the error and no sign-in broadcast goes out.
                    if (isCompleteErrorHandle("getAccountToken", resp.getRetCode(), resp.getRetMsg(), listener)) {
                        return;
                    }

                    Intent intent = new Intent();
                    // The stored account-change flag decides which sign-in action is broadcast, so
                    // receivers can tell a switched account apart from a plain sign-in.
                    if (MemberSPUtils.getInstance().isAccountChange()) {
                        intent.setAction("com.huawei.videoEditor.ACTION_SIGN_CHANGE");
                    } else {
                        intent.setAction("com.huawei.videoEditor.ACTION_SIGN_IN");
                    }
                    // The broadcast is sent before onFinish, so any ordering that receivers depend
                    // on follows this sequence.
                    LocalBroadcastManager.getInstance(HVEApplication.getInstance().getAppContext()).sendBroadcast(intent);
                    listener.onFinish(resp);
                }

                @Override
                public void onError(AccountTokenEvent request, long errorCode, String errorMessage) {
                    // Transport failures on the token call broadcast a sign-error action first,
                    // then report code 20 with the numeric error code and message joined into the
                    // text.
                    Intent intent = new Intent();
                    intent.setAction("com.huawei.videoEditor.ACTION_SIGN_ERROR");
                    LocalBroadcastManager.getInstance(HVEApplication.getInstance().getAppContext()).sendBroadcast(intent);
                    listener.onError(new MemberException(
                        CommonUtils.concatWithLong("getAccountToken accountToken on error code ==", errorCode, " ,errMsg ==", errorMessage),
                        String.valueOf(20)));
                }
            }).accountContentReqAsync(accountEvent), listener);
    }

    /**
     * refresh account token
     *
     * @param accountEvent 请求
     * @param listener The callback listener
     */
    public static void getAccountTokenRefreshData(AccountTokenRefreshEvent accountEvent, MemberCallBackListener listener) {
        dealRequestState(
            new AccountTokenRefreshReq(new HttpCallBackListener<AccountTokenRefreshEvent, AccountTokenRefreshResp>() {
                @Override
                public void onComplete(AccountTokenRefreshEvent request, AccountTokenRefreshResp resp) {
                    if (resp == null) {
                        listener.onError(new MemberException("accountToken response is null.", String.valueOf(14)));
                        return;
                    }

                    // Codes that MemberErrorCode classes as RT_HANDLE_ERROR broadcast a logout and
                    // pass the server code through as-is. This check must stay ahead of
                    // isCompleteErrorHandle, which would otherwise report them without the
                    // broadcast.
                    if (MemberErrorCode.getErrorCodeType(resp.getRetCode()) == MemberErrorCode.ErrorCodeHandle.RT_HANDLE_ERROR) {
                        Intent intent = new Intent();
                        intent.setAction("com.huawei.videoEditor.ACTION_LOGOUT");
                        LocalBroadcastManager.getInstance(HVEApplication.getInstance().getAppContext()).sendBroadcast(intent);
                        listener.onError(new MemberException("error message is null", resp.getRetCode()));
                        return;
                    }

                    if (isCompleteErrorHandle("getAccountRefreshToken", resp.getRetCode(), resp.getRetMsg(), listener)) {
                        return;
                    }
                    // Reached only when the code is empty or "0" and not an RT_HANDLE_ERROR code.
                    listener.onFinish(resp);
                }


                @Override
                public void onError(AccountTokenRefreshEvent request, long errorCode, String errorMessage) {
                    // Error code -4 also shows the result_illegal toast on the application
                    // context; the listener still receives code 20 either way.
                    if (errorCode == -4L) {
                        ToastUtils.makeText(HVEApplication.getInstance().getAppContext(), R.string.result_illegal).show();
                    }
                    listener.onError(new MemberException(CommonUtils.concatWithLong(
                        "getAccountTokenRefresh accountToken on error code ==", errorCode, " ,errMsg ==", errorMessage),
                        String.valueOf(20)));
                }
            }).accountContentReqAsync(accountEvent), listener);
    }

    /**
     * delete account data
     *
     * @param deleteEvent 请求 delete account background data
     * @param listener The callback listener
     */
    public static void deleteAccountData(AccountDeleteEvent deleteEvent, MemberCallBackListener listener) {
        // Returns before sending anything when listener is null, because every outcome below calls
        // it.
        if (listener == null) {
            return;
        }
        dealRequestState(
            new AccountDeleteReq(new HttpCallBackListener<AccountDeleteEvent, AccountDeleteResp>() {
                @Override
                public void onComplete(AccountDeleteEvent request, AccountDeleteResp resp) {
                    if (resp == null) {
                        // Deletion treats a null response as code 14, the same as the other calls.
                        listener.onError(new MemberException("deleteAccountData on Complete response is null.", String.valueOf(14)));
                        return;
                    }

                    if (isCompleteErrorHandle("deleteAccountData", resp.getRetCode(), resp.getRetMsg(), listener)) {
                        return;
                    }

                    // The AccountDeleteResp is forwarded as-is; its Boolean result is not checked
                    // here.
                    listener.onFinish(resp);
                }

                @Override
                public void onError(AccountDeleteEvent request, long errorCode, String errorMessage) {
                    // As in the refresh call, -4 adds a toast before the code-20 error is
                    // reported.
                    if (errorCode == -4L) {
                        ToastUtils.makeText(HVEApplication.getInstance().getAppContext(), R.string.result_illegal).show();
                    }
                    listener.onError(
                        new MemberException(CommonUtils.concatWithLong("deleteAccountData on error errCode ==", errorCode, "errMsg ==",
                            errorMessage), String.valueOf(20)));
                }
            }).accountDeleteContentReqAsync(deleteEvent), listener);
    }

    /**
     * Access to account information in server
     *
     * @param accountInfoEvent 请求
     * @param listener The callback listener
     */
    public static void getAccountInfoData(AccountInfoEvent accountInfoEvent, MemberCallBackListener listener) {
        dealRequestState(
            new AccountInfoReq(new HttpCallBackListener<AccountInfoEvent, AccountInfoResp>() {
                @Override
                public void onComplete(AccountInfoEvent request, AccountInfoResp resp) {
                    if (resp == null) {
                        listener.onError(new MemberException("accountTokenInfo on Complete response is null.", String.valueOf(14)));
                        return;
                    }

                    if (isCompleteErrorHandle("getAccountInfo", resp.getRetCode(), resp.getRetMsg(), listener)) {
                        return;
                    }
                    // Info success needs no broadcast; the response goes straight to the listener.
                    listener.onFinish(resp);

                }

                @Override
                public void onError(AccountInfoEvent request, long errorCode, String errorMessage) {
                    // Info transport failures neither toast nor broadcast; they only report code
                    // 20.
                    listener.onError(
                        new MemberException(CommonUtils.concatWithLong("accountTokenInfo on error errCode ==", errorCode, "errMsg ==", errorMessage),
                            String.valueOf(20)));
                }
            }).accountInfoContentReqAsync(accountInfoEvent), listener);
    }

    /**
     * Returns true after sending one onError when retCode is non-empty and not "0", and false
     * otherwise, so callers then call onFinish. For example, retCode "" or null returns false,
     * while retCode "7" with retMsg "busy" sends MemberException("busy", "7") and returns true.
     */
    private static boolean isCompleteErrorHandle(String interfaceName, String retCode, String retMsg, MemberCallBackListener listener) {
        if (!TextUtils.isEmpty(retCode) && !retCode.equals("0")) {
            SmartLog.e(TAG, " interfaceName ==" + interfaceName + ", http response error code :" + retCode);
            // An empty message falls back to fixed text but still carries the server's return
            // code.
            if (TextUtils.isEmpty(retMsg)) {
                listener.onError(new MemberException("error message is null", retCode));
                return true;
            }

            SmartLog.e(TAG, "interfaceName ==" + interfaceName + ", http response error message :" + retMsg);
            listener.onError(new MemberException(retMsg, retCode));
            return true;
        }
        return false;
    }

}
