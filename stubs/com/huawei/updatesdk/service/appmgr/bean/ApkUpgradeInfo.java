// Stand-in for the app-store update SDK's upgrade description (com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo).
// The stand-in SDK never finds an upgrade, so none is ever made.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int versionCode_;

    public int getVersionCode_() {
        return versionCode_;
    }
}
