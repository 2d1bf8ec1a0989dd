/*
 * Holds a downloaded file and its path in two separate fields; the setters are independent, so
 * nothing keeps the path matching the file.
 */
package com.huawei.hms.videoeditor.common.network.download;

import java.io.File;

/**
 * A finished download: the file written and its path.
 */
public class DownloadInfo {
    private File file;

    private String filePath;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
