/*
 * Maps the reply of a cloud result query: a return code and message as Strings plus a nested
 * DataInfo with progress, sizes, wait time, file id, maintenance code and message, rank, hash,
 * status and a URL. Every field is written only through its setter, so anything never set stays
 * null or 0.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AICloudResultResponse {
    /**
     * Null until setData is called, so callers reading getData must handle a reply that carried no
     * data block.
     */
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
     * A non-static inner class, so constructing it with new needs an enclosing
     * AICloudResultResponse instance, written as outer.new DataInfo().
     */
    @KeepOriginal
    public class DataInfo {
        /**
         * The three int fields read as 0 when never set, which cannot be told apart from a real
         * value of 0.
         */
        private int progress;

        private int resourceSize;

        private int waitTime;

        private String fileId;

        private String maintainCode;

        private String maintainMsg;

        private String message;

        /**
         * Rank, status and the maintenance fields are kept as Strings rather than numbers, so
         * comparing them numerically needs parsing first.
         */
        private String rank;

        private String sha256;

        private String status;

        private String url;

        public String getFileId() {
            return fileId;
        }

        public String getMaintainCode() {
            return maintainCode;
        }

        public String getMaintainMsg() {
            return maintainMsg;
        }

        public String getMessage() {
            return message;
        }

        public int getProgress() {
            return progress;
        }

        public String getRank() {
            return rank;
        }

        public int getResourceSize() {
            return resourceSize;
        }

        public String getSha256() {
            return sha256;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public int getWaitTime() {
            return waitTime;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setMaintainCode(String maintainCode) {
            this.maintainCode = maintainCode;
        }

        public void setMaintainMsg(String maintainMsg) {
            this.maintainMsg = maintainMsg;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setResourceSize(int resourceSize) {
            this.resourceSize = resourceSize;
        }

        public void setSha256(String sha256) {
            this.sha256 = sha256;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWaitTime(int waitTime) {
            this.waitTime = waitTime;
        }
    }

}
