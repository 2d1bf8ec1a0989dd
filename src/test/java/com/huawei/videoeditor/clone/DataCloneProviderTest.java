package com.huawei.videoeditor.clone;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone clone: the old phone backs up the terms and guide preferences through the provider, the new
 * phone restores them by merging with what it already has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCloneProviderTest {
    private static final String TERMS_SP = "com.huawei.hms.sp_terms_save";

    private static final Uri TERM_URI = Uri.parse(DataCloneUtil.DATA_CLONE_URI + "/data_to_shared_prefs/TermTable");

    private static final Uri GUIDE_URI = Uri.parse(DataCloneUtil.DATA_CLONE_URI + "/data_to_shared_prefs/GuideTable");

    private DataCloneProvider provider;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        AppUtilContext.init(context);
        provider = Robolectric.setupContentProvider(DataCloneProvider.class, DataCloneUtil.AUTHORITY);
    }

    private static ContentValues row(String key, Object value, String type) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("type", type);
        if (value instanceof Boolean) {
            values.put("value", (Boolean) value);
        } else if (value instanceof Long) {
            values.put("value", (Long) value);
        } else {
            values.put("value", (String) value);
        }
        return values;
    }

    @Test
    public void backupListsTheTermsStateAndRestoreMergesIt() {
        SharedPreferenceUtil terms = SharedPreferenceUtil.get(TERMS_SP);
        terms.put("ServerFirstOpen", false);
        terms.put("10218", true);
        Map<String, String> backup = new HashMap<>();
        try (Cursor cursor = provider.query(TERM_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                backup.put(cursor.getString(0), cursor.getString(1));
            }
        }
        assertEquals("false", backup.get("termsStopServer"));
        assertEquals("true", backup.get("10218"));
        assertEquals("false", backup.get("457"));
        assertEquals("false", backup.get("ServerFirstOpen"));

        // The new phone: first-open flags only stay set if both phones have them, agreements are
        // kept if either phone signed, versions take the higher one.
        terms.clear();
        provider.insert(TERM_URI, row("ServerFirstOpen", false, "boolean"));
        provider.insert(TERM_URI, row("457", true, "boolean"));
        String versionKey = TermsConstant.getCacheSignVersionKey(457);
        provider.insert(TERM_URI, row(versionKey, 7L, "long"));
        provider.insert(TERM_URI, row(versionKey, 3L, "long"));
        assertFalse(terms.getBoolean("ServerFirstOpen", true));
        assertTrue(terms.getBoolean("457", false));
        assertEquals(7L, terms.getLong(versionKey, 0L));
    }

    @Test
    public void stoppedServiceBacksUpOnlyTheStopFlag() {
        SharedPreferenceUtil.get(TERMS_SP).put("termsStopServer", true);
        try (Cursor cursor = provider.query(TERM_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("termsStopServer", cursor.getString(0));
        }
    }

    @Test
    public void baseModeRestoresNoTermsButGuidesStill() {
        SPGuideUtils.getInstance().saveBaseMode(true);
        provider.insert(TERM_URI, row("457", true, "boolean"));
        assertFalse(SharedPreferenceUtil.get(TERMS_SP).getBoolean("457", false));

        ContentValues guide = new ContentValues();
        guide.put("file", "advance_zoom_info");
        guide.put("key", "advance_zoom_show");
        guide.put("value", true);
        provider.insert(GUIDE_URI, guide);
        assertTrue(SharedPreferenceUtil.get("advance_zoom_info").getBoolean("advance_zoom_show", false));
    }

    @Test
    public void backupQueryNamesTheTermsOnlyWhenTheyExist() {
        Bundle checked = provider.call("backup_query", "backup", null);
        List<String> uris = checked.getStringArrayList("uri_list");
        assertEquals(1, uris.size());
        assertTrue(uris.get(0).endsWith("/GuideTable"));

        Bundle unchecked = provider.call("backup_query", "restore", null);
        List<String> all = unchecked.getStringArrayList("uri_list");
        assertEquals(2, all.size());
        assertTrue(all.get(0).endsWith("/TermTable"));
    }
}
