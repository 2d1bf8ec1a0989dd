// Stand-in for the ads SDK's JavaScript bridge command (R8 name com.huawei.hms.ads.z): runs one bridge call on the
// thread kind Code() names.
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import org.json.JSONException;

public interface z {
    ks.a Code();

    void Code(String value);

    Object Code(Context context, String value);

    void V(String value);

    void execute(Context context, String content, RemoteCallResultCallback<String> callback) throws JSONException;
}
