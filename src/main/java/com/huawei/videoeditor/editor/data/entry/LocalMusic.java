/*
 * Represents a device music track as a Music of kind 1, read from a cursor by fixed column
 * positions or built from a name and style. It adds album id and duration strings, and the album
 * id takes part in equality and hashing.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class LocalMusic extends Music {
    public static final String TAG = "LocalMusic";

    /**
     * album id of the music
     */
    public final String albumId;
    public final String musicDuration;

    /**
     * Read music information
     *
     * @param cur database read cursor
     */
    public LocalMusic(@NonNull Cursor cur) {
        // The cursor's columns must follow the positions in Columns; the thumb path is always
        // empty for these tracks.
        super(1, cur.getString(Columns.INDEX_COLUMN_MUSIC_DATA), "",
            cur.getString(Columns.INDEX_COLUMN_MUSIC_NAME),
            cur.getString(Columns.INDEX_COLUMN_ARTIST_NAME));
        this.albumId = cur.getString(Columns.INDEX_COLUMN_ALBUM_ID);
        this.musicDuration = cur.getString(Columns.INDEX_COLUMN_MUSIC_DURATION);
        // Tracks built from a cursor always get the LOCAL style ordinal, whatever the row holds.
        this.style = MusicStyle.LOCAL.ordinal();
    }

    public LocalMusic(String musicName, int style) {
        super(1, null, "", musicName, "");
        this.albumId = null;
        this.musicDuration = null;
        this.style = style;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalMusic)) {
            return false;
        }
        LocalMusic music = (LocalMusic) o;
        // TextUtils.equals treats two null album ids as equal, so name-only instances compare by
        // the parent's fields alone.
        return super.equals(o) && TextUtils.equals(albumId, music.albumId);
    }

    @Override
    public int hashCode() {
        // A null album id adds 0, consistent with equals treating two nulls as equal.
        return super.hashCode() + (albumId == null ? 0 : albumId.hashCode());
    }

    /**
     * columns
     */
    public interface Columns {
        int INDEX_COLUMN_MUSIC_DATA = 0;
        int INDEX_COLUMN_MUSIC_NAME = 1;
        int INDEX_COLUMN_ARTIST_NAME = 2;
        int INDEX_COLUMN_ALBUM_ID = 3;
        int INDEX_COLUMN_MUSIC_DURATION = 4;
    }
}
