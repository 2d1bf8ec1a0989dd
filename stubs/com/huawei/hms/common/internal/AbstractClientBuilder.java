// Stand-in for the mobile services' client factory (com.huawei.hms.common.internal.AbstractClientBuilder).
package com.huawei.hms.common.internal;

import android.content.Context;

import com.huawei.hms.api.Api;

public abstract class AbstractClientBuilder<TClient extends BaseHmsClient, O extends Api.ApiOptions> {
    public abstract TClient buildClient(Context context, ClientSettings clientSettings,
        BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
        BaseHmsClient.ConnectionCallbacks connectionCallbacks);
}
