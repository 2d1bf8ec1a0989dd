/*
 * Runs the media picker activity under Robolectric with storage permission granted. The shared
 * SelectionSpec singleton is set so the picker may open, with one picture preselected. tearDown
 * puts both fields back, because the singleton outlives each test. open() applies a material theme
 * before setup. For the album tests, OneCameraPicture answers media store queries with a single
 * row. previewAnswer builds the intent that a preview sends back.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.hms.videoeditor.apk.support.SelectionSpec;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The media picker: opens on the preselected items, its done button hands the selection back, its close button
 * cancels, and the preview's answer replaces or applies the selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatisseActivityTest {
    /**
     * Preselected in setUp. Its path, /a.jpg, is what the done button must hand back.
     */
    private static final MediaItem PICTURE =
        new MediaItem(Uri.parse("content://media/external/images/media/1"), "image/jpeg", "/a.jpg", 10, 0);
    /**
     * Used only in preview answers. Its video type and its path, /b.mp4, set it apart from the
     * preselected picture.
     */
    private static final MediaItem VIDEO =
        new MediaItem(Uri.parse("content://media/external/video/media/2"), "video/mp4", "/b.mp4", 20, 1000);

    @Before
    public void setUp() {
        // Granted before each test. The permission test then denies it again after this has run.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectionSpec.InstanceHolder.INSTANCE.allowExtra = true;
        // One preselected picture is why the title reads "1 selected".
        SelectionSpec.InstanceHolder.INSTANCE.preselected = Collections.singletonList(PICTURE);
    }

    @After
    public void tearDown() {
        // The singleton is shared across the whole process, so leaving allowExtra or preselected
        // set would leak into other test classes.
        SelectionSpec.InstanceHolder.INSTANCE.allowExtra = false;
        SelectionSpec.InstanceHolder.INSTANCE.preselected = null;
    }

    @Test
    public void doneHandsTheSelectionBack() {
        MatisseActivity activity = open();
        // Not finishing shows that allowExtra let the picker stay open.
        assertFalse(activity.isFinishing());
        assertEquals("1 selected", activity.getTitle().toString());
        // The upload reminder is only checked for containing a 3 somewhere in its text.
        assertTrue(((TextView) activity.findViewById(R.id.mUploadRemindTV)).getText().toString().contains("3"));
        // The buttons sit on the action bar's custom view, which is why open() needs a theme with
        // an action bar.
        activity.getActionBar().getCustomView().findViewById(R.id.btn_end).performClick();
        assertTrue(activity.isFinishing());
        Intent result = org.robolectric.Shadows.shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        // The selection comes back as a parcelable list, and its first entry is the preselected
        // picture.
        ArrayList<MediaItem> selection = result.getParcelableArrayListExtra("extra_result_selection");
        assertEquals("/a.jpg", selection.get(0).filePath);
    }

    @Test
    public void showsTheLoadedAlbumAndOpensThePreviewOfATappedItem() throws InterruptedException {
        Robolectric.setupContentProvider(OneCameraPicture.class, "media");
        MatisseActivity activity = open();
        AlbumMediaFragment fragment = null;
        // The album loads asynchronously. This loop polls up to 100 times at 20 ms each, about two
        // seconds. Each pass idles the main looper so posted results are delivered, and it stops
        // once the media fragment appears.
        for (int i = 0; i < 100 && fragment == null; i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            fragment = (AlbumMediaFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlbumMediaFragment.class.getSimpleName());
        }
        // Position 1 of the album list shows the album name from the provider and a count of 1 for
        // its single row.
        assertEquals("Camera (1)", ((TextView) activity.albumAdapter.getView(1, null, null)).getText().toString());
        assertEquals(1, fragment.mediaAdapter.getItemCount());
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView) fragment.getView();
        // measure(0, 0) is unspecified in both directions. The layout call then gives the grid a
        // 1080 by 1920 box, so it creates child views that can be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        // The tap starts the preview. Its intent carries the tapped item, whose path comes from
        // the provider's _data column.
        Intent preview = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/c.jpg", ((MediaItem) preview.getParcelableExtra("extra_item")).filePath);
    }

    @Test
    public void closeCancels() {
        MatisseActivity activity = open();
        // btn_start is the close button, and it finishes with a cancelled result.
        activity.getActionBar().getCustomView().findViewById(R.id.btn_start).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void closesAtOnceWithoutTheSpecAllowingIt() {
        // Overrides the setUp value for this test only. tearDown resets it anyway.
        SelectionSpec.InstanceHolder.INSTANCE.allowExtra = false;
        MatisseActivity activity = open();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutStoragePermissionBeforeReadingTheMediaStore() throws InterruptedException {
        // Denying here overrides the grant made in setUp.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
            .denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(OneCameraPicture.class, "media");
        MatisseActivity activity = open();
        // A fixed wait of 50 rounds of 20 ms, about one second. This gives any background load
        // time to deliver, so a missing fragment means nothing was loaded.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // No album media fragment means nothing from the provider was ever shown.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AlbumMediaFragment.class.getSimpleName()));
    }

    @Test
    public void previewAnswerReplacesOrAppliesTheSelection() {
        MatisseActivity activity = open();
        // With apply false, the preview's list and its collection type 2 replace the selection,
        // and the picker stays open.
        activity.onActivityResult(23, Activity.RESULT_OK, previewAnswer(false));
        assertEquals("/b.mp4", activity.selectedItemCollection.items.get(0).filePath);
        assertEquals(2, activity.selectedItemCollection.collectionType);
        assertFalse(activity.isFinishing());
        // With apply true, the picker finishes and hands back the preview's list as its result.
        activity.onActivityResult(23, Activity.RESULT_OK, previewAnswer(true));
        assertTrue(activity.isFinishing());
        ArrayList<MediaItem> selection = org.robolectric.Shadows.shadowOf(activity).getResultIntent()
            .getParcelableArrayListExtra("extra_result_selection");
        assertEquals("/b.mp4", selection.get(0).filePath);
    }

    /**
     * The picker on a theme with an action bar, which its close and done buttons stand on (its manifest entry's).
     */
    private static MatisseActivity open() {
        org.robolectric.android.controller.ActivityController<MatisseActivity> controller =
            Robolectric.buildActivity(MatisseActivity.class);
        // The theme is set on the created activity before setup runs onCreate. A theme set after
        // the window is built would be too late for the action bar.
        controller.get().setTheme(android.R.style.Theme_Material_Light);
        return controller.setup().get();
    }

    /**
     * The device's media store with one picture in its camera album.
     */
    public static final class OneCameraPicture extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String order) {
            // The single row is keyed by media store column names. Only the columns the caller's
            // projection asks for are copied into the cursor.
            java.util.Map<String, Object> row = new java.util.HashMap<>();
            row.put("_id", 5L);
            row.put("media_type", 1);
            row.put("mime_type", "image/jpeg");
            row.put("_data", "/c.jpg");
            row.put("_size", 30L);
            row.put("duration", 0L);
            row.put("bucket_id", "b1");
            row.put("bucket_display_name", "Camera");
            // The cursor's columns are the projection exactly as given, so a null projection is
            // not handled. Any projected column missing from the row gets null.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
            return cursor;
        }
    }

    /**
     * Builds what the preview returns: a bundle under extra_result_bundle holding the selection
     * and collection type 2, plus whether to apply the selection.
     */
    private static Intent previewAnswer(boolean apply) {
        ArrayList<MediaItem> selection = new ArrayList<>();
        selection.add(VIDEO);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", selection);
        bundle.putInt("state_collection_type", 2);
        return new Intent().putExtra("extra_result_bundle", bundle).putExtra("extra_result_apply", apply);
    }
}
