/*
 * Stores and fetches beat-analysis results for an audio file in the app's rhythm table, keyed by
 * file path. insert writes the five fields of an AudioRhythm, query reads the first row for a path
 * back into one, and delete removes the rows for a path. Each call reports its database operation
 * to the DfxGuard policy; with a null context insert and query return early without reporting,
 * while delete reports and then returns 0.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.audio.RhythmResolver;
import com.huawei.videolib.audio.model.AudioRhythm;
import com.huawei.videolib.dfx.DfxGuard;

public class MusicRhythm implements RhythmResolver {

    /**
     * These indexes follow the order of PROJECTION, not the order of AudioRhythm's constructor
     * arguments.
     */
    private static final int INDEX_PATH = 0;

    private static final int INDEX_HUMPS = 1;

    private static final int INDEX_CHANGE_POINT = 2;

    private static final int INDEX_HYPER_BEATS = 3;

    private static final int INDEX_BEATS = 4;

    private static final String TAG = "musicrhythm";
    private static final String[] PROJECTION = {"path", "humps", "change_points",
            "hyper_beats", "beats"};

    @Override
    public int delete(Context context, String path) {
        DfxGuard.getPolicy().onDeleteDatabase();
        // Returns the number of rows removed, or 0 without a context.
        return context == null ? 0 : context.getContentResolver().delete(
                VideoEditorStore.MUSIC_RHYTHM.URI, "path = ? ", new String[] {path});
    }

    @Override
    public void insert(Context context, AudioRhythm rhythm) {
        // A missing context or rhythm leaves the table untouched and is not reported to the
        // policy.
        if (context == null || rhythm == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("hyper_beats", rhythm.hyperBeats);
        values.put("beats", rhythm.beats);
        values.put("change_points", rhythm.changePoints);
        values.put("humps", rhythm.humps);
        values.put("path", rhythm.path);
        // insert music rhythm to db
        DfxGuard.getPolicy().onInsertDatabase();
        context.getContentResolver().insert(VideoEditorStore.MUSIC_RHYTHM.URI, values);
    }

    @Override
    public AudioRhythm query(Context context, String path) {
        AudioRhythm result = null;
        Cursor cursor = null;
        if (context == null) {
            return result;
        }
        try {
            DfxGuard.getPolicy().onQueryDatabase();
            cursor = context.getContentResolver().query(VideoEditorStore.MUSIC_RHYTHM.URI,
                    PROJECTION, "path = ? ", new String[] {path}, null);
            // Only the first matching row is used; with no row or a null cursor the result stays
            // null.
            if (cursor != null && cursor.moveToNext()) {
                // Arguments go in constructor order (path, hyper beats, beats, change points,
                // humps), which differs from the projection order; the INDEX constants bridge the
                // two.
                result = new AudioRhythm(cursor.getString(INDEX_PATH),
                        cursor.getString(INDEX_HYPER_BEATS), cursor.getString(INDEX_BEATS),
                        cursor.getString(INDEX_CHANGE_POINT), cursor.getString(INDEX_HUMPS));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            Utils.closeSilently(cursor);
        }
        return result;

    }
}
