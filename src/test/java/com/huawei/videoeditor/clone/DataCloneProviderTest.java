/*
 * Exercises `DataCloneProvider` through a resolver the way the clone app would. A `backup_query`
 * call lists the table uris, queries read each table's rows, `backup_recover_start` grants the
 * restore, and inserts merge rows into shared preferences. The first test backs up, resets the
 * preferences to a new phone's values and restores. The second checks how long values merge and
 * that an unknown path gets no cursor. `setUp` gives each test a freshly registered provider and
 * resolver.
 */
package com.huawei.videoeditor.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone-clone app's backup and restore through the provider: the old phone lists the table uris and reads their
 * rows, the new phone inserts the same rows, which merge into its own preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCloneProviderTest {
    /**
     * Preference file holding the terms flags that the TermTable rows carry.
     */
    private static final String TERMS = "com.huawei.hms.sp_terms_save";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        AppUtilContext.init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(DataCloneProvider.class, DataCloneUtil.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void backedUpRowsRestoreIntoTheNewPhonesPreferences() {
        SharedPreferenceUtil terms = SharedPreferenceUtil.get(TERMS);
        terms.put("ServerFirstOpen", true);
        terms.put("457", true);
        SharedPreferenceUtil.get("advance_zoom_info").put("advance_zoom_show", true);

        // The method is `backup_query` with the argument "restore"; its `uri_list` lists TermTable
        // first, then GuideTable.
        Bundle query = resolver.call(Uri.parse(DataCloneUtil.DATA_CLONE_URI), "backup_query", "restore", null);
        ArrayList<String> uris = query.getStringArrayList("uri_list");
        assertEquals(List.of(DataCloneUtil.DATA_CLONE_URI + "/data_to_shared_prefs/TermTable",
            DataCloneUtil.DATA_CLONE_URI + "/data_to_shared_prefs/GuideTable"), uris);
        List<ContentValues> termRows = rows(uris.get(0));
        List<ContentValues> guideRows = rows(uris.get(1));
        // With these preferences, the guide table yields 16 rows.
        assertEquals(16, guideRows.size());

        // the new phone: nothing signed or seen yet
        terms.put("ServerFirstOpen", false);
        terms.put("457", false);
        SharedPreferenceUtil.get("advance_zoom_info").put("advance_zoom_show", false);
        Bundle start = resolver.call(Uri.parse(DataCloneUtil.DATA_CLONE_URI), "backup_recover_start", null, null);
        assertTrue(start.getBoolean("permit"));
        // Each row is inserted into the table uri it was read from.
        for (ContentValues row : termRows) {
            resolver.insert(Uri.parse(uris.get(0)), row);
        }
        for (ContentValues row : guideRows) {
            resolver.insert(Uri.parse(uris.get(1)), row);
        }

        // a signed term is kept once either phone signed it; first-open stays off unless both phones had it on
        assertTrue(terms.getBoolean("457", false));
        assertEquals(false, terms.getBoolean("ServerFirstOpen", true));
        // `advance_zoom_show` comes back true from the GuideTable rows.
        assertTrue(SharedPreferenceUtil.get("advance_zoom_info").getBoolean("advance_zoom_show", false));
    }

    @Test
    public void longValuesKeepTheNewerAndOtherUrisAreRefused() {
        Uri termTable = Uri.parse(DataCloneUtil.DATA_CLONE_URI + "/data_to_shared_prefs/TermTable");
        SharedPreferenceUtil.get(TERMS).put("version", 7L);
        ContentValues older = new ContentValues();
        older.put("key", "version");
        older.put("value", 3L);
        older.put("type", "long");
        // For a row typed long, the larger value is kept: with 7 stored, inserting 3 leaves 7, and
        // the same row changed to 9 then raises it to 9.
        resolver.insert(termTable, older);
        assertEquals(7L, SharedPreferenceUtil.get(TERMS).getLong("version", 0L));
        older.put("value", 9L);
        resolver.insert(termTable, older);
        assertEquals(9L, SharedPreferenceUtil.get(TERMS).getLong("version", 0L));

        // A path outside `data_to_shared_prefs` gets no cursor at all.
        assertNull(resolver.query(Uri.parse(DataCloneUtil.DATA_CLONE_URI + "/other/TermTable"), null, null, null,
            null));
    }

    /**
     * Copies every column of every row as a string, so typed values such as booleans and longs
     * reach the inserts as text. The try block closes the cursor.
     */
    private List<ContentValues> rows(String uri) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    values.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(values);
            }
        }
        return rows;
    }
}
