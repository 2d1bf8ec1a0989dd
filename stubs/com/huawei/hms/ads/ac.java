// Stand-in for the ads SDK's reply helper of JavaScript bridge calls (R8 name com.huawei.hms.ads.ac).
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public final class ac {
    private ac() {
    }

    /**
     * Answers the call through its callback, if it has one.
     */
    public static void Code(RemoteCallResultCallback<String> callback, String methodName, int code, String data,
            boolean isFinal) {
        if (callback != null) {
            callback.onRemoteCallResult(methodName, code, data);
        }
    }
}
