/*
 * Sends member account requests through AccountRepository and publishes the results as LiveData.
 * getAccountInfo and refreshAccountInfo make the same account-info request but post to separate
 * LiveData, so a screen can tell a first load from a refresh; stopService posts delete results to
 * a third one. Every failure posts its error code to the shared errorString, and only the two info
 * requests also pass through handleHttpErrorCode, which may show a toast. All updates use
 * postValue, so the repository callbacks can run on any thread.
 */
package com.huawei.videoeditor.member.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.member.R;
import com.huawei.videoeditor.member.network.MemberException;
import com.huawei.videoeditor.member.network.account.AccountDeleteEvent;
import com.huawei.videoeditor.member.network.account.AccountInfoEvent;
import com.huawei.videoeditor.member.network.account.reponse.AccountDeleteResp;
import com.huawei.videoeditor.member.network.account.reponse.AccountInfoResp;
import com.huawei.videoeditor.member.network.repository.AccountRepository;
import com.huawei.videoeditor.member.utils.MemberCallBackListener;
import com.huawei.videoeditor.member.utils.MemberErrorCode;
import com.huawei.videoeditor.member.utils.ToastUtils;

/**
 * ViewModel for member account requests
 *
 */

public class MemberViewModel extends AndroidViewModel {

    private static final String TAG = "Member-MemberViewModel";

    /**
     * Set only by getAccountInfo.
     */
    private MutableLiveData<AccountInfoResp> mAccountInfo = new MutableLiveData<>();
    /**
     * Set only by refreshAccountInfo, even though the request is the same as getAccountInfo.
     */
    private MutableLiveData<AccountInfoResp> mRefreshAccountInfo = new MutableLiveData<>();
    /**
     * Set only by stopService on a successful delete.
     */
    private MutableLiveData<AccountDeleteResp> mAccountDeleteInfo = new MutableLiveData<>();

    //which is none empty only when error occurs
    public MutableLiveData<String> errorString = new MutableLiveData<>();
    /**
     * Only updateAccount writes to this; it carries a flag between observers and makes no request.
     */
    private final MutableLiveData<Boolean> mUpdateAccountValue = new MutableLiveData<>();

    public MemberViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Process network request error information
     * if error is unknown or needs a hint, show a toast
     *
     * @param methodName interface method name
     * @param e networkRequest error
     */
    private void handleHttpErrorCode(String methodName, MemberException e) {
        SmartLog.d(TAG, "interfaceName :" + methodName + " error begin ");
        SmartLog.d(TAG, "errorCode ==" + e.getMemberErrorCode());
        // Maps the server code to a local category. Only UNKNOWN_ERROR and SHOW_HITS_ERROR show
        // the generic result_illegal toast; every other category is only logged.
        MemberErrorCode.ErrorCodeHandle localErrorType = MemberErrorCode.getErrorCodeType(e.getMemberErrorCode());
        if (localErrorType == MemberErrorCode.ErrorCodeHandle.UNKNOWN_ERROR
                || localErrorType == MemberErrorCode.ErrorCodeHandle.SHOW_HITS_ERROR) {
            // Uses the application context from HVEApplication, so no Activity is needed here.
            ToastUtils.makeText(HVEApplication.getInstance().getAppContext(), R.string.result_illegal).show();
        }
        SmartLog.d(TAG, "local errorType ==" + localErrorType);
        SmartLog.d(TAG, "interfaceName :" + methodName + " error end ");
    }

    /**
     * Unlike refreshAccountInfo, this does not check for an empty token and sends it as is.
     */
    public void getAccountInfo(String token) {

        AccountInfoEvent event = new AccountInfoEvent();
        event.setAccountToken(token);
        AccountRepository.getAccountInfoData(event, new MemberCallBackListener() {
            @Override
            public void onError(MemberException memberException) {
                String errorCode = memberException.getMemberErrorCode();
                SmartLog.e(TAG,errorCode);
                handleHttpErrorCode("getAccountInfo", memberException);
                // postValue can be called from any thread. Several posts made before the main
                // thread runs may merge, so observers see only the last one.
                errorString.postValue(errorCode);
            }

            @Override
            public void onFinish(Object callBackSuccessData) {
                // A success payload of any other type is dropped, and nothing is posted.
                if (callBackSuccessData instanceof AccountInfoResp) {
                    AccountInfoResp accountInfoResp =
                            (AccountInfoResp) callBackSuccessData;
                    mAccountInfo.postValue(accountInfoResp);
                }
            }
        });
    }

    public void refreshAccountInfo(String token) {
        // An empty token returns at once, and no error is posted to errorString.
        if (TextUtils.isEmpty(token)) {
            SmartLog.w(TAG, "refreshAccountInfo accountToken is null");
            return;
        }
        AccountInfoEvent event = new AccountInfoEvent();
        event.setAccountToken(token);
        AccountRepository.getAccountInfoData(event, new MemberCallBackListener() {
            @Override
            public void onError(MemberException memberException) {
                String errorCode = memberException.getMemberErrorCode();
                SmartLog.e(TAG,errorCode);
                // Logged under the name getAccountInfo, the same as the first-load path, so the
                // logs do not tell the two apart.
                handleHttpErrorCode("getAccountInfo", memberException);

                errorString.postValue(errorCode);
            }

            @Override
            public void onFinish(Object callBackSuccessData) {
                if (callBackSuccessData instanceof AccountInfoResp) {
                    AccountInfoResp accountInfoResp = (AccountInfoResp) callBackSuccessData;
                    mRefreshAccountInfo.postValue(accountInfoResp);
                }
            }
        });
    }

    public void stopService(String userId) {

        // An empty userId returns silently, posting neither a result nor an error.
        if (TextUtils.isEmpty(userId)){
            return;
        }

        //set account params
        AccountDeleteEvent accountDeleteEvent = new AccountDeleteEvent();
        accountDeleteEvent.setUserId(userId);

        AccountRepository.deleteAccountData(accountDeleteEvent, new MemberCallBackListener() {
            @Override
            public void onError(MemberException memberException) {
                // Delete failures skip handleHttpErrorCode, so no toast is shown; observers must
                // react to errorString themselves.
                String errorCode = memberException.getMemberErrorCode();
                SmartLog.e(TAG,errorCode);
                errorString.postValue(errorCode);
            }

            @Override
            public void onFinish(Object callBackSuccessData) {
                if (callBackSuccessData instanceof AccountDeleteResp) {
                    AccountDeleteResp accountDeleteResp =
                            (AccountDeleteResp) callBackSuccessData;
                    mAccountDeleteInfo.postValue(accountDeleteResp);
                }
            }
        });
    }

    /**
     * The getters hand out the MutableLiveData itself, so callers can also post to it.
     */
    public MutableLiveData<AccountDeleteResp> getAccountDeleteInfo() {

        return mAccountDeleteInfo;
    }

    /**
     * Returns the same object as the public errorString field.
     */
    public MutableLiveData<String> getErrorString() {

        return errorString;
    }

    public MutableLiveData<AccountInfoResp> getAccountInfo() {

        return mAccountInfo;
    }

    public MutableLiveData<AccountInfoResp> getRefreshAccountInfo() {

        return mRefreshAccountInfo;
    }

    public MutableLiveData<Boolean> getUpdateAccountValue() {
        return mUpdateAccountValue;
    }

    public void updateAccount(boolean isUpdateAccount) {
        // Posted rather than set, so this can be called off the main thread.
        mUpdateAccountValue.postValue(isUpdateAccount);
    }
}
