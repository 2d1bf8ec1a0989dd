/*
 * Same flow as JsbNativeProxy: parse a method name from the content with ae.V, reject bad input
 * through ac.Code, or else pass an ae.a built with eu.Code()'s lookup for the name to ks.Code.
 * Code() returns ks.a.IO; the other z hooks are empty.
 */
package com.huawei.openalliance.ad.jsb;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.ac;
import com.huawei.hms.ads.ae;
import com.huawei.hms.ads.annotation.AllApi;
import com.huawei.hms.ads.eu;
import com.huawei.hms.ads.fj;
import com.huawei.hms.ads.ks;
import com.huawei.hms.ads.z;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import org.json.JSONException;

@AllApi
public class JsbPlacementProxy implements z {
    @AllApi
    public JsbPlacementProxy() {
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
        // Unlike JsbNativeProxy, an empty method name passes this check and still goes to
        // eu.Code().Code and into the ae.a.
        if (context == null || TextUtils.isEmpty(content)) {
            fj.Z("JsbPlacementProxy", "param is invalid, please check it!");
            // The callback and the possibly empty name go to ac.Code with -1 and null, and the
            // method returns without building an ae.a.
            ac.Code(remoteCallResultCallback, methodName, -1, null, true);
            return;
        }
        ks.Code(new ae.a(context, eu.Code().Code(methodName), methodName, content, remoteCallResultCallback));
    }
}
