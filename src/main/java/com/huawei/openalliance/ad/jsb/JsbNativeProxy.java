/*
 * Takes a call described by a content string, parses a method name from it with ae.V, and either
 * rejects the call or passes an ae.a built from the context, et.Code()'s lookup for that name, the
 * name, the content and the callback to ks.Code. Code() returns ks.a.IO; the other z hooks do
 * nothing.
 */
package com.huawei.openalliance.ad.jsb;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.ac;
import com.huawei.hms.ads.ae;
import com.huawei.hms.ads.annotation.AllApi;
import com.huawei.hms.ads.et;
import com.huawei.hms.ads.fj;
import com.huawei.hms.ads.ks;
import com.huawei.hms.ads.z;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import org.json.JSONException;

@AllApi
public class JsbNativeProxy implements z {
    @AllApi
    public JsbNativeProxy() {
    }

    @Override // com.huawei.hms.ads.z
    public final ks.a Code() {
        return ks.a.IO;
    }

    @Override // com.huawei.hms.ads.z
    public final void Code(String value) {
    }

    @Override // com.huawei.hms.ads.z
    public final Object Code(Context context, String value) {
        return null;
    }

    @Override // com.huawei.hms.ads.z
    public final void V(String value) {
    }

    @AllApi
    @Override // com.huawei.hms.ads.z
    public void execute(Context context, String content, RemoteCallResultCallback<String> remoteCallResultCallback) throws JSONException {
        String methodName = ae.V(content);
        // All three must hold: a non-null context, non-empty content and a non-empty parsed name;
        // the name is parsed before this check, so ae.V also sees null or empty content.
        if (context == null || TextUtils.isEmpty(content) || TextUtils.isEmpty(methodName)) {
            fj.Z("JsbNativeProxy", "param is invalid, please check it!");
            // The callback and name go to ac.Code with -1 and null, and no ae.a is built.
            ac.Code(remoteCallResultCallback, methodName, -1, null, true);
            return;
        }
        ks.Code(new ae.a(context, et.Code().Code(methodName), methodName, content, remoteCallResultCallback));
    }
}
