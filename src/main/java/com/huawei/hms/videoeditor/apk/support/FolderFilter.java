/*
 * Filters file names by delegating to a view model's static check chosen by kind: kind 0 uses
 * MediaFolderViewModel.acceptMediaFolderFile and any other value uses
 * FolderListViewModel.acceptFolderListFile. The two shared constants cover both kinds, so callers
 * do not need new instances.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MediaFolderViewModel;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel.FolderListViewModel;

import java.io.File;
import java.io.FilenameFilter;

public final class FolderFilter implements FilenameFilter {
    public static final FolderFilter mediaFolderFilter = new FolderFilter(0);

    public static final FolderFilter folderListFilter = new FolderFilter(1);

    public final int kind;
    public FolderFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File file, String name) {
        switch (kind) {
            case 0:
                return MediaFolderViewModel.acceptMediaFolderFile(file, name);
            default:
                return FolderListViewModel.acceptFolderListFile(file, name);
        }
    }
}
