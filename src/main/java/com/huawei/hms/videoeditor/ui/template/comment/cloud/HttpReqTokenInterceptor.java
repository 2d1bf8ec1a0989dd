/*
 * Refreshes the account access token and, once the refresh returns a non-empty token, stores it,
 * hands it to the SDK and asks the request processor to retry the original event. onIntercept
 * reads the saved login user info and turns it into a login sign with the key store manager. It
 * then passes that sign, together with a LoginListener holding the processor and event, to
 * getAccountTokenRefreshData. The retry happens inside the listener's onFinish callback, not in
 * onIntercept itself.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept.RequestInterceptor;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept.RequestProcessor;
import com.huawei.hms.videoeditor.common.network.http.request.base.AccountTokenToSDKUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.manager.KeyStoreManager;
import com.huawei.videoeditor.member.network.MemberException;
import com.huawei.videoeditor.member.network.account.AccountTokenRefreshEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountTokenRefreshResp;
import com.huawei.videoeditor.member.network.repository.AccountRepository;
import com.huawei.videoeditor.member.utils.MemberCallBackListener;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

public class HttpReqTokenInterceptor implements RequestInterceptor<InnerEvent, InnerResponse> {
    private static final String TAG = "HttpReqTokenInterceptor";

    /**
     * Used only to get the key store manager instance that builds the login sign from the stored
     * user info.
     */
    private final Context mContext;

    public HttpReqTokenInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public boolean isIntercept(InnerResponse response) {
        return false;
    }

    @Override
    public void onIntercept(RequestProcessor<InnerEvent, InnerResponse> processor, InnerEvent event,
        InnerResponse response) {
        String loginUserInfo = MemberSPUtils.getInstance().getLoginUserInfoValue();
        String generateLoginRequestLong =
            KeyStoreManager.getInstance(mContext).generateLoginRequestLong(loginUserInfo);
        getAccountTokenRefreshData(generateLoginRequestLong, new LoginListener(processor, event));
    }

    private void getAccountTokenRefreshData(String logInSign,
        final MemberCallBackListener<AccountTokenRefreshResp> accountCallBackListener) {
        // An empty sign or a missing listener stops the refresh here, so no request is sent, no
        // callback fires and the processor is never asked to retry.
        if (TextUtils.isEmpty(logInSign) || accountCallBackListener == null) {
            SmartLog.e(TAG, "getAccountTokenRefreshData  account or loginSign is null");
            return;
        }
        AccountTokenRefreshEvent event = new AccountTokenRefreshEvent();
        SmartLog.d(TAG, "refresh token with loginSign");
        event.setLogInSign(logInSign);
        AccountRepository.getAccountTokenRefreshData(event, accountCallBackListener);
    }

    /**
     * Keeps the processor and event so the exact request that led to the refresh can be retried
     * once a token arrives.
     */
    public static class LoginListener implements MemberCallBackListener<AccountTokenRefreshResp> {
        private final RequestProcessor<InnerEvent, InnerResponse> processor;

        private final InnerEvent event;

        private LoginListener(RequestProcessor<InnerEvent, InnerResponse> processor, InnerEvent event) {
            this.processor = processor;
            this.event = event;
        }

        @Override
        public void onFinish(AccountTokenRefreshResp accountTokenRefreshResp) {
            // A null response, processor or event drops the result without storing anything or
            // retrying.
            if (accountTokenRefreshResp == null || processor == null || event == null) {
                return;
            }
            SmartLog.d(TAG,
                CommonUtils.newBuilderWith("getAccountTokenRefresh response==").append(accountTokenRefreshResp.toString()).toString());
            String accessToken = accountTokenRefreshResp.getAccessToken();
            // An empty access token leaves the stored login state untouched and skips the retry.
            if (TextUtils.isEmpty(accessToken)) {
                return;
            }
            // The login flag and token are saved and passed to the SDK before onRetry, so the
            // retried event runs after the new token is in place.
            MemberSPUtils.getInstance().setAccountLogin(true);
            MemberSPUtils.getInstance().setAccountTokenValue(accessToken);
            AccountTokenToSDKUtils.getInstance().setAccountTokenToSDK(accessToken);
            processor.onRetry(event);
            // User info is replaced only when the response carries it; an empty value keeps the
            // previously stored info for the next refresh to sign.
            String loginUserInfo = accountTokenRefreshResp.getUserInfo();
            if (TextUtils.isEmpty(loginUserInfo)) {
                SmartLog.d(TAG, "refresh token loginUserInfo is null");
            } else {
                MemberSPUtils.getInstance().setLoginUserInfoValue(loginUserInfo);
            }
        }

        @Override
        public void onError(MemberException e) {
            // A failed refresh is only logged; the processor gets neither a retry nor a continue
            // call here.
            SmartLog.e(TAG, e.getMessage());
        }
    }
}
