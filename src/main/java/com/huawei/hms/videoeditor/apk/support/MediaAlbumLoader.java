/*
 * Builds the album list for a media picker from MediaStore: subscribe turns the configured media
 * mode into a query filter, runs it newest first, lets buildAlbumList turn the rows into one
 * MediaFolder per bucket, then puts an all-media folder with bucketId -1 at the front and emits
 * the list. Scoped and legacy storage use different projections and cursor layouts, and
 * buildAlbumList has a branch for each.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.media.impl.MediaConfigs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class MediaAlbumLoader extends MediaLoader<List<MediaFolder>> {

    public Application application;

    public MediaAlbumLoader(Application application, MediaConfigs pageConfig) {
        super(pageConfig);
        this.application = application;
    }

    @Override
    public final void subscribe(Emitter e) throws Throwable {
        ContentResolver contentResolver = application.getContentResolver();
        // buildAlbumList's legacy branch reads a count column, so the projection and the storage
        // check must agree.
        String[] projection = StorageFeatures.isScopedStorage() ? PROJECTION_SCOPED : PROJECTION_LEGACY;
        String durationCondition = getDurationCondition();
        String sizeCondition = getSizeCondition();
        String typeCondition = getTypeCondition();
        // MediaStore media types: 1 image, 2 audio, 3 video
        String selection;
        switch (mediaConfigs.mediaMode.b) {
            case 0:
                // SQL AND binds tighter than OR, so mode 0 keeps rows of the first type that pass
                // typeCondition, or rows of the second type that pass the duration check, and then
                // applies the size condition to both.
                selection = "(media_type=?" + typeCondition + " OR media_type=? AND " + durationCondition
                        + ") AND " + sizeCondition;
                break;
            case 1:
                selection = "media_type=?" + typeCondition + " AND " + sizeCondition;
                break;
            case 2:
            case 3:
                // Modes 2 and 3 share the filter text and differ only in the media type argument
                // chosen below.
                selection = "media_type=?" + typeCondition + " AND " + durationCondition;
                break;
            default:
                FaqLogger.e("LoadAlbumObservable", "getSelection with default!!!");
                // A null selection leaves the query unfiltered.
                selection = null;
                break;
        }
        String[] selectionArgs;
        switch (mediaConfigs.mediaMode.b) {
            case 0:
                // Mode 0 binds image, then video, matching the two placeholders above.
                selectionArgs = new String[]{String.valueOf(1), String.valueOf(3)};
                break;
            case 1:
                selectionArgs = getSelectionArgsForMediaType(1);
                break;
            case 2:
                selectionArgs = getSelectionArgsForMediaType(3);
                break;
            case 3:
                selectionArgs = getSelectionArgsForMediaType(2);
                break;
            default:
                FaqLogger.e("LoadAlbumObservable", "getSelectionArgs with default!!!");
                selectionArgs = null;
                break;
        }
        // Newest rows come first, so the first row of each bucket becomes its cover and the first
        // row overall becomes the cover of the all-media folder.
        Cursor cursor = contentResolver.query(QUERY_URI, projection, selection, selectionArgs, "date_modified DESC");
        ArrayList<MediaFolder> result = new ArrayList<>();

        try {
            // A null or empty cursor leads to an empty list being emitted.
            if (cursor != null && cursor.getCount() > 0) {
                int number = buildAlbumList(cursor, result);
                MediaFolder album = new MediaFolder();
                // buildAlbumList leaves the cursor past its end, so it is moved back to the first
                // row here.
                if (cursor.moveToFirst()) {
                    if (StorageFeatures.isScopedStorage()) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                        String mineType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                        album.coverPath = MediaQueryHelper.toContentUri(id, mineType);
                    } else {
                        album.coverPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    }
                    album.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                }
                // The all-media count is the sum of the per-folder counts, so folders of 2 and 1
                // give 3; the folder is added after sorting so it stays first.
                album.count = number;
                album.bucketId = -1;
                Collections.sort(result, new FolderComparator());
                result.add(0, album);
            }
        } catch (Exception e1) {
            // After reporting, execution continues to e.onNext, so the list built so far is still
            // emitted.
            FaqLogger.e("model_medias", "loadAllMedia Data Error: " + e1.getMessage());
            ((ResultObserver) e.observer).onError(new EmptyResult(e1));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        e.onNext(result);
    }

    /**
     * Appends one folder per bucket to albumList and returns the total rows counted over them; the
     * caller guarantees a non-null cursor with at least one row.
     */
    public final int buildAlbumList(Cursor cursor, List<MediaFolder> albumList) {
        int count = 0;
        int columnIndex = 0;

        if (StorageFeatures.isScopedStorage()) {
            Map<Long, Long> countMap = new HashMap<>();
            // The first pass counts rows per bucket; a fresh cursor starts before the first row,
            // so moveToNext visits every row.
            while (cursor.moveToNext()) {
                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID);
                long dirId = cursor.getLong(columnIndex);
                Long aLong = countMap.get(dirId);
                // Rows in buckets A, A, B give {A: 2, B: 1}.
                aLong = aLong == null ? 1 : (aLong + 1);
                countMap.put(dirId, aLong);
            }
            HashSet<Long> localDirectorySet = new HashSet<>();
            if (cursor.moveToFirst()) {
                do {
                    columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID);
                    long dirId = cursor.getLong(columnIndex);
                    // Only the first, newest row of each bucket creates a folder; the set skips
                    // later rows of the same bucket.
                    if (!localDirectorySet.contains(dirId)) {
                        MediaFolder obtain = new MediaFolder();
                        obtain.bucketId = dirId;
                        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
                        String name = cursor.getString(columnIndex);
                        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
                        String mineType = cursor.getString(columnIndex);
                        Long aLong = 0L;
                        if (countMap.containsKey(dirId)) {
                            aLong = countMap.get(dirId);
                            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                            long id = cursor.getLong(columnIndex);
                            obtain.name = name;
                            int folderCount;
                            if (aLong != null) {
                                try {
                                    // The count goes through its text form and drops anything
                                    // after a dot; 2 gives 2, and a value beyond int range fails
                                    // to parse and falls to 0.
                                    String text = aLong.toString().trim();
                                    if (text.contains(".")) {
                                        text = text.substring(0, text.lastIndexOf("."));
                                    }
                                    folderCount = Integer.parseInt(text);
                                } catch (Exception ex) {
                                    folderCount = 0;
                                }
                            } else {
                                folderCount = 0;
                            }
                            obtain.count = folderCount;
                            // Covers in this branch are content URIs built from the row id and
                            // MIME type.
                            obtain.coverPath = MediaQueryHelper.toContentUri(id, mineType);
                            obtain.mimeType = mineType;
                            albumList.add(obtain);
                            localDirectorySet.add(dirId);
                            // With {A: 2, B: 1} the method returns 3.
                            count += aLong;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } else {
            // Each legacy row becomes its own folder, taking its size from the count column and
            // its cover from the DATA path.
            cursor.moveToFirst();
            do {
                MediaFolder obtain = new MediaFolder();
                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID);
                long id = cursor.getLong(columnIndex);

                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
                String bucketName = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
                String mineType = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndexOrThrow("count");
                int count2 = cursor.getInt(columnIndex);

                obtain.bucketId = id;
                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                obtain.coverPath = cursor.getString(columnIndex);
                obtain.name = bucketName;
                obtain.mimeType = mineType;
                obtain.count = count2;
                albumList.add(obtain);
                count += count2;
            } while (cursor.moveToNext());
        }
        return count;
    }
}
