/*
 * Pairs a VideoResolution with a size and an index, all fixed by the constructor; only fileSize
 * can change afterwards.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.SaveResolutionUtils;

/**
 * ResolutionInfo
 *
 */

public class ResolutionInfo {
    private SaveResolutionUtils.VideoResolution innerDefine;

    private int resolutionSize;

    private int fileSize;

    private int stringIndex;

    /**
     * The argument order is size, resolution, index, unlike the field order; fileSize is not set
     * here and reads 0 until setFileSize is called.
     */
    public ResolutionInfo(int size, SaveResolutionUtils.VideoResolution resolution, int index) {
        resolutionSize = size;
        innerDefine = resolution;
        stringIndex = index;
    }

    public int getFileSize() {
        return fileSize;
    }

    public SaveResolutionUtils.VideoResolution getInnerDefine() {
        return innerDefine;
    }

    public int getResolutionSize() {
        return resolutionSize;
    }

    public int getStringIndex() {
        return stringIndex;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
