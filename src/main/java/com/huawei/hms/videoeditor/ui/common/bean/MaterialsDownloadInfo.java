/*
 * Mutable holder passed along one material's download: callers record the id, content, local
 * paths, progress, state and list positions through setters. setContentLocalPath also pushes the
 * path into the wrapped MaterialsCutContent so both agree. That sync only happens if the content
 * is already set, so setContent has to come before setContentLocalPath; a path set first stays
 * only in this holder.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

/**
 * The state of one material's download: the material, where it lands, its progress, and the list
 * positions of the item clicked and of the one clicked before.
 */
public class MaterialsDownloadInfo {
    private String contentId;

    private MaterialsCutContent content;

    private String contentLocalPath;

    private String contentLocalZipPath;

    private int progress;

    /**
     * A state code set by callers; this class neither checks nor changes it, and progress is
     * likewise stored unvalidated.
     */
    private int state;

    private int position;

    /**
     * Kept apart from position; nothing here derives one from the other.
     */
    private int dataPosition;

    private int previousPosition;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public MaterialsCutContent getContent() {
        return content;
    }

    public void setContent(MaterialsCutContent content) {
        this.content = content;
    }

    public String getContentLocalPath() {
        return contentLocalPath;
    }

    /**
     * If setContent is called after this, the new content does not get this path.
     */
    public void setContentLocalPath(String contentLocalPath) {
        this.contentLocalPath = contentLocalPath;
        // the material itself now lies there (or nowhere, "" after a failure)
        if (content != null) {
            // The content object is changed in place, so anyone else holding the same
            // MaterialsCutContent sees the new path too.
            content.setLocalPath(contentLocalPath);
        }
    }

    public String getContentLocalZipPath() {
        return contentLocalZipPath;
    }

    public void setContentLocalZipPath(String contentLocalZipPath) {
        this.contentLocalZipPath = contentLocalZipPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public void setPreviousPosition(int previousPosition) {
        // Stored as given; nothing here updates it when position changes.
        this.previousPosition = previousPosition;
    }
}
