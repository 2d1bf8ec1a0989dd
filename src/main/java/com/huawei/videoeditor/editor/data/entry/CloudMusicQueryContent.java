/*
 * Supplies the query description for cloud music rows: the app provider URI, the ten column names
 * to fetch, and a factory that turns each cursor row into a CloudMusic.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.database.Cursor;
import android.net.Uri;

import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.provider.database.QueryUtils;

/**
 * Builds CloudMusic items from a cursor holding every column the CloudMusic cursor constructor
 * reads.
 */
final class CloudMusicQueryContent implements QueryUtils.QueryContent<CloudMusic> {
    @Override
    public final String[] getProjection() {
        // The array order fixes each column's cursor index, so reordering changes what index-based
        // readers of the row receive.
        String[] columns = new String[10];
        columns[0] = "_id";
        columns[1] = "_data";
        columns[2] = "style";
        columns[3] = "thumb_path";
        columns[4] = "music_name";
        columns[5] = "artist";
        columns[6] = "size";
        columns[7] = "status";
        columns[8] = "file_url";
        columns[9] = "contentId";
        return columns;
    }

    @Override
    public final Uri getUri() {
        return VideoEditorStore.CLOUD_MUSIC.URI;
    }

    @Override
    public final CloudMusic createObj(Cursor cursor) {
        return new CloudMusic(cursor);
    }

}
