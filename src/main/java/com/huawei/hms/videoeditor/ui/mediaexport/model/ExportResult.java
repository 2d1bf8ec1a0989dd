/*
 * Carries an export's outcome from the export model to ExportFragment and on to ExportActivity.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.model;

import android.net.Uri;

/**
 * How an export ended: the saved video (its media-store uri and path), or the error code.
 */
public class ExportResult {
    private final boolean isSuccess;

    private Uri uri;

    private String videoPath;

    private int errorCode;

    /**
     * This constructor leaves errorCode at 0.
     */
    public ExportResult(Uri uri, String videoPath, boolean isSuccess) {
        this.uri = uri;
        this.videoPath = videoPath;
        this.isSuccess = isSuccess;
    }

    /**
     * This constructor leaves uri and videoPath null.
     */
    public ExportResult(boolean isSuccess, int errorCode) {
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public Uri getUri() {
        return uri;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
