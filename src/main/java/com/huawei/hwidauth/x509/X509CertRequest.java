/*
 * Builds the request for the x509 endpoint. The path carries client_id, the HMS version looked up
 * from the stored context, and a fixed sdkVersion, and the body is empty.
 */
package com.huawei.hwidauth.x509;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.AppUtils;
import com.huawei.hms.videoeditor.apk.support.BaseRequest;

public class X509CertRequest extends BaseRequest {
    public Context context;

    public X509CertRequest(Context context) {
        this.context = context;
    }

    @Override
    public final String getRequestPath() {
        return "/oauth2/v3/x509?client_id=YOUR_CLIENT_ID&hms_version=" + AppUtils.getHmsVersion(this.context) + "&sdkVersion=6.10.0.300";
    }

    @Override
    public final String getRequestBody() {
        // All request data travels in the query string of the path, so the body is always empty.
        return "";
    }
}
