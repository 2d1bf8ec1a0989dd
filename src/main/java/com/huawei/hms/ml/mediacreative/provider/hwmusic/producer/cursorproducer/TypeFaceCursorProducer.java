/*
 * Lists the bundled typeface files, each paired with its style label, as a two-column cursor with
 * one row per map entry; the Context is not used.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * TypeFaceCursorProducer
 *
 */
public class TypeFaceCursorProducer implements CursorProducer {
    private static final String COLUMN_FILE_NAME = "file_name";
    private static final String COLUMN_TYPEFACE_STYLE = "typeface_style";

    /**
     * HashMap iteration order is unspecified, so the cursor's row order cannot be relied on. Each
     * file name appears only once because it is the map key.
     */
    private static final Map<String,String> TYPAFACE_MAP =
            new HashMap<String,String>() {
                {
                    put("yasong.ttf", "NORMAL");
                    put("feifang.ttf", "STYLISH");
                    put("qusong.ttf", "ADORABLE");
                    put("cusong.ttf", "ELEGANT");
                    put("yansong.ttf", "SPORTY");
                }
            };

    @Override
    public Optional<Cursor> getCursorOpt(Context context) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_FILE_NAME, COLUMN_TYPEFACE_STYLE});
        for (Map.Entry<String, String> entry : TYPAFACE_MAP.entrySet()) {
            cursor.addRow(new String[] {entry.getKey(), entry.getValue()});
        }
        return Optional.of(cursor);
    }
}
