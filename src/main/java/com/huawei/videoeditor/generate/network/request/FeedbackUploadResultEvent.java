/*
 * Request event for an upload-notify call: the chosen constructor fixes the endpoint path given to
 * BaseEvent, and the setters fill in the category id, file id, result code and strategy tag
 * carried with it.
 */
package com.huawei.videoeditor.generate.network.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * feedback upload result event
 *
 */
public class FeedbackUploadResultEvent extends BaseEvent {
    private String categoryId;
    private String fileId;
    /**
     * Holds 0 until setResult is called, since it is a primitive int.
     */
    private int result;
    private String strategyTag;

    /**
     * Creates an event for the tutorials endpoint; the argument is not used.
     */
    public FeedbackUploadResultEvent(int type) {
        super("/v1/petalvideoeditor/client/tutorials/upload/notify");
    }

    /**
     * Targets the material notify path; no setter changes the path, so pick between this and the
     * int constructor by the kind of upload being reported.
     */
    public FeedbackUploadResultEvent() {
        super("/v1/petalvideoeditor/client/material/upload/notify");
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getFileId() {
        return fileId;
    }

    public int getResult() {
        return result;
    }

    public String getStrategyTag() {
        return strategyTag;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }
}
