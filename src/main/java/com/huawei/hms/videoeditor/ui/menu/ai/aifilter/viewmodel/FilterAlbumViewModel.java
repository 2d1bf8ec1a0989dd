/*
 * Pages device images from MediaStore into a LiveData PagedList for an AI filter album picker,
 * optionally limited to one directory. The paging library asks the factory for a page-keyed data
 * source, and both its initial and later loads call loadImage with the shared page counter mPage.
 * Each query fetches one window of rows, newest first, then drops rows that fail file, size,
 * folder and resolution checks. A page that yields no images is skipped while the query still
 * returns full pages. setDirName changes the folder filter and resets the counter, and
 * loadAfterData is posted after each completed load.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterAlbumViewModel extends AndroidViewModel {
    private static final String TAG = "FilterAlbumViewModel";
    /**
     * Used both as the SQL LIMIT row count and as the paging page size; a query returning fewer
     * rows than this marks the last page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Minimum width and minimum height, in pixels, an image needs to be listed.
     */
    private static final int RESOLUTION = 720;
    private final LiveData<PagedList<MediaData>> mPageList;
    /**
     * Set to true at the end of each initial or later load; postValue is used because loads run
     * off the main thread.
     */
    private final MutableLiveData<Boolean> loadAfterData = new MutableLiveData<>();
    /**
     * Cached source handed out by the factory until it is invalidated.
     */
    private DataSource mDaSource;
    /**
     * Empty means no folder filter; otherwise it is matched as a substring of the DATA column and
     * its length is used to cut the folder prefix off each path.
     */
    private String pathName = "";
    /**
     * Next page index shared by both loads; loadAfter reads this field rather than params.key.
     */
    private int mPage = 0;

    public FilterAlbumViewModel(@NonNull Application application) {
        super(application);
        // The initial load hint of 40 is not read; loadInitial fetches pages of at most 20 rows.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE)
                .setInitialLoadSizeHint(PAGE_SIZE * 2)
                .setPrefetchDistance(2)
                .build();
        // Keys are Integer page numbers starting from page 0.
        mPageList = new LivePagedListBuilder<Integer, MediaData>(mDataFactory, config)
                .setInitialLoadKey(0)
                .setBoundaryCallback(dataBoundaryCallback)
                .build();
    }

    /**
     * All three callbacks are empty, so reaching a list boundary triggers no extra work.
     */
    public PagedList.BoundaryCallback<MediaData> dataBoundaryCallback = new PagedList.BoundaryCallback<MediaData>() {
        @Override
        public void onZeroItemsLoaded() {
        }

        @Override
        public void onItemAtFrontLoaded(@NonNull MediaData itemAtFront) {
        }

        @Override
        public void onItemAtEndLoaded(@NonNull MediaData itemAtEnd) {
        }
    };

    public LiveData<PagedList<MediaData>> getPageData() {
        return mPageList;
    }

    public DataSource.Factory mDataFactory = new DataSource.Factory() {
        @NonNull
        @Override
        public DataSource create() {
            // A new source is built only when none exists or the old one was invalidated, because
            // the paging library needs a fresh source after invalidation.
            if (mDaSource == null || mDaSource.isInvalid()) {
                mDaSource = new AlbumDataSource();
            }
            return mDaSource;
        }
    };

    public class AlbumDataSource extends PageKeyedDataSource<Integer, MediaData> {
        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, MediaData> callback) {
            LoadImageResult loadImageResult = loadImage(getApplication().getApplicationContext(), 0);
            List<MediaData> imageList = loadImageResult.getImageList();
            boolean hasMore = !loadImageResult.getIsLast();
            mPage = 0;
            if (imageList == null) {
                mPage++;
                return;
            }
            //The album page may contain no photos, and subsequent pages need to be loaded
            while (hasMore && (imageList.size() == 0)) {
                mPage++;
                loadImageResult = loadImage(getApplication().getApplicationContext(), mPage);
                imageList = loadImageResult.getImageList();
                hasMore = !loadImageResult.getIsLast();
            }

            // On the last page the counter goes back to 0 and the next key below is null, so no
            // loadAfter follows.
            if (!hasMore) {
                mPage = 0;
            }
            loadAfterData.postValue(true);
            // Example: page 0 returns 20 rows that all fail the checks, page 1 returns 20 rows
            // with images; mPage is 1, so the next key and mPage become 2.
            callback.onResult(imageList, null, hasMore ? ++mPage : null);
        }

        @Override
        public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, MediaData> callback) {

        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, MediaData> callback) {
            // Starts from the page left by the previous load, which already advanced mPage past
            // the page it delivered.
            LoadImageResult loadImageResult = loadImage(getApplication().getApplicationContext(), mPage);
            List<MediaData> imageList = loadImageResult.getImageList();
            boolean hasMore = !loadImageResult.getIsLast();

            if (imageList == null) {
                mPage++;
                return;
            }
            //Skip pages that yield no usable images while more pages remain
            while (hasMore && (imageList.size() == 0)) {
                mPage++;
                loadImageResult = loadImage(getApplication().getApplicationContext(), mPage);
                imageList = loadImageResult.getImageList();
                hasMore = !loadImageResult.getIsLast();
            }
            if (!hasMore) {
                mPage = 0;
            }
            loadAfterData.postValue(true);
            // The prefix increment stores the next page in mPage as well as passing it as the key;
            // null ends paging.
            callback.onResult(imageList, hasMore ? ++mPage : null);
        }
    }

    /**
     * isLast comes from the raw row count before filtering, so a page can have no images yet not
     * be last.
     */
    public static class LoadImageResult {
        public List<MediaData> imageList;
        public boolean isLast;

        public LoadImageResult(List<MediaData> imageList, boolean isLast) {
            this.imageList = imageList;
            this.isLast = isLast;
        }

        public LoadImageResult() {
            this(null, false);
        }

        public List<MediaData> getImageList() {
            return imageList;
        }

        public boolean getIsLast() {
            return isLast;
        }

        public void setImageList(List<MediaData> imageList) {
            this.imageList = imageList;
        }

        public void setLast(boolean last) {
            this.isLast = last;
        }
    }

    /**
     * Runs one MediaStore query for page pageNum, filters its rows into MediaData items and
     * reports whether fewer than PAGE_SIZE rows came back.
     */
    public LoadImageResult loadImage(Context context, int pageNum) {
        ArrayList<MediaData> imageList = new ArrayList<>();
        imageList.clear();
        Cursor cursor = null;
        String[] imageProjection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };

        String selection = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] selectionArgs = {"%" + pathName + "%"};
        // The LIMIT clause rides on the sort order as offset, count; for page 3 it reads
        // DATE_ADDED DESC LIMIT 60 , 20.
        String orderBy = imageProjection[5] + " DESC" + " LIMIT " + (PAGE_SIZE * pageNum) + " , " + PAGE_SIZE;

        try {
            // With an empty pathName the selection and its arguments are null, so every external
            // image is queried.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                    StringUtil.isEmpty(pathName) ? null : selection, StringUtil.isEmpty(pathName) ? null : selectionArgs, orderBy);
        } catch (SecurityException e) {
            // The cursor stays null here, so the result is an empty list with isLast true because
            // itemNum is 0.
            SmartLog.e(TAG, e.getMessage());
        }
        int itemNum = 0;
        while (cursor != null && cursor.moveToNext()) {
            // Counted before any filtering or exception, so it reflects rows read, not images
            // kept.
            itemNum++;
            try {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[1]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[2]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(imageProjection[3]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[4]));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(imageProjection[5]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[6]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[7]));
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                // Before Android Q the path must name an existing, non-empty file.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File imgFile = new File(path);
                    if (!imgFile.exists() || imgFile.length() <= 0) {
                        continue;
                    }
                }
                if (size < 0) {
                    continue;
                }
                if (!TextUtils.isEmpty(pathName) && !FileUtil.isFileExistInFolder(path)) {
                    continue;
                }
                // Example: pathName /sdcard/DCIM and path /sdcard/DCIM/a/b.jpg give a/b.jpg after
                // the slash is removed; it still contains a slash, so the image is skipped.
                if (pathName.length() > 0) {
                    // Skip files that lie in a child directory
                    String fileName = path.substring(pathName.length());
                    if (TextUtils.isEmpty(fileName)) {
                        continue;
                    }
                    if (fileName.startsWith("/")) {
                        fileName = fileName.substring(1);
                    }
                    if (fileName.contains("/")) {
                        continue;
                    }
                }
                if (!HVEUtil.isLegalImage(path)) {
                    continue;
                }
                if (width == 0 || height == 0) {
                    // MediaStore may report zero dimensions, so the bounds are read from the file
                    // itself.
                    BitmapFactory.Options imageOptions = BitmapDecodeUtils.getBitmapOptions(path);
                    width = imageOptions.outWidth;
                    height = imageOptions.outHeight;
                }
                // Images whose size still cannot be found are dropped, as they cannot pass the
                // resolution check.
                if (width == 0 || height == 0) {
                    continue;
                }
                // AI filtering only accepts supported files of at least 720 pixels on each side
                if (!FileUtil.isFilterFileByPath(path)) {
                    continue;
                }
                if (height < RESOLUTION || width < RESOLUTION) {
                    continue;
                }
                // When the manager returns an object for this path, that object is listed as is,
                // with only its directory name set.
                MediaData newMediaData = MediaPickManager.getInstance().updateSelectMediaData(path);
                if (newMediaData != null) {
                    newMediaData.setDirName(pathName);
                    imageList.add(newMediaData);
                } else {
                    MediaData mediaData = new MediaData();
                    mediaData.setDirName(pathName);
                    mediaData.setName(name);
                    mediaData.setPath(path);
                    mediaData.setUri(uri);
                    mediaData.setSize(size);
                    mediaData.setMimeType(mimeType);
                    mediaData.setAddTime(addTime);
                    mediaData.setWidth(width);
                    mediaData.setHeight(height);
                    imageList.add(mediaData);
                }
            } catch (RuntimeException e) {
                SmartLog.e("MediaViewModel", e.getMessage());
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Example: 15 rows read gives isLast true even if all 15 were kept.
        return new LoadImageResult(imageList, itemNum < PAGE_SIZE);
    }

    /**
     * Set the directory name of the resource.
     *
     * @param dirName directory path used to filter the images
     */
    public void setDirName(String dirName) {
        // A null or unchanged name is ignored; a new name resets the page counter but does not
        // invalidate the current source.
        if (dirName != null && !dirName.equals(pathName)) {
            pathName = dirName;
            mPage = 0;
        }
    }

    /**
     * Null until the factory has created a source.
     */
    public DataSource getDataSource() {
        return mDaSource;
    }

    public LiveData<Boolean> getLoadAfterData() {
        return loadAfterData;
    }
}
