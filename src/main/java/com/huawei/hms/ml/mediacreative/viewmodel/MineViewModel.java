/*
 * Loads two independent values for the "mine" screen: the wallet's asset-suggestion body and a
 * query result from the cloud-space app. getMyFundAndCloudConfig runs both. The wallet result
 * comes back through a listener, while the cloud query runs on the calling thread; each posts to
 * its own LiveData.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.pub.cloudspace.CloudSpaceUtils;
import com.huawei.hms.videoeditor.pub.wallets.WalletUtils;
import com.huawei.hms.videoeditor.pub.wallets.inte.LookWalletListener;
import com.huawei.hms.videoeditor.pub.wallets.task.WalletOutBean;

public class MineViewModel extends AndroidViewModel {

    private static final String TAG = "MineViewModel";

    private final MutableLiveData<String> mMyFund = new MutableLiveData<>();
    /**
     * Receives the wallet failure code, separately from mMyFund, so observers can tell a failure
     * from a missing value.
     */
    private final MutableLiveData<Integer> mMyFundErrorCode = new MutableLiveData<>();
    private final MutableLiveData<String> mMyCloud = new MutableLiveData<>();

    public MineViewModel(@NonNull Application application) {
        super(application);
    }

    public void getMyFundAndCloudConfig() {
        getMyFundConfig();
        getMyCloudConfig();
    }

    private void getMyFundConfig() {
        // If the device check fails, nothing is posted, neither a value nor an error code.
        if (!WalletUtils.checkDevice(getApplication())) {
            SmartLog.e(TAG, "device is not ok");
            return;
        }
        WalletUtils.getAssetSuggestions(getApplication(), new LookWalletListener() {
            @Override
            public void onFailed(int code, String msg) {
                mMyFundErrorCode.postValue(code);
                SmartLog.e(TAG, "code == " + code + " msg == " + msg);
            }

            @Override
            public void onSuccess(WalletOutBean walletOutBean) {
                // A null bean is ignored, so neither mMyFund nor mMyFundErrorCode changes.
                if (walletOutBean == null) {
                    return;
                }
                mMyFund.postValue(walletOutBean.getBody());
            }
        });
    }

    private void getMyCloudConfig() {
        // If the cloud-space app is absent, mMyCloud keeps its previous value.
        if (!CloudSpaceUtils.isInstallCloudSpace()) {
            SmartLog.e(TAG, "huawei cloud is not installed");
            return;
        }
        // The query blocks the thread that called getMyFundAndCloudConfig; postValue then hands
        // the result to the main thread.
        String cloudResult = CloudSpaceUtils.queryResult(getApplication());
        FrameworkDrmFactory.logInfoConcat("huawei cloud is ", cloudResult, TAG);
        mMyCloud.postValue(cloudResult);
    }

    public MutableLiveData<String> getMyFund() {
        return mMyFund;
    }

    public MutableLiveData<Integer> getMyFundErrorCode() {
        return mMyFundErrorCode;
    }

    public MutableLiveData<String> getMyCloud() {
        return mMyCloud;
    }
}
