// Stand-in for the mobile services' client (com.huawei.hms.common.internal.HmsClient).
package com.huawei.hms.common.internal;

import android.content.Context;

public class HmsClient extends BaseHmsClient {
    public HmsClient(Context context, ClientSettings clientSettings,
        OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
