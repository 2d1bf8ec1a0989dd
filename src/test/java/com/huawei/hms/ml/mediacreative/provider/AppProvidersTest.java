/*
 * Queries the app's three content providers through the ContentResolver, as another app would
 * through their authorities. Two of them answer a query with a row whose "supported" column holds
 * 1 or 0. The third answers named calls with bundles and gives no cursor for a query. setUp starts
 * the library component before each test.
 */
package com.huawei.hms.ml.mediacreative.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The three answer-only providers other apps reach through the manifest's authorities: whether a video can be
 * edited, whether online templates are supported, and the story-template capability calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppProvidersTest {
    private Application app;

    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // Robolectric registers the manifest's providers, so this resolver reaches them by
        // authority.
        resolver = app.getContentResolver();
    }

    /**
     * Queries the authority with the selection as its only argument. It requires a first row and
     * returns that row's "supported" value, and the cursor is closed on return.
     */
    private int supported(String authority, String selection) {
        try (Cursor cursor = resolver.query(Uri.parse("content://" + authority), null, selection, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndex("supported"));
        }
    }

    @Test
    public void mediaValidProviderAnswersWhetherTheVideoCanBeRead() throws Exception {
        File video = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        // A fake AVC track, 640 by 480 at 25 frames per second. KEY_DURATION is in microseconds,
        // so 6000000 is six seconds.
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        track.setLong(MediaFormat.KEY_DURATION, 6000000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // Registering the track for the file's path makes MediaExtractor report it, though the
        // file holds only 16 zero bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), track, new byte[16]);

        String authority = "com.huawei.videoeditor.MediaValidProvider";
        assertEquals(1, supported(authority, video.getPath()));
        // A path with no file and no registered track answers 0.
        assertEquals(0, supported(authority, new File(app.getFilesDir(), "missing.mp4").getPath()));
        // With no selection at all, there is no path to check and the answer is 0.
        assertEquals(0, supported(authority, null));
    }

    @Test
    public void onlineTemplateProviderReportsSupport() {
        // This provider answers 1 without any selection.
        assertEquals(1, supported("com.huawei.videoeditor.OnlineTemplateProvider", null));
    }

    @Test
    public void storyTemplateProviderAnswersItsTwoCalls() {
        Uri uri = Uri.parse("content://com.huawei.videoeditor.StoryTemplateProvider");
        // The first named call returns a bundle whose flag is 1.
        assertEquals(1, resolver.call(uri, "findDJI", null, null).getInt("isFindDJI"));
        Bundle capability = resolver.call(uri, "getCapability", null, null);
        assertTrue(capability.containsKey("capability"));
        // The capability key is present with the value 0, so a missing key, which getInt would
        // also read as 0, would not pass.
        assertEquals(0, capability.getInt("capability"));
        // An unknown method name gets an empty bundle back.
        assertTrue(resolver.call(uri, "other", null, null).isEmpty());
        // This provider answers calls only, and a query returns no cursor.
        assertNull(resolver.query(uri, null, null, null, null));
    }
}
