package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.mediaeditor.delegate.EntryDataDelegate;

/**
 * Background task on a file path: 1 writes the tail background file there.
 */
public final class BackgroundPathTask implements Runnable {
    public final int type;

    public final String path;

    public BackgroundPathTask(String path, int type) {
        this.type = type;
        this.path = path;
    }

    @Override
    public void run() {
        if (this.type == 1) {
            EntryDataDelegate.createTailBackgroundFile(this.path);
        }
    }
}
