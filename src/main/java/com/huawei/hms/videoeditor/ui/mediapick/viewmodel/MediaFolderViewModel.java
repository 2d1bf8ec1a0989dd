/*
 * Keeps picker state shared between pages in LiveData. initFolder and setGalleryVideoSelect load
 * the folder list on a background thread: one MediaStore query, newest first, grouped by parent
 * directory, with an entry covering all media placed first. showMediaType fixes which table
 * initFolder reads, unless it allows both kinds, when the last video or picture choice decides.
 * The picked materials are a plain list, not LiveData. The two static filters judge files and
 * folders by name for directory scans.
 */
package com.huawei.hms.videoeditor.ui.mediapick.viewmodel;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediapick.bean.MediaFolder;
import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared by the pages of the media picker: the gallery folders of the page shown (videos or
 * pictures), with "all" first; the folder chosen; whether the video page is shown; the rotation
 * filter (0 all, 1 portrait, 2 landscape); and the stock materials picked, for the report.
 */
public class MediaFolderViewModel extends AndroidViewModel {
    private static final String TAG = "MediaFolderViewModel";

    /**
     * Matched against the end of the lower-cased name by acceptFile, so case does not matter.
     */
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mov", ".mkv", ".webm", ".avi", ".m4v"};

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".heic", ".heif"};

    private final MutableLiveData<List<MediaFolder>> mediaFolderData = new MutableLiveData<>();

    /**
     * initFolder resets this to a fresh MediaFolder with no path.
     */
    private final MutableLiveData<MediaFolder> folderSelect = new MutableLiveData<>();

    private final MutableLiveData<Boolean> galleryVideoSelect = new MutableLiveData<>();

    private final MutableLiveData<Integer> rotationState = new MutableLiveData<>();

    /**
     * Filled by addMaterial and emptied by removeMaterial; getMaterialList returns this list
     * itself, not a copy.
     */
    private final List<MaterialJsonData> materialList = new ArrayList<>();

    /**
     * Starts at 2, which is neither 0 nor 1, so both kinds are allowed until initFolder sets it.
     */
    private int showMediaType = 2;

    public MediaFolderViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<MediaFolder>> getMediaFolderData() {
        return mediaFolderData;
    }

    public MutableLiveData<MediaFolder> getFolderSelect() {
        return folderSelect;
    }

    public MutableLiveData<Boolean> getGalleryVideoSelect() {
        return galleryVideoSelect;
    }

    public MutableLiveData<Integer> getRotationState() {
        return rotationState;
    }

    /**
     * Starts the picker on all folders: showMediaType 0 shows videos only, 1 pictures only, any
     * other value both.
     */
    public void initFolder(int showMediaType) {
        this.showMediaType = showMediaType;
        // setValue must run on the main thread, so initFolder must be called from it.
        folderSelect.setValue(new MediaFolder());
        loadFolders(isVideoShown());
    }

    private boolean isVideoShown() {
        if (showMediaType == 0) {
            return true;
        }
        if (showMediaType == 1) {
            return false;
        }
        // With both kinds allowed, videos are shown unless the video flag was set to false; a flag
        // never set counts as videos.
        return !Boolean.FALSE.equals(galleryVideoSelect.getValue());
    }

    /**
     * The video page (true) or the picture page (false) is shown: its folders are listed.
     */
    public void setGalleryVideoSelect(boolean isVideo) {
        galleryVideoSelect.setValue(isVideo);
        // isVideo is used as given, so this loads that table even when showMediaType allows only
        // the other kind.
        loadFolders(isVideo);
        // The page newly shown loads the folder chosen last.
        folderSelect.setValue(folderSelect.getValue() == null ? new MediaFolder() : folderSelect.getValue());
    }

    /**
     * The folder chosen in the folder list; one without a path stands for all folders.
     */
    public void setFolderPathSelect(MediaFolder mediaFolder) {
        folderSelect.setValue(mediaFolder);
    }

    public void setRotationState(int state) {
        rotationState.setValue(state);
    }

    public void addMaterial(MaterialJsonData materialJsonData) {
        materialList.add(materialJsonData);
    }

    public void removeMaterial(String contentId) {
        // Walks backwards so a removal does not skip the next entry; every entry with the id is
        // removed, and TextUtils.equals treats two nulls as equal.
        for (int i = materialList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(materialList.get(i).getMaterialID(), contentId)) {
                materialList.remove(i);
            }
        }
    }

    public List<MaterialJsonData> getMaterialList() {
        return materialList;
    }

    private void loadFolders(boolean isVideo) {
        // The query runs on a pool thread and its result is posted; when calls overlap, lists are
        // posted in the order the queries finish.
        ThreadPoolUtil.backgroundSubmit(() -> mediaFolderData.postValue(queryFolders(isVideo)));
    }

    private List<MediaFolder> queryFolders(boolean isVideo) {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // LinkedHashMap keeps folders in the order their first row appears; since rows come newest
        // first, the folder with the newest item is listed first.
        Map<String, MediaFolder> folders = new LinkedHashMap<>();
        MediaFolder all = new MediaFolder();
        // The entry for all media has a name but no dir path.
        all.setDirName(getApplication().getString(R.string.select_local_gallery_projects));
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The cursor may be null and is closed by try-with-resources either way; only rows with a
        // size above 0 are read.
        try (Cursor cursor = getApplication().getContentResolver().query(uri, projection,
            MediaStore.MediaColumns.SIZE + ">0", null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path or no parent directory are skipped and counted nowhere.
                File parent = path == null ? null : new File(path).getParentFile();
                if (parent == null) {
                    continue;
                }
                // With rows newest first, the first path seen is the newest item overall.
                if (all.getFirstMediaPath() == null) {
                    all.setFirstMediaPath(path);
                }
                all.setMediaCount(all.getMediaCount() + 1);
                // Keyed by the full parent path, so /a/DCIM and /b/DCIM become two entries, both
                // named DCIM.
                MediaFolder folder = folders.get(parent.getPath());
                if (folder == null) {
                    folder = new MediaFolder();
                    folder.setDirName(parent.getName());
                    folder.setDirPath(parent.getPath());
                    folder.setFirstMediaPath(path);
                    folders.put(parent.getPath(), folder);
                }
                folder.setMediaCount(folder.getMediaCount() + 1);
            }
        } catch (RuntimeException e) {
            // On failure, the rows counted before the exception are still returned.
            SmartLog.e(TAG, "query folders failed: " + e.getMessage());
        }
        // The list always starts with the all-media entry; when the query fails before any row or
        // finds none, that entry is all it holds, with no items counted.
        List<MediaFolder> list = new ArrayList<>();
        list.add(all);
        list.addAll(folders.values());
        return list;
    }

    /**
     * A folder worth scanning for media: a visible directory.
     */
    public static boolean acceptMediaFolderFile(File dir, String name) {
        // A name starting with a dot is skipped as hidden, and the entry must exist as a directory
        // under dir.
        return name != null && !name.startsWith(".") && new File(dir, name).isDirectory();
    }

    /**
     * A video or picture file the picker can show, by its name.
     */
    public static boolean acceptFile(File dir, String name) {
        if (name == null || name.startsWith(".")) {
            return false;
        }
        // Locale.ENGLISH keeps lower-casing the same on every device locale; for example CLIP.MP4
        // becomes clip.mp4 and matches .mp4.
        String lowerName = name.toLowerCase(Locale.ENGLISH);
        for (String suffix : VIDEO_SUFFIXES) {
            if (lowerName.endsWith(suffix)) {
                return true;
            }
        }
        for (String suffix : IMAGE_SUFFIXES) {
            if (lowerName.endsWith(suffix)) {
                return true;
            }
        }
        // Names with no known suffix, or none at all, are refused.
        return false;
    }
}
