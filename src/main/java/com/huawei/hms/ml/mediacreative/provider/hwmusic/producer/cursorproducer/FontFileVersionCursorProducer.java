/*
 * Answers a query with a one-row, one-column cursor holding the fixed font version 3 under
 * "font_version", ignoring the Context.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.Optional;

/**
 * the class of FontFileVersionCursorProducer
 *
 */
public class FontFileVersionCursorProducer implements CursorProducer {
    private static final String COLUMN_FONT_VERSION = "font_version";
    /**
     * This value is a constant and is not derived from the bundled font files, so every query
     * reports it unchanged.
     */
    private static final int FONT_VERSION = 3;

    @Override
    public Optional<Cursor> getCursorOpt(Context context) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_FONT_VERSION});
        cursor.addRow(new Integer[]{FONT_VERSION});
        return Optional.of(cursor);
    }
}
