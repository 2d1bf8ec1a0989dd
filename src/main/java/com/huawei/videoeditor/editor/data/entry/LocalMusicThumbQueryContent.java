/*
 * Describes a query of the media store's external albums table returning album id and album art,
 * with each row turned into a LocalMusicThumb.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.videoeditor.provider.database.QueryUtils;

final class LocalMusicThumbQueryContent implements QueryUtils.QueryContent<LocalMusicThumb> {

    @Override
    public final String[] getProjection() {
        // Order must stay _ID then ALBUM_ART, since LocalMusicThumb reads columns 0 and 1.
        String[] columns = new String[2];
        columns[0] = MediaStore.Audio.Albums._ID;
        columns[1] = MediaStore.Audio.Albums.ALBUM_ART;
        return columns;
    }

    @Override
    public final Uri getUri() {
        return MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    }

    @Override
    public final LocalMusicThumb createObj(Cursor cursor) {
        return new LocalMusicThumb(cursor);
    }

}
