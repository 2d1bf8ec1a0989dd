/*
 * Holds one album row, its id and album-art path, read by column index 0 and 1 from a cursor built
 * with LocalMusicThumbQueryContent's projection.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.huawei.videoeditor.provider.database.QueryUtils;

public class LocalMusicThumb {

    public static final QueryUtils.QueryContent<LocalMusicThumb> sQueryContent = new LocalMusicThumbQueryContent();

    public static final String TAG = "LocalMusicThumb";

    /**
     * Kept as a string so it can key the map that LocalMusicSource looks up with each track's
     * albumId.
     */
    public final String id;

    public final String albumThumbnail;

    public LocalMusicThumb(@NonNull Cursor cursor) {
        this.id = cursor.getString(0);
        this.albumThumbnail = cursor.getString(1);
    }

}
