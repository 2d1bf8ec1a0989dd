/*
 * An album is a Parcelable value of id, name and count, passed between the picker's screens.
 * fromCursor builds one from a row of an album-list cursor. loadItems queries the MediaStore Files
 * table for the album's pictures and videos and turns each row into a MediaItem through
 * toMediaItem. writeToParcel and CREATOR must keep the same field order: id, name, count.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.entity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the media picker: a bucket of the device's pictures and videos, or all of them (id "-1").
 */
public class Album implements Parcelable {
    /**
     * Matched by isAll; for this id, loadItems drops the bucket filter and returns media from
     * every bucket.
     */
    public static final String ALBUM_ID_ALL = "-1";
    public static final String COLUMN_ID = "bucket_id";
    public static final String COLUMN_NAME = "bucket_display_name";
    /**
     * fromCursor requires the cursor to have a column of this name; getColumnIndexOrThrow throws
     * otherwise.
     */
    public static final String COLUMN_COUNT = "count";

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes: id, name, count.
            return new Album(source.readString(), source.readString(), source.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    /**
     * Every column that toMediaItem reads; a column missing from this list would make its
     * getColumnIndexOrThrow throw.
     */
    private static final String[] MEDIA_PROJECTION = {
        MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, "duration", COLUMN_ID, COLUMN_NAME
    };

    public final String id;
    public final String displayName;
    /**
     * Left mutable so that addCaptureType can raise it after the album is built.
     */
    public long count;

    public Album(String id, String displayName, long count) {
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album fromCursor(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)),
            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)),
            cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    /**
     * The capture tile stands first in the all-media album and counts as one of its items.
     */
    public void addCaptureType() {
        count++;
    }

    /**
     * The device's pictures and videos, newest first, of this album's bucket (all of them for the all-media album).
     */
    public List<MediaItem> loadItems(Context context) {
        // Keeps only picture and video rows, and leaves out entries whose size is 0.
        String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        // For an album with id "42", the selection gains " AND bucket_id=?" and the arguments
        // become {image type, video type, "42"}.
        if (!isAll()) {
            selection += " AND " + COLUMN_ID + "=?";
            args = new String[] {args[0], args[1], id};
        }
        List<MediaItem> items = new ArrayList<>();
        // try-with-resources closes the cursor; query may return null, which the loop condition
        // handles by returning an empty list.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
            MEDIA_PROJECTION, selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(toMediaItem(cursor));
            }
        }
        return items;
    }

    /**
     * The media row the cursor stands on, with the content address of its picture or video.
     */
    public static MediaItem toMediaItem(Cursor cursor) {
        long mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
        // The media type picks the content collection. Since loadItems lets only pictures and
        // videos through, every non-video row here is a picture.
        boolean isVideo = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))
            == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        Uri base = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A video row with _ID 15 gets the video collection's uri with /15 appended.
        return new MediaItem(ContentUris.withAppendedId(base, mediaId),
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
            cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in CREATOR.
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeLong(count);
    }
}
