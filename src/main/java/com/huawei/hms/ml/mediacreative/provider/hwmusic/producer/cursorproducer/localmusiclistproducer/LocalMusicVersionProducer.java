/*
 * Reports the local music catalogue version as one cursor row holding the name "12.003" and the
 * code 12003, both as strings; the Context is ignored.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.localmusiclistproducer;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.CursorProducer;

import java.util.Optional;

/**
 * the class of LocalMusicVersionProducer
 *
 */
public class LocalMusicVersionProducer implements CursorProducer {
    private static final String COLUMN_VERSION_NAME = "version_name";
    private static final String COLUMN_VERSION_CODE = "version_code";
    /**
     * The code equals the name with its dot removed, so changing one needs the matching change to
     * the other.
     */
    private static final String VERSION_NAME = "12.003";
    private static final int VERSION_CODE = 12003;

    @Override
    public Optional<Cursor> getCursorOpt(Context context) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_VERSION_NAME, COLUMN_VERSION_CODE});
        cursor.addRow(new String[] {VERSION_NAME, String.valueOf(VERSION_CODE)});
        return Optional.of(cursor);
    }
}
