/*
 * Checks two kinds of real-name state for the current user and publishes them as LiveData.
 * initUserRealNameStatus asks the real-name service and posts the returned state string unchanged.
 * initWeakUserRealNameStatus looks up the account through the stored token and reports true when
 * the account has a non-empty mobile number, false otherwise. Both methods post failures to the
 * shared errorString, so an observer cannot tell which query failed.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserRealNameManager;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryUserRealNameStateReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserRealNameResp;
import com.huawei.videoeditor.member.network.MemberException;
import com.huawei.videoeditor.member.network.account.AccountInfoEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountInfoResp;
import com.huawei.videoeditor.member.network.repository.AccountRepository;
import com.huawei.videoeditor.member.utils.MemberCallBackListener;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

/**
 * 用户实名认证
 */
public class HVEUserRealNameModel extends AndroidViewModel {
    private static final String TAG = "HVEUserRealNameModel";

    private MutableLiveData<String> mStatus = new MutableLiveData<>();
    private MutableLiveData<Boolean> mWeakRealNameStatus = new MutableLiveData<>();
    /**
     * Public as well as returned by getErrorString, so callers can reach it either way.
     */
    public MutableLiveData<String> errorString = new MutableLiveData<>();

    public HVEUserRealNameModel(@NonNull Application application) {
        super(application);
    }

    public void initUserRealNameStatus() {
        QueryUserRealNameStateReq request = new QueryUserRealNameStateReq();
        UserRealNameManager.queryUserRealNameState(request, new UserCallBackListener<UserRealNameResp>() {
            @Override
            public void onError(Exception exception) {
                // Posts the raw exception message, not a localized string, and it may be null.
                String errorMessage = exception.getMessage();
                SmartLog.e(TAG, errorMessage);
                errorString.postValue(errorMessage);
            }

            @Override
            public void onFinish(UserRealNameResp resp) {
                // The state string is passed on as-is; interpreting it is left to observers.
                String status = resp.getState();
                SmartLog.i(TAG, "post status ---- " + status);
                mStatus.postValue(status);
            }
        });
    }

    public void initWeakUserRealNameStatus() {
        // With no stored token the method returns before any request and posts nothing, so
        // observers get no value at all.
        String accountToken = MemberSPUtils.getInstance().getAccountTokenValue();
        if (TextUtils.isEmpty(accountToken)) {
            SmartLog.w(TAG, "accountToken is null");
            return;
        }
        AccountInfoEvent event = new AccountInfoEvent();
        event.setAccountToken(accountToken);
        AccountRepository.getAccountInfoData(event, new MemberCallBackListener() {
            @Override
            public void onError(MemberException exception) {
                SmartLog.e(TAG, exception.getMessage());
                // The log uses getMessage while the posted text uses getErrorMessage, so the two
                // may differ.
                errorString.postValue(exception.getErrorMessage());
            }

            @Override
            public void onFinish(Object result) {
                // An unexpected result type is logged and dropped without posting, leaving
                // mWeakRealNameStatus unchanged.
                if (!(result instanceof AccountInfoResp)) {
                    SmartLog.w(TAG, "response return error ");
                    return;
                }
                AccountInfoResp accountInfoResp = (AccountInfoResp) result;
                // A null or empty mobile number posts false; any non-empty number posts true.
                if (!TextUtils.isEmpty(accountInfoResp.getMobileNumber())) {
                    mWeakRealNameStatus.postValue(true);
                } else {
                    mWeakRealNameStatus.postValue(false);
                }
            }
        });

    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<String> getUserRealNameStatus() {
        return mStatus;
    }

    public MutableLiveData<Boolean> getWeakRealNameStatus() {
        return mWeakRealNameStatus;
    }
}
