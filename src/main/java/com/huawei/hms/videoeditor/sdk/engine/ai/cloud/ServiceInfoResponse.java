/*
 * Maps the reply of a service-info query: a return code and message plus a nested DataInfo holding
 * current and latest version strings.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ServiceInfoResponse {
    private DataInfo data;
    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    /**
     * Reads and writes the field named data even though the accessor pair is named RetData.
     */
    public DataInfo getRetData() {
        return data;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetData(DataInfo dataInfo) {
        this.data = dataInfo;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    @KeepOriginal
    public class DataInfo {
        private String currentVersion;
        private String latestVersion;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }
    }
}
