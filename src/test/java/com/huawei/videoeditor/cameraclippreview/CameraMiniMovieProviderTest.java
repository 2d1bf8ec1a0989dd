/*
 * Checks that `CameraMiniMovieProvider`, registered under its authority, answers a query with null
 * projection and no selection with exactly one row whose `supported` column reads the string
 * "true".
 */
package com.huawei.videoeditor.cameraclippreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The camera asks the provider whether the editor supports its mini movies before it offers them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraMiniMovieProviderTest {
    @Test
    public void theCameraIsToldMiniMoviesAreSupported() {
        // `setupContentProvider` creates the provider and attaches it under the authority the
        // camera queries, and the try block closes the cursor afterwards.
        Robolectric.setupContentProvider(CameraMiniMovieProvider.class, "com.huawei.videoeditor.CameraMiniMovieProvider");
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
            .query(Uri.parse("content://com.huawei.videoeditor.CameraMiniMovieProvider"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("true", cursor.getString(cursor.getColumnIndexOrThrow("supported")));
        }
    }
}
