/*
 * Pairs a local file path with a cloud id for one material.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class HVEMaterialInfo {

    public String localPath;

    public String cloudId;

    /**
     * Copies both references into a new object. Strings are immutable, so the copy is independent
     * of this one.
     */
    public HVEMaterialInfo copy() {
        HVEMaterialInfo cpMaterialInfo = new HVEMaterialInfo();
        cpMaterialInfo.localPath = this.localPath;
        cpMaterialInfo.cloudId = this.cloudId;
        return cpMaterialInfo;
    }

}
