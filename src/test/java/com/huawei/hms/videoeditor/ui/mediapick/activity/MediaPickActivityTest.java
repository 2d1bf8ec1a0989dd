package com.huawei.hms.videoeditor.ui.mediapick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The media picker as the home page's "new project" opens it: the gallery's videos, one picked, "next" opens the
 * editor on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class MediaPickActivityTest {
    private MediaPickActivity activity;

    /**
     * The phone's media store: one video, no pictures.
     */
    public static class Gallery extends ContentProvider {
        static String video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.toString().contains("video")) {
                return cursor;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns._ID: row[i] = 7L; break;
                    case MediaStore.MediaColumns.DATA: row[i] = video; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = "clip.mp4"; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = "video/mp4"; break;
                    case MediaStore.MediaColumns.SIZE: row[i] = 16L; break;
                    case MediaStore.MediaColumns.WIDTH: row[i] = 640; break;
                    case MediaStore.MediaColumns.HEIGHT: row[i] = 480; break;
                    case MediaStore.Video.VideoColumns.DURATION: row[i] = 6000L; break;
                    default: row[i] = 1L;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void clearSelection() {
        MediaPickManager.getInstance().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * The picker as the home page opens it, on a gallery of one video; its first item once the list has it.
     */
    private View openPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        File video = new File(app.getFilesDir(), "DCIM/clip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        track.setLong(MediaFormat.KEY_DURATION, 6000000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), track, new byte[16]);
        Gallery.video = video.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        activity = Robolectric.buildActivity(MediaPickActivity.class, new Intent(app, MediaPickActivity.class))
            .setup().get();
        RecyclerView list = activity.findViewById(R.id.choice_recyclerview);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void pickedVideoOpensInTheEditor() throws Exception {
        openPicker().performClick();
        idle();

        View next = activity.findViewById(R.id.tv_pick_next);
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoClipsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(EntryMode.LOCAL_MEDIA_SELECT_ENTER, editor.getParcelableExtra("clips_entry_mode"));
        ArrayList<MediaData> picked = editor.getParcelableArrayListExtra("select_result");
        assertEquals(1, picked.size());
        assertEquals(Gallery.video, picked.get(0).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewChecksTheVideoForThePicker() throws Exception {
        openPicker().findViewById(R.id.if_full).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle();
        preview.findViewById(R.id.ll_check_box_pre_crop).performClick();
        idle();
        assertEquals(Gallery.video, MediaPickManager.getInstance().getSelectItemList().get(0).getPath());
        preview.findViewById(R.id.iv_back_pre_crop).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(String.format(activity.getString(R.string.media_pick_selected_count), 1),
            ((TextView) activity.findViewById(R.id.tv_pick_selected)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_pick_next).isEnabled());
    }
}
