/*
 * Runs an AsyncTaskLoader that scans the media store for images and videos and folds them into a
 * cursor of albums: a first all-media row holding the total, then one row per bucket.
 * onLoadFinished keeps the cursor in albums and tells callbacks whether this is the first load or
 * a reload, and onLoaderReset clears it. contextRef must be set before the loader manager creates
 * the loader.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the media picker's albums: the all-media album first, then one row per bucket of the device's pictures and
 * videos, with their counts (columns of {@link Album}). Tells its callbacks when the albums are ready, reloaded or
 * dropped; the loaded albums stay in {@link #albums}.
 */
public final class MediaLoaderPresenter implements LoaderManager.LoaderCallbacks<Cursor> {
    public int currentSelection;
    public WeakReference<Context> contextRef;
    public LoaderManager loaderManager;
    public Callbacks callbacks;
    public Cursor albums;
    /**
     * Stays false until the first delivery that finds callbacks set, so every later delivery
     * reports a refresh instead of a ready page.
     */
    private boolean loaded;

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The context comes from a weak reference, so a context that has been collected passes
        // null to the loader.
        return new AlbumLoader(contextRef.get());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        albums = data;
        if (callbacks == null) {
            return;
        }
        if (loaded) {
            callbacks.onPageRefreshed();
        } else {
            loaded = true;
            callbacks.onPageReady();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        albums = null;
        if (callbacks != null) {
            callbacks.onPageCleared();
        }
    }

    public interface Callbacks {
        void onPageReady();

        void onPageCleared();

        void onPageRefreshed();
    }

    private static final class AlbumLoader extends AsyncTaskLoader<Cursor> {
        AlbumLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // There is no cached result, so each start forces a fresh scan of the media store.
            forceLoad();
        }

        @Override
        public Cursor loadInBackground() {
            String[] projection = {Album.COLUMN_ID, Album.COLUMN_NAME};
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
            Map<String, String> names = new LinkedHashMap<>();
            Map<String, Long> counts = new LinkedHashMap<>();
            long total = 0;
            // Rows come sorted newest-modified first, so a bucket's place in the linked maps, and
            // therefore its album row, follows its newest media item.
            try (Cursor media = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                // A null cursor from the resolver leaves the maps empty and total at 0, so only
                // the all-media row is returned.
                while (media != null && media.moveToNext()) {
                    String bucketId = media.getString(0);
                    names.put(bucketId, media.getString(1));
                    Long count = counts.get(bucketId);
                    // Counts one per media row; three photos in one bucket give that bucket a
                    // count of 3 and add 3 to total.
                    counts.put(bucketId, count == null ? 1L : count + 1);
                    total++;
                }
            }
            // The leading "_id" column numbers the rows: 0 for the all-media row, then 1, 2, and
            // so on for the buckets.
            MatrixCursor albums = new MatrixCursor(new String[] {"_id", Album.COLUMN_ID, Album.COLUMN_NAME,
                Album.COLUMN_COUNT});
            albums.addRow(new Object[] {0, Album.ALBUM_ID_ALL, "All", total});
            int row = 1;
            for (Map.Entry<String, String> bucket : names.entrySet()) {
                albums.addRow(new Object[] {row++, bucket.getKey(), bucket.getValue(), counts.get(bucket.getKey())});
            }
            return albums;
        }
    }
}
