/*
 * Filename filter whose mode picks the check it applies. Mode 0 defers to
 * ThumbnailExtractor.checkCacheName, and any other mode defers to MediaFolderViewModel.acceptFile.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailExtractor;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MediaFolderViewModel;

import java.io.File;
import java.io.FilenameFilter;

public final class ModeFilenameFilter implements FilenameFilter {
    public static final ModeFilenameFilter codecFilter = new ModeFilenameFilter(0);
    public static final ModeFilenameFilter mediaFolderFilter = new ModeFilenameFilter(1);

    public final int mode;

    public ModeFilenameFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean accept(File file, String filename) {
        // Every mode other than 0 falls to the default branch, so new ModeFilenameFilter(5)
        // behaves like mediaFolderFilter.
        switch (this.mode) {
            case 0:
                return ThumbnailExtractor.checkCacheName(file, filename);
            default:
                return MediaFolderViewModel.acceptFile(file, filename);
        }
    }
}
