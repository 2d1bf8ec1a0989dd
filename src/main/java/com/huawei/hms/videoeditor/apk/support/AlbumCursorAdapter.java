/*
 * Shows one text row for each album row of a cursor, built from the album's name and item count.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;

/**
 * The media picker's album list: each album's name and count.
 */
public final class AlbumCursorAdapter extends CursorAdapter {
    public AlbumCursorAdapter(Context context) {
        // Starts with no cursor and without auto-requery, so rows appear only once a cursor is
        // supplied to the adapter.
        super(context, null, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, which is why bindView can cast the row
        // view to one.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Example: an album named "Camera" holding 12 items shows as "Camera (12)".
        Album album = Album.fromCursor(cursor);
        ((TextView) view).setText(album.displayName + " (" + album.count + ")");
    }
}
