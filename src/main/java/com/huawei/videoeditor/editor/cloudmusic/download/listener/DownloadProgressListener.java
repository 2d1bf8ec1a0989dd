/*
 * Callback receiving a download's current byte count, total size and done flag.
 */
package com.huawei.videoeditor.editor.cloudmusic.download.listener;

public interface DownloadProgressListener {
    void update(long curSize, long totalSize, boolean done);
}
