/*
 * Collects the folders holding the gallery's pictures on a background thread and posts them as a
 * list of paths. loadFolders walks every image row newest first, keeps each picture's parent
 * folder once if FolderFilter accepts it, and posts the result even after a query failure.
 * acceptFolderListFile is a standalone rule for directory entries.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.FolderFilter;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The folders of the exclusive filter's album.
 */
public class FolderListViewModel extends AndroidViewModel {
    private static final String TAG = "FolderListViewModel";

    private final MutableLiveData<List<String>> folders = new MutableLiveData<>();

    public FolderListViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<String>> getFolders() {
        return folders;
    }

    /**
     * The folders of the gallery's pictures (newest first, each once) that the folder list's rule takes.
     */
    public void loadFolders() {
        // MediaStore is queried off the main thread; results come back only through the folders
        // LiveData.
        ThreadPoolUtil.backgroundSubmit(() -> {
            // LinkedHashSet drops repeats and keeps first-seen order, so each folder sits where
            // its newest picture put it.
            Set<String> paths = new LinkedHashSet<>();
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    // Column 0 is DATA, the only column asked for, and its parent is the picture's
                    // folder.
                    File folder = new File(cursor.getString(0)).getParentFile();
                    if (folder != null
                        && FolderFilter.folderListFilter.accept(folder.getParentFile(), folder.getName())) {
                        paths.add(folder.getPath());
                    }
                }
            } catch (RuntimeException e) {
                // A failed query is logged and the folders found so far, possibly none, are still
                // posted below.
                SmartLog.e(TAG, "query folders failed: " + e.getMessage());
            }
            // postValue because this runs on a background thread; the list is a new copy of the
            // set.
            folders.postValue(new ArrayList<>(paths));
        });
    }

    /**
     * A folder worth scanning for pictures: a visible directory.
     */
    public static boolean acceptFolderListFile(File dir, String name) {
        // Hidden names starting with a dot, such as ".thumbnails", and plain files are refused; a
        // null name is refused before it is used.
        return name != null && !name.startsWith(".") && new File(dir, name).isDirectory();
    }
}
