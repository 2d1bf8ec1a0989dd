package com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.io.File;

/**
 * The folders of the exclusive filter's album.
 */
public class FolderListViewModel extends AndroidViewModel {
    public FolderListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A folder worth scanning for pictures: a visible directory.
     */
    public static boolean acceptFolderListFile(File dir, String name) {
        return name != null && !name.startsWith(".") && new File(dir, name).isDirectory();
    }
}
