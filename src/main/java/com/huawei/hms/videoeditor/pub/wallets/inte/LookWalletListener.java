package com.huawei.hms.videoeditor.pub.wallets.inte;

import com.huawei.hms.videoeditor.pub.wallets.task.WalletOutBean;

/**
 * wallet event callback
 */
public interface LookWalletListener {
    /**
     * onSuccess
     * @param meta wallet interface response data
     */
    void onSuccess(WalletOutBean meta);

    /**
     * onFailed
     * @param statusCode  failed status code
     * @param errorMessage failed error message
     */
    void onFailed(int statusCode, String errorMessage);
}
