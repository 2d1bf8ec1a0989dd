// Stand-in for the network kit's entry (com.huawei.hms.network.NetworkKit): nothing to set up, as OkHttp does the requests.
package com.huawei.hms.network;

import android.content.Context;

public class NetworkKit {
    private static final NetworkKit INSTANCE = new NetworkKit();

    private volatile String options;

    /**
     * Told whether initialisation succeeded.
     */
    public abstract static class Callback {
        public abstract void onResult(boolean success);
    }

    public static NetworkKit getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, Callback callback) {
        init(context, callback, null);
    }

    public static void init(Context context, Callback callback, String options) {
        INSTANCE.options = options;
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
