/*
 * Holds one HVEDataProject, set once in the constructor and returned by its getter.
 */
package com.huawei.hms.videoeditor.sdk.snapshot;

import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

@KeepOriginalForApp
public final class HVESnapshot {
    private final HVEDataProject dataProject;

    public HVESnapshot(HVEDataProject dataProject) {
        this.dataProject = dataProject;
    }

    public HVEDataProject getDataProject() {
        return dataProject;
    }
}
