// Stand-in for the ads SDK's result callback of a remote (JavaScript bridge) call
// (com.huawei.openalliance.ad.ipc.RemoteCallResultCallback): told the method, a result code (-1 failed) and the data.
package com.huawei.openalliance.ad.ipc;

public interface RemoteCallResultCallback<T> {
    void onRemoteCallResult(String methodName, int code, T data);
}
