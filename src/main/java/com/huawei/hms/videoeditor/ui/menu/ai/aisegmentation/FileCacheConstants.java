package com.huawei.hms.videoeditor.ui.menu.ai.aisegmentation;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;

import java.io.File;

/**
 * Where the person segmentation keeps its mask cache: the folder the segmentation engine writes
 * its masks to, under the app's files directory.
 */
public final class FileCacheConstants {
    private static final String SEGMENTATION_DIR = "content/segmentation";

    private FileCacheConstants() {
    }

    public static String getCacheDirectory() {
        return TagUtils.appendWithTag(new StringBuilder()
            .append(HVEEditorLibraryApplication.getContext().getFilesDir())
            .append(File.separator), SEGMENTATION_DIR);
    }
}
