/*
 * Supplies the wallet API's client factory to HuaweiApi. It creates a WalletHmsClient from the
 * context, client settings and the connection-failure and connection callbacks, passed through
 * unchanged.
 */
package com.huawei.hms.videoeditor.pub.wallets.client;

import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class WalletClientBuilder extends AbstractClientBuilder<WalletHmsClient, Api.ApiOptions.NoOptions> {

    @Override
    public WalletHmsClient buildClient(Context context, ClientSettings clientSettings,
                                       BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
                                       BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
//Create an object of the client class
        return new WalletHmsClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }


}
