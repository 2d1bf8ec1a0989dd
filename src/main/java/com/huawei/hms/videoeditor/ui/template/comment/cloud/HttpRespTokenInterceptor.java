/*
 * Spots responses whose return code marks a token problem, then refreshes the account access token
 * and retries the request. When the refresh cannot happen or fails, it passes the original
 * response on instead. isIntercept reads the return code from whichever of three response base
 * types the response is, and matches it against four codes. onCompleteIntercept builds a login
 * sign from the saved login user info and starts the refresh with a LoginListener. That listener
 * calls processor.onRetry when a new token arrives and processor.onContinue with the original
 * response on each failure path. Numeric error codes are not intercepted here.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept.RequestProcessor;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept.ResponseInterceptor;
import com.huawei.hms.videoeditor.common.network.http.request.base.AccountTokenToSDKUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.manager.KeyStoreManager;
import com.huawei.hms.videoeditor.terms.network.common.TermasBaseCloudTermResp;
import com.huawei.videoeditor.member.network.MemberException;
import com.huawei.videoeditor.member.network.account.AccountTokenRefreshEvent;
import com.huawei.videoeditor.member.network.account.base.BaseAccountResp;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenRefreshResp;
import com.huawei.videoeditor.member.network.repository.AccountRepository;
import com.huawei.videoeditor.member.utils.MemberCallBackListener;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

public class HttpRespTokenInterceptor implements ResponseInterceptor<InnerEvent, InnerResponse> {
    private static final String TAG = "HttpRespTokenInterceptor";

    /**
     * These return codes trigger a refresh; each is compared as an exact string against the
     * response's retCode.
     */
    private static final String TOKEN_INVALID_OR_EXPIRED = "40100001001";

    private static final String TOKEN_ERROR_CODE_CLOUD = "40300001001";

    private static final String TOKEN_ERROR_CODE_KIT = "7010";

    private static final String TOKEN_INVALID_OR_EXPIRED_HNC = "18010002";

    /**
     * Used to get the key store manager that turns the saved login user info into a login sign.
     */
    private final Context mContext;

    public HttpRespTokenInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public boolean isIntercept(InnerResponse response) {
        // Each supported response type has its own getRetCode, so the code is read after an
        // instanceof check; any other type gets an empty code and is never intercepted.
        String retCode;
        if (response instanceof BaseCloudResp) {
            BaseCloudResp resp = (BaseCloudResp)response;
            retCode = resp.getRetCode();
        } else if (response instanceof BaseAccountResp) {
            BaseAccountResp resp = (BaseAccountResp)response;
            retCode = resp.getRetCode();
        } else if (response instanceof TermasBaseCloudTermResp) {
            TermasBaseCloudTermResp resp = (TermasBaseCloudTermResp)response;
            retCode = resp.getRetCode();
        } else {
            retCode = "";
        }
        if (StringUtil.isEmpty(retCode)) {
            return false;
        }
        // Matching is exact: a retCode of "7010" returns true, while "70100" or " 7010" misses
        // every check and ends as false.
        if (retCode.equals(TOKEN_ERROR_CODE_KIT)) {
            return true;
        }
        if (retCode.equals(TOKEN_ERROR_CODE_CLOUD)) {
            return true;
        }
        if (retCode.equals(TOKEN_INVALID_OR_EXPIRED)) {
            return true;
        }
        return retCode.equals(TOKEN_INVALID_OR_EXPIRED_HNC);
    }

    @Override
    public boolean isIntercept(int errorCode) {
        // Numeric error codes are not intercepted, and onErrorIntercept below does nothing.
        return false;
    }

    @Override
    public void onErrorIntercept(int errorCode) {

    }

    @Override
    public void onCompleteIntercept(RequestProcessor<InnerEvent, InnerResponse> processor, InnerEvent event,
        InnerResponse response) {
        // No stored login user info means no sign can be built, so the processor continues with
        // the original response unchanged.
        String loginUserInfo = MemberSPUtils.getInstance().getLoginUserInfoValue();
        if (StringUtil.isEmpty(loginUserInfo)) {
            processor.onContinue(event, response);
            return;
        }
        String generateLoginRequestLong =
            KeyStoreManager.getInstance(mContext).generateLoginRequestLong(loginUserInfo);
        // Continuing here on an empty sign matters because getAccountTokenRefreshData's guard
        // would otherwise return without any processor call, leaving the request with no outcome.
        if (StringUtil.isEmpty(generateLoginRequestLong)) {
            processor.onContinue(event, response);
            return;
        }
        getAccountTokenRefreshData(generateLoginRequestLong, new LoginListener(processor, event, response));
    }

    private void getAccountTokenRefreshData(String logInSign,
        final MemberCallBackListener<AccountTokenRefreshResp> accountCallBackListener) {
        // Here the caller has already rejected an empty sign and always passes a new listener, so
        // this branch is not reached from onCompleteIntercept.
        if (TextUtils.isEmpty(logInSign) || accountCallBackListener == null) {
            SmartLog.e(TAG, "getAccountTokenRefreshData  account or loginSign is null");
            return;
        }
        AccountTokenRefreshEvent event = new AccountTokenRefreshEvent();
        event.setLogInSign(logInSign);
        AccountRepository.getAccountTokenRefreshData(event, accountCallBackListener);
    }

    /**
     * Keeps the processor, event and token-error response, so it can either retry the event or
     * continue with the original response.
     */
    public static class LoginListener implements MemberCallBackListener<AccountTokenRefreshResp> {
        private final RequestProcessor<InnerEvent, InnerResponse> processor;

        private final InnerEvent event;

        private final InnerResponse response;

        private LoginListener(RequestProcessor<InnerEvent, InnerResponse> processor, InnerEvent event,
            InnerResponse response) {
            this.processor = processor;
            this.event = event;
            this.response = response;
        }

        @Override
        public void onFinish(AccountTokenRefreshResp accountTokenRefreshResp) {
            // Without a refresh result, the original token-error response is passed on instead of
            // retrying.
            if (accountTokenRefreshResp == null) {
                processor.onContinue(event, response);
                return;
            }
            String accessToken = accountTokenRefreshResp.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                processor.onContinue(event, response);
                return;
            }
            // The token is saved and handed to the SDK before onRetry, so the retried event is
            // sent after the new token is in place.
            MemberSPUtils.getInstance().setAccountTokenValue(accessToken);
            AccountTokenToSDKUtils.getInstance().setAccountTokenToSDK(accessToken);
            processor.onRetry(event);
        }

        @Override
        public void onError(MemberException e) {
            // A failed refresh logs the message and continues with the original response, so the
            // request still reaches an outcome.
            SmartLog.e(TAG, e.getMessage());
            processor.onContinue(event, response);
        }
    }
}
