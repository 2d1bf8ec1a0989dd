/*
 * Wraps the HMS HuaweiApi base to send two wallet kit requests, each selected by a URI string and
 * carrying the caller's package name and a transaction ID. Both constructors pass the shared
 * static builder, which creates WalletHmsClient instances, then set the API level to 2. Each
 * request checks its arguments with Checker and wraps them in a WalletTaskApiCall. It then submits
 * the call through doWrite and returns the task so callers can attach listeners.
 */
package com.huawei.hms.videoeditor.pub.wallets.client;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.pub.wallets.task.WalletOutBean;
import com.huawei.hms.videoeditor.pub.wallets.task.WalletTaskApiCall;

public class WalletAssetClientImpl extends HuaweiApi<Api.ApiOptions.NoOptions>{
    /**
     * Wallet API Module name
     */
    private static final String MODULE_NAME = "HuaweiWallet.API";

    /**
     * Obtain the wallet client entry
     */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>(MODULE_NAME);

    private static final String TAG = "WalletAssetClientImpl";

    /**
     * These strings name the remote wallet operation. The only difference between the two request
     * methods is which one is passed to WalletTaskApiCall.
     */
    private static final String URI_GET_ASSET_SUGGESTION = "walletkit.getAssetSuggestion";

    private static final String URI_JUMP_MY_ASSET_PAGE = "walletkit.jumpMyAssetPage";

    /**
     * Wallet ClientBuilder
     */
    private static WalletClientBuilder mWalletClientBuilder = new WalletClientBuilder();

    public WalletAssetClientImpl(Activity activity) {
        super(activity, API, new Api.ApiOptions.NoOptions(), mWalletClientBuilder);
        // The API level is set after the base constructor runs, on every instance, before any
        // request can be issued.
        initClient();
    }

    public WalletAssetClientImpl(Context context) {
        super(context, API, new Api.ApiOptions.NoOptions(), mWalletClientBuilder);
        initClient();
    }

    private void initClient() {
        setApiLevel(2);
    }

    public Task2<WalletOutBean> getAssetSuggestion(@NonNull String packageName,@NonNull String transactionId){
        // Both strings are checked before a call object is built, so the request is not submitted
        // when these checks fail.
        Checker.checkNonEmpty(packageName);
        Checker.checkNonEmpty(transactionId);
        WalletTaskApiCall apiCall = new WalletTaskApiCall(URI_GET_ASSET_SUGGESTION, packageName,transactionId);
        // doWrite from HuaweiApi submits the call and returns a task whose listeners receive the
        // WalletOutBean or the failure.
        return doWrite(apiCall);
    }

    public Task2<WalletOutBean> jumpMyAssetPage(@NonNull String packageName,@NonNull String transactionId) {
        Checker.checkNonEmpty(packageName);
        Checker.checkNonEmpty(transactionId);
        WalletTaskApiCall apiCall = new WalletTaskApiCall(URI_JUMP_MY_ASSET_PAGE, packageName,transactionId);
        return doWrite(apiCall);
    }
}
