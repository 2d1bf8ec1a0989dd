/*
 * Maps the reply of a cloud start call: a return code and message as Strings plus a nested
 * DataInfo carrying a task id and a version string, all null until set.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AICloudStartResponse {
    private DataInfo data;
    private String retCode;
    private String retMsg;

    public DataInfo getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setData(DataInfo data) {
        this.data = data;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * A non-static inner class, so new instances need an enclosing AICloudStartResponse, written
     * as outer.new DataInfo().
     */
    @KeepOriginal
    public class DataInfo {
        private String currentVersion;
        private String taskId;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }
}
