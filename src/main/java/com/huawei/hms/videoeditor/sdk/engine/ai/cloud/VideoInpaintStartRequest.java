/*
 * Request body for the video inpaint start call: a file id plus four corner points, each an int
 * array.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class VideoInpaintStartRequest {
    /**
     * Each corner array is stored as passed, with no length check and no copy, so later edits by
     * the caller change the request.
     */
    private int[] leftBottom;
    private int[] leftTop;
    private int[] rightBottom;
    private int[] rightTop;
    private String fileId;

    public String getFileId() {
        return this.fileId;
    }

    public int[] getLeftBottom() {
        return this.leftBottom;
    }

    public int[] getLeftTop() {
        return this.leftTop;
    }

    public int[] getRightBottom() {
        return this.rightBottom;
    }

    public int[] getRightTop() {
        return this.rightTop;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setLeftBottom(int[] leftBottom) {
        this.leftBottom = leftBottom;
    }

    public void setLeftTop(int[] leftTop) {
        this.leftTop = leftTop;
    }

    public void setRightBottom(int[] rightBottom) {
        this.rightBottom = rightBottom;
    }

    public void setRightTop(int[] rightTop) {
        this.rightTop = rightTop;
    }
}
