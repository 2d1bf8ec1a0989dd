// Stand-in for the account SDK's base of its server requests (an ID sign-in SDK class, renamed here): a request names
// its path and its body.
package com.huawei.hms.videoeditor.apk.support;

public abstract class BaseRequest {
    public abstract String getRequestPath();

    public abstract String getRequestBody();
}
