/*
 * Describes a query of the device's external audio media store: five columns (path, title, artist,
 * album id, duration) and a factory building a LocalMusic from each row.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.videoeditor.provider.database.QueryUtils;

final class LocalMusicQueryContent implements QueryUtils.QueryContent<LocalMusic> {
    @Override
    public final String[] getProjection() {
        // The album id is fetched so LocalMusicSource can match each track against album rows and
        // copy over their art path.
        String[] columns = new String[5];
        columns[0] = MediaStore.Audio.Media.DATA;
        columns[1] = MediaStore.Audio.Media.TITLE;
        columns[2] = MediaStore.Audio.Media.ARTIST;
        columns[3] = MediaStore.Audio.Media.ALBUM_ID;
        columns[4] = MediaStore.Audio.Media.DURATION;
        return columns;
    }

    @Override
    public final Uri getUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public final LocalMusic createObj(Cursor cursor) {
        return new LocalMusic(cursor);
    }

}
