/*
 * Drives the app's content provider through the application's ContentResolver under Robolectric,
 * so every request goes through the authority in BASE. setUp runs the editor library's startup
 * component before it takes the resolver. The tests read query cursors by column name, invoke the
 * provider's call methods with Bundles, and open a file descriptor. The slow-motion test depends
 * on call order: the ability check runs once before and once after storage permissions are granted
 * on the shadow application.
 */
package com.huawei.hms.ml.mediacreative.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's provider as other apps reach it through the manifest's authority: the direct-connect flag, the
 * gallery fonts, the preset music, the slow-motion ability check and transform, and the refusal of paths that climb
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorProviderTest {
    /**
     * Every URI here is this prefix plus a path, so a change to the provider's authority must also
     * be made here.
     */
    private static final String BASE = "content://com.huawei.videoeditor.provider/";

    private Application app;

    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs the library's startup initializer through androidx.startup before any provider
        // request is made.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        resolver = app.getContentResolver();
    }

    @Test
    public void queriesAnswerTheDirectConnectFlagAndTheFonts() {
        try (Cursor exportable = resolver.query(Uri.parse(BASE + "exportable"), null, null, null, null)) {
            assertNotNull(exportable);
            // If the cursor were empty, the getInt below would throw, so an empty answer fails the
            // test.
            exportable.moveToFirst();
            assertEquals(1, exportable.getInt(exportable.getColumnIndex("supportedDirectConnect")));
        }
        // Kept as a set, so duplicate file names count once: five distinct names are expected,
        // however many rows come back.
        Set<String> fonts = new HashSet<>();
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "fonts"), null, null, null, null)) {
            assertNotNull(cursor);
            while (cursor.moveToNext()) {
                fonts.add(cursor.getString(cursor.getColumnIndex("file_name")));
            }
        }
        assertEquals(5, fonts.size());
        // A path the provider does not match must give a null cursor, not an empty one.
        assertNull(resolver.query(Uri.parse(BASE + "unknown"), null, null, null, null));
    }

    @Test
    public void thePresetMusicIsListedAndItsFilesOpen() throws Exception {
        int rows = 0;
        String style = null;
        String file = null;
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "listMusic"), null, null, null, null)) {
            assertNotNull(cursor);
            while (cursor.moveToNext()) {
                // rows++ == 0 is true only for the first row, so only that row is inspected while
                // every row is still counted.
                if (rows++ == 0) {
                    assertEquals("Precious", cursor.getString(cursor.getColumnIndex("song_name")));
                    assertEquals("Ballads", cursor.getString(cursor.getColumnIndex("song_style_name")));
                    style = cursor.getString(cursor.getColumnIndex("song_style"));
                    file = cursor.getString(cursor.getColumnIndex("file_name"));
                }
            }
        }
        assertEquals(13, rows);
        // the provider serves content://.../music/<style>/<file> from the assets' music/<style>/<file>
        try (java.io.InputStream music = app.getAssets().open("music/" + style + "/" + file)) {
            // read() returns -1 at end of stream, so this only checks that the file holds at least
            // one byte.
            assertTrue(music.read() >= 0);
        }
    }

    @Test
    public void theSlowMotionCallChecksItsPermissionAndItsArguments() throws Exception {
        Uri uri = Uri.parse(BASE);
        Bundle ask = new Bundle();
        ask.putString("ability_type", "slow_motion_transform");
        // With no storage permission granted, the check answers 2; after both are granted, the
        // same request answers 1.
        assertEquals(2, resolver.call(uri, "check_ability", null, ask).getInt("check_ability_result"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(1, resolver.call(uri, "check_ability", null, ask).getInt("check_ability_result"));

        // The Bundle has input and output paths but no range keys, and the test expects
        // transform_result to be false.
        Bundle noRange = new Bundle();
        noRange.putString("input_path", "/sdcard/in.mp4");
        noRange.putString("output_path", "/sdcard/out.mp4");
        assertFalse(resolver.call(uri, "slow_motion_transform", null, noRange).getBoolean("transform_result"));

        // ..%2F is an encoded "../"; the test expects null for a fonts path whose decoded form
        // climbs out of that folder.
        assertNull(resolver.openFileDescriptor(Uri.parse(BASE + "fonts/..%2F..%2Fsecret.ttf"), "r"));
    }
}
