package com.huawei.hms.videoeditor.pub.wallets.client;

import android.app.Activity;
import android.content.Context;

/**
 * Creates a new client on every call, and nothing is cached.
 */
public final class Wallet {
    private Wallet() {
    }

    /**
     * Get the Wallet Client
     *
     * @param activity Context
     * @return WalletAssetClientImpl
     */
    public static WalletAssetClientImpl getWalletAssetClient(Activity activity) {
        return new WalletAssetClientImpl(activity);
    }

    /**
     * Get the Wallet Client
     *
     * @param context Context
     * @return WalletAssetClientImpl
     */
    public static WalletAssetClientImpl getWalletAssetClient(Context context) {
        return new WalletAssetClientImpl(context);
    }
}
