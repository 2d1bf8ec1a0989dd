/*
 * Registers VideoEditorProvider under VideoEditorStore.AUTHORITY and drives it only through the
 * application's ContentResolver: rows are inserted, then queried or deleted by URI. Cloud music is
 * filtered by a style segment appended to its table URI, drafts live under merge/project_table,
 * and rhythm rows are removed with a path selection whose returned count must be one.
 */
package com.huawei.videoeditor.provider;

import com.huawei.videoeditor.app.OldEditorTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider's tables answer queries: cloud music by style, and the drafts table.
 */
@RunWith(OldEditorTestRunner.class)
public class VideoEditorProviderTest {
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // Robolectric creates the provider and binds it to the authority, so the resolver routes
        // these URIs to it.
        Robolectric.setupContentProvider(VideoEditorProvider.class, VideoEditorStore.AUTHORITY);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds one cloud music row; contentId is the name plus "-id", so "north" gives "north-id".
     */
    private static ContentValues music(String name, String style) {
        ContentValues values = new ContentValues();
        values.put("music_name", name);
        values.put("style", style);
        values.put("contentId", name + "-id");
        return values;
    }

    @Test
    public void cloudMusicIsQueriedByStyle() {
        mResolver.insert(VideoEditorStore.CLOUD_MUSIC.URI, music("north", "warm"));
        mResolver.insert(VideoEditorStore.CLOUD_MUSIC.URI, music("red", "merry"));
        // Appending "warm" selects that style: of the two rows only "north" has it, so the count
        // is exactly 1.
        Uri warm = VideoEditorStore.CLOUD_MUSIC.URI.buildUpon().appendPath("warm").build();
        try (Cursor cursor = mResolver.query(warm, new String[] {"music_name"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("north", cursor.getString(0));
        }
    }

    @Test
    public void draftsAreStoredInTheProjectTable() {
        // The same merge/project_table URI serves both the insert and the query.
        Uri drafts = VideoEditorStore.BASE_URI.buildUpon().appendPath("merge").appendPath("project_table").build();
        ContentValues values = new ContentValues();
        values.put("scene_name", "holiday");
        values.put("video_mute", 1);
        mResolver.insert(drafts, values);
        try (Cursor cursor = mResolver.query(drafts, new String[] {"scene_name", "video_mute"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("holiday", cursor.getString(0));
            // video_mute goes in as 1 and must come back as the integer 1.
            assertEquals(1, cursor.getInt(1));
        }
    }

    @Test
    public void rhythmRowsAreDeletedByPath() {
        ContentValues values = new ContentValues();
        values.put("path", "/music/a.mp3");
        mResolver.insert(VideoEditorStore.MUSIC_RHYTHM.URI, values);
        // Delete returns the number of rows removed, so 1 means only the inserted row matched the
        // path.
        assertEquals(1, mResolver.delete(VideoEditorStore.MUSIC_RHYTHM.URI, "path = ? ", new String[] {"/music/a.mp3"}));
    }
}
