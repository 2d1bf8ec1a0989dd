/*
 * Serves gallery media to a Paging PagedList built from one PositionalDataSource per folder and
 * rotation. getaPageData builds the LiveData lazily; setaDirName and setRotationState drop it when
 * their value changes, so the next call builds a new list. Every load, initial or ranged, runs a
 * fresh MediaStore query filtered by size, folder and rotation and sorted newest first, then moves
 * to the start position and reads at most the requested number of rows. The initial load also
 * posts the query's total count. Subclasses pick the table and media type through getContentUri
 * and getMediaType.
 */
package com.huawei.hms.videoeditor.ui.mediapick.viewmodel;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The videos of the phone's gallery for the video page of the picker, newest first, one page of
 * the media store at a time: all of them or those of one folder (aDirName), all, portrait or
 * landscape ones (rotation state 0, 1, 2). The total count is posted for the empty view.
 */
public class PickVideoViewModel extends AndroidViewModel {
    private static final String TAG = "PickVideoViewModel";

    /**
     * Used as both the page size and the initial load hint; placeholders are off, so the list
     * grows as pages arrive.
     */
    private static final int PAGE_SIZE = 60;

    public static final int ROTATION_ALL = 0;

    public static final int ROTATION_PORTRAIT = 1;

    public static final int ROTATION_LAND = 2;

    /**
     * Row count of the latest initial load, or 0 when its query failed.
     */
    private final MutableLiveData<Integer> videoDataNum = new MutableLiveData<>();

    /**
     * Null means out of date; the next getaPageData call rebuilds it.
     */
    private LiveData<PagedList<MediaData>> aPageData;

    private String aDirName;

    private int rotationState = ROTATION_ALL;

    public PickVideoViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getVideoDataNum() {
        return videoDataNum;
    }

    /**
     * The folder to show; null or empty shows every folder.
     */
    public void setaDirName(String dirName) {
        // TextUtils.equals treats two nulls as equal, so setting null again keeps the list; null
        // and empty count as different here, though both show every folder.
        if (!TextUtils.equals(aDirName, dirName)) {
            aDirName = dirName;
            aPageData = null;
        }
    }

    public int getRotationState() {
        return rotationState;
    }

    public void setRotationState(int rotationState) {
        // Any int is stored; values other than 1 and 2 add no rotation filter in getSelection.
        if (this.rotationState != rotationState) {
            this.rotationState = rotationState;
            aPageData = null;
        }
    }

