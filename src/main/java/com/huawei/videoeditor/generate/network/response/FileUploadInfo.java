/*
 * Upload target returned for one file: JsonUtils.getTutorialsDetailResp fills it from the reply's
 * fileId, url, method, maxUploadNum and headers keys, and FileUploadInfoResp wraps it. Any key
 * missing from the reply leaves its field at null or 0.
 */
package com.huawei.videoeditor.generate.network.response;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;

import java.util.Map;

/**
 * file upload info
 *
 */
public class FileUploadInfo {

    /**
     * file unique id
     */
    private String fileId;

    /**
     * headers need to be added for http request.
     */
    private Map<String, String> headers;

    /**
     * the maximum number of uploaded files.
     */
    private int maxUploadNum;

    /**
     * request method
     */
    private String method;

    /**
     * Address the file is uploaded to; null when the reply had no url key.
     */
    private String url;

    public String getFileId() {
        return fileId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMaxUploadNum() {
        return maxUploadNum;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMaxUploadNum(int maxUploadNum) {
        this.maxUploadNum = maxUploadNum;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = CommonUtils.newBuilderWith("FileUploadInfo{fileId='");
        StringFormatter.appendValueAndText(stringBuilder, fileId, '\'', ", url='");
        StringFormatter.appendValueAndText(stringBuilder, url, '\'', ", maxUploadNum=");
        // Appended as a plain number, so an absent maxUploadNum shows as 0 rather than being left
        // out.
        stringBuilder.append(maxUploadNum);
        stringBuilder.append(", method='");
        StringFormatter.appendValueAndText(stringBuilder, method, '\'', ", headers=");
        // Uses the map's own toString, giving {key=value, ...}, or the text null when headers were
        // never set.
        stringBuilder.append(headers);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
