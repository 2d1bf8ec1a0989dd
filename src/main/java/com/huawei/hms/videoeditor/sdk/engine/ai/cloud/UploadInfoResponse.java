/*
 * Maps the reply of an upload-info request: a return code and message and a DataInfo holding a
 * file id and an UploadInfo. UploadInfo supplies the HTTP method, URL and HeaderInfo needed to
 * send the file, and HeaderInfo's fields carry Gson SerializedName keys matching the header names
 * in AICloudConstants.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.google.gson.annotations.SerializedName;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class UploadInfoResponse {
    /**
     * Reached through getRetData and setRetData despite the field being named data; null until
     * set.
     */
    private DataInfo data;
    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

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

    /**
     * Static, unlike the DataInfo classes of the other response types, so it can be created
     * without an enclosing UploadInfoResponse.
     */
    @KeepOriginal
    public static class DataInfo {
        private String fileId;
        private UploadInfo uploadInfo;

        public String getFileId() {
            return fileId;
        }

        public UploadInfo getUploadInfo() {
            return uploadInfo;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setUploadInfo(UploadInfo uploadInfo) {
            this.uploadInfo = uploadInfo;
        }
    }

    /**
     * Each field is mapped by SerializedName to the header of the same name. Until a value is written,
     * every getter returns the header name itself: getHeaderAuth gives "Authorization", not a
     * token.
     */
    @KeepOriginal
    public static class HeaderInfo {
        /**
         * Gson can build this class through its implicit no-argument constructor, so the
         * initializers run first and a key absent from the JSON leaves that field holding its
         * header name.
         */
        @SerializedName("x-amz-date")
        private String HEADER_DATE = "x-amz-date";
        @SerializedName("Host")
        private String HEADER_HOST = "Host";
        @SerializedName("x-amz-content-sha256")
        private String HEADER_SHA256 = "x-amz-content-sha256";
        @SerializedName("Authorization")
        private String HEADER_AUTH = "Authorization";
        @SerializedName("Content-Type")
        private String HEADER_TYPE = "Content-Type";

        public String getHeaderAuth() {
            return HEADER_AUTH;
        }

        public String getHeaderDate() {
            return HEADER_DATE;
        }

        public String getHeaderHost() {
            return HEADER_HOST;
        }

        public String getHeaderSHA256() {
            return HEADER_SHA256;
        }

        public String getHeaderType() {
            return HEADER_TYPE;
        }

        public void setHeaderAuth(String headerAuth) {
            this.HEADER_AUTH = headerAuth;
        }

        public void setHeaderDate(String headerDate) {
            this.HEADER_DATE = headerDate;
        }

        public void setHeaderHost(String headerHost) {
            this.HEADER_HOST = headerHost;
        }

        public void setHeaderSHA256(String headerSha256) {
            this.HEADER_SHA256 = headerSha256;
        }

        public void setHeaderType(String headerType) {
            this.HEADER_TYPE = headerType;
        }
    }

    /**
     * Groups what an upload call needs: method, target URL and headers, each null until set.
     */
    @KeepOriginal
    public static class UploadInfo {
        /**
         * Null until setHeaders is called, so callers must check it before asking HeaderInfo for
         * values.
         */
        private HeaderInfo headers;
        private String method;
        private String url;

        public HeaderInfo getHeaders() {
            return headers;
        }

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public void setHeaders(HeaderInfo headerInfo) {
            this.headers = headerInfo;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
