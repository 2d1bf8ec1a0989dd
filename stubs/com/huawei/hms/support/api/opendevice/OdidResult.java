// Stand-in for the open-device kit's device id result (com.huawei.hms.support.api.opendevice.OdidResult).
package com.huawei.hms.support.api.opendevice;

public class OdidResult {
    private final String id;

    public OdidResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