    /**
     * The pages for the current folder and rotation; a new list once either has changed.
     */
    public LiveData<PagedList<MediaData>> getaPageData() {
        if (aPageData == null) {
            PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE)
                .setInitialLoadSizeHint(PAGE_SIZE)
                .setEnablePlaceholders(false)
                .build();
            // Copied into finals so every data source this factory creates uses the values of this
            // build; later setter calls replace aPageData rather than change it.
            final String dirName = aDirName;
            final int rotation = rotationState;
            // By default the builder runs data source loads off the main thread, which is where
            // the queries below run.
            aPageData = new LivePagedListBuilder<>(new DataSource.Factory<Integer, MediaData>() {
                @NonNull
                @Override
                public DataSource<Integer, MediaData> create() {
                    return new MediaStoreDataSource(dirName, rotation);
                }
            }, config).build();
        }
        return aPageData;
    }

    /**
     * The media store table this page reads.
     */
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    protected int getMediaType() {
        return MediaData.MEDIA_VIDEO;
    }

    private String[] getProjection() {
        List<String> columns = new ArrayList<>();
        Collections.addAll(columns, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED);
        // DURATION is added only for videos; readRow reads it under the same check, so the two
        // checks must stay in step.
        if (getMediaType() == MediaData.MEDIA_VIDEO) {
            columns.add(MediaStore.Video.VideoColumns.DURATION);
        }
        return columns.toArray(new String[0]);
    }

    private String getSelection(String dirName, int rotation, List<String> args) {
        // Rows with size 0 are always left out.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0");
        if (!TextUtils.isEmpty(dirName)) {
            // Example: dirName /sdcard/DCIM gives /sdcard/DCIM/%, matching files in that folder
            // and below, and NOT LIKE /sdcard/DCIM/%/% drops those in subfolders; a _ or % inside
            // dirName also acts as a SQL wildcard.
            selection.append(" AND ").append(MediaStore.MediaColumns.DATA).append(" LIKE ?");
            selection.append(" AND ").append(MediaStore.MediaColumns.DATA).append(" NOT LIKE ?");
            args.add(dirName + File.separator + "%");
            args.add(dirName + File.separator + "%" + File.separator + "%");
        }
        // Portrait needs height strictly above width, so a square item shows under ROTATION_LAND
        // and not under ROTATION_PORTRAIT.
        if (rotation == ROTATION_PORTRAIT) {
            selection.append(" AND ").append(MediaStore.MediaColumns.HEIGHT).append('>')
                .append(MediaStore.MediaColumns.WIDTH);
        } else if (rotation == ROTATION_LAND) {
            selection.append(" AND ").append(MediaStore.MediaColumns.WIDTH).append(">=")
                .append(MediaStore.MediaColumns.HEIGHT);
        }
        return selection.toString();
    }

    private Cursor query(String dirName, int rotation) {
        List<String> args = new ArrayList<>();
        // getSelection fills args in the same order as its ? marks.
        String selection = getSelection(dirName, rotation, args);
        try {
            return getApplication().getContentResolver().query(getContentUri(), getProjection(), selection,
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            // A failing query is logged and returned as null; load then gives an empty page.
            SmartLog.e(TAG, "query media store failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the cursor's current row; the item's uri is the table uri with the row id appended.
     */
    private MediaData readRow(Cursor cursor, int index) {
        MediaData mediaData = new MediaData();
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        mediaData.setMediaID(id);
        mediaData.setUri(ContentUris.withAppendedId(getContentUri(), id));
        mediaData.setPath(path);
        mediaData.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
        mediaData.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
        mediaData.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
        mediaData.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)));
        mediaData.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)));
        mediaData.setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)));
        if (getMediaType() == MediaData.MEDIA_VIDEO) {
            // The full duration is also set as the valid duration.
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            mediaData.setDuration(duration);
            mediaData.setValidDuration(duration);
        }
        if (path != null) {
            File parent = new File(path).getParentFile();
            // The folder name is the parent's last path segment, or empty when there is no parent;
            // a null path leaves it unset.
            mediaData.setDirName(parent == null ? "" : parent.getName());
        }
        mediaData.setType(getMediaType());
        // isVideo relies on the type set just above, so pictures take the picker's default
        // properties.
        if (!mediaData.isVideo()) {
            // a picture's length on the timeline: the picker's default
            MediaPickManager.setAssetProperty(mediaData);
        }
        return mediaData;
    }

    /**
     * Reads the rows of the media store from start on, loadSize of them at most.
     */
    private List<MediaData> load(String dirName, int rotation, int start, int loadSize, boolean postCount) {
        // Example: with 100 rows, start 60 and loadSize 60 read rows 60 to 99, giving 40 items; a
        // start past the last row gives an empty list.
        List<MediaData> list = new ArrayList<>();
        try (Cursor cursor = query(dirName, rotation)) {
            if (cursor == null) {
                if (postCount) {
                    videoDataNum.postValue(0);
                }
                return list;
            }
            if (postCount) {
                videoDataNum.postValue(cursor.getCount());
            }
            if (!cursor.moveToPosition(start)) {
                return list;
            }
            // The row at start is read before the size check, so at least one row comes back
            // whenever start exists.
            do {
                list.add(readRow(cursor, cursor.getPosition()));
            } while (list.size() < loadSize && cursor.moveToNext());
        }
        return list;
    }

    /**
     * A new one is made each time the factory's create runs, keeping the folder and rotation of
     * that build.
     */
    private class MediaStoreDataSource extends PositionalDataSource<MediaData> {
        private final String dirName;

        private final int rotation;

        MediaStoreDataSource(String dirName, int rotation) {
            this.dirName = dirName;
            this.rotation = rotation;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<MediaData> callback) {
            // The first page always starts at row 0 and is the only load that posts the total
            // count; 0 tells Paging where the first item sits.
            callback.onResult(load(dirName, rotation, 0, params.requestedLoadSize, true), 0);
        }

        @Override
        public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<MediaData> callback) {
            // Later pages re-run the whole query and skip to startPosition; no count is posted.
            callback.onResult(load(dirName, rotation, params.startPosition, params.loadSize, false));
        }
    }
}
