/*
 * Holds the fields for one chunk of a chunked upload, aimed at the uploadchunkfile gateway path.
 * These are headers, file paths, a request id, chunk position, total chunks, action, chunk size,
 * and the uploadAuthCode and fileId that FileUploadParam also carries. Every value, numbers
 * included, is stored as a string. It is a plain data holder with no checks between fields.
 */
package com.huawei.videoeditor.generate.hnc.partupload;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;
import java.util.Map;

public class HncPartUpLoadEvent extends BaseEvent {
    /**
     * Headers are a map from name to value, separate from the Head object the other events carry.
     */
    private Map<String, String> headers;
    /**
     * The setter stores the caller's list reference, so later changes to that list show up here.
     */
    private List<String> filePath;
    private String requestId;
    /**
     * chunkNumber, totalChunks and currentChunkSize are plain strings, and nothing here parses
     * them or keeps chunkNumber within totalChunks.
     */
    private String chunkNumber;
    private String totalChunks;
    private String action;
    private String currentChunkSize;
    private String uploadAuthCode;
    private String fileId;

    public HncPartUpLoadEvent() {
        super("/hncgateway/v1/uploadchunkfile");
    }

    public String getAction() {
        return action;
    }

    public String getChunkNumber() {
        return chunkNumber;
    }

    public String getCurrentChunkSize() {
        return currentChunkSize;
    }

    public String getFileId() {
        return fileId;
    }

    public List<String> getFilePath() {
        return filePath;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTotalChunks() {
        return totalChunks;
    }

    public String getUploadAuthCode() {
        return uploadAuthCode;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChunkNumber(String chunkNumber) {
        this.chunkNumber = chunkNumber;
    }

    public void setCurrentChunkSize(String currentChunkSize) {
        this.currentChunkSize = currentChunkSize;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(List<String> filePath) {
        this.filePath = filePath;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTotalChunks(String totalChunks) {
        this.totalChunks = totalChunks;
    }

    public void setUploadAuthCode(String uploadAuthCode) {
        this.uploadAuthCode = uploadAuthCode;
    }
}
