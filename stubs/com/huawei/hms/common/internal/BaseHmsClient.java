// Stand-in for the mobile services' client base (com.huawei.hms.common.internal.BaseHmsClient).
package com.huawei.hms.common.internal;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;

public class BaseHmsClient {
    private final Context context;

    private final ClientSettings clientSettings;

    /**
     * Told when connecting to the services fails.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Told when the connection comes and goes.
     */
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int reason);
    }

    public BaseHmsClient(Context context, ClientSettings clientSettings,
        OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.clientSettings = clientSettings;
    }

    public Context getContext() {
        return context;
    }

    public int getMinApkVersion() {
        return 30000000;
    }
}
