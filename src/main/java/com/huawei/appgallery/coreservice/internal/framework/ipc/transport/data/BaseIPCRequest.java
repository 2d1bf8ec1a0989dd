/*
 * Abstract base for requests sent over the parcel-based transport; it gets reflective parceling
 * from AutoParcelable and holds a media package name with plain accessors.
 */
package com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data;

import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

public abstract class BaseIPCRequest extends AutoParcelable {
    public static final String CALL_TYPE_AGD_PRO_SDK = "AGDPROSDK";
    public static final String CALL_TYPE_AGD_SDK = "AGDSDK";

    public String mediaPkg;

    /**
     * Each subclass supplies the method name string for its request.
     */
    public abstract String getMethod();

    public void setCallType(String str) {
    }

    public String getMediaPkg() {
        return this.mediaPkg;
    }

    public void setMediaPkg(String str) {
        this.mediaPkg = str;
    }
}
