/*
 * HMS client built by WalletClientBuilder for the wallet API. It passes its arguments to HmsClient
 * unchanged and only overrides the reported minimum APK version.
 */
package com.huawei.hms.videoeditor.pub.wallets.client;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class WalletHmsClient extends HmsClient {

    public WalletHmsClient(Context context, ClientSettings clientSettings,
                           BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
                           BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        // Invoke the parent class constructor
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    /**
     * Reports a fixed minimum APK version for the HMS framework to compare against the installed
     * service.
     */
    @Override
    public int getMinApkVersion() {
        return 20701200;
    }
}
