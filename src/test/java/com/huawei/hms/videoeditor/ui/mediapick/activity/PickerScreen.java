package com.huawei.hms.videoeditor.ui.mediapick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickPictureCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickVideoCommonFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The media picker as a user drives it: the phone's gallery (its media store: {@link #VIDEOS} and {@link #PICTURES},
 * newest first as listed), the picker screen opened on the intent a caller started, taps on its items, and the answer
 * the screen itself gives handed back to the caller.
 */
public final class PickerScreen {
    public static final List<MediaData> VIDEOS = new ArrayList<>();

    public static final List<MediaData> PICTURES = new ArrayList<>();

    public final MediaPickActivity activity;

    private final ActivityController<MediaPickActivity> controller;

    private PickerScreen(ActivityController<MediaPickActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /**
     * The phone's media store: the rows of {@link #VIDEOS} and {@link #PICTURES}.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean videos = uri.toString().contains("video");
            for (MediaData media : videos ? VIDEOS : PICTURES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns._ID: row[i] = media.getMediaID(); break;
                        case MediaStore.MediaColumns.DATA: row[i] = media.getPath(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = new File(media.getPath()).getName(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = videos ? "video/mp4" : "image/png"; break;
                        case MediaStore.MediaColumns.SIZE: row[i] = new File(media.getPath()).length(); break;
                        case MediaStore.MediaColumns.WIDTH: row[i] = media.getWidth(); break;
                        case MediaStore.MediaColumns.HEIGHT: row[i] = media.getHeight(); break;
                        case MediaStore.Video.VideoColumns.DURATION: row[i] = media.getDuration(); break;
                        default: row[i] = 1L;
                    }
                }
                cursor.addRow(row);
            }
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

    /**
     * An empty gallery as the phone's media store, readable by the app.
     */
    public static void installGallery() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES);
        VIDEOS.clear();
        PICTURES.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /**
     * A picture of one colour in the gallery's DCIM folder.
     */
    public static MediaData addPicture(long id, String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaData picture = new MediaData();
        picture.setMediaID(id);
        picture.setPath(file.getPath());
        picture.setWidth(width);
        picture.setHeight(height);
        PICTURES.add(picture);
        return picture;
    }

    /**
     * A video in the gallery's DCIM folder: the device's extractor finds a 640x480 track of that length in it.
     */
    public static MediaData addVideo(long id, String name, long durationMs) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        track.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), track, new byte[16]);
        MediaData video = new MediaData();
        video.setMediaID(id);
        video.setPath(file.getPath());
        video.setWidth(640);
        video.setHeight(480);
        video.setDuration(durationMs);
        VIDEOS.add(video);
        return video;
    }

    /**
     * The picker screen on the intent a caller started.
     */
    public static PickerScreen open(Intent started) {
        PickerScreen screen = new PickerScreen(Robolectric.buildActivity(MediaPickActivity.class, started).setup());
        idle();
        return screen;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static List<Fragment> allFragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            all.add(fragment);
            if (fragment.isAdded()) {
                all.addAll(allFragments(fragment.getChildFragmentManager()));
            }
        }
        return all;
    }

    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The grid of the gallery's page of that kind (videos or pictures), once it lists them all.
     */
    public RecyclerView grid(Class<? extends Fragment> page, int count) throws InterruptedException {
        return grid(activity, page, count);
    }

    /**
     * The same grid in any picker screen (the upload pages' material picker too).
     */
    public static RecyclerView grid(FragmentActivity picker, Class<? extends Fragment> page, int count)
        throws InterruptedException {
        RecyclerView[] grid = new RecyclerView[1];
        await(() -> {
            for (Fragment fragment : allFragments(picker.getSupportFragmentManager())) {
                if (page.isInstance(fragment) && fragment.getView() != null) {
                    RecyclerView list = fragment.getView().findViewById(R.id.choice_recyclerview);
                    if (list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
                        grid[0] = list;
                        return true;
                    }
                }
            }
            return false;
        });
        return laidOut(grid[0]);
    }

    public void tapItem(Class<? extends Fragment> page, int count, int position) throws InterruptedException {
        grid(page, count).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * A tap on the gallery's video at that position (of all its {@link #VIDEOS}).
     */
    public void tapVideo(int position) throws InterruptedException {
        activity.findViewById(R.id.tv_video_fragment_pick_common).performClick();
        idle();
        tapItem(PickVideoCommonFragment.class, VIDEOS.size(), position);
    }

    /**
     * A tap on the gallery's picture at that position (of all its {@link #PICTURES}).
     */
    public void tapPicture(int position) throws InterruptedException {
        activity.findViewById(R.id.tv_picture_fragment_pick_common).performClick();
        idle();
        tapItem(PickPictureCommonFragment.class, PICTURES.size(), position);
    }

    /**
     * The answer of a screen that has finished (its result code and intent) handed to the screen that started it.
     */
    public static void handBack(Activity answering, Activity caller, Intent started) {
        assertTrue(answering.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(answering).getResultCode(),
            shadowOf(answering).getResultIntent());
        idle();
    }

    /**
     * The picker's own answer handed to the caller that started it; the finished picker is then destroyed, as
     * Android does (it no longer hears the manager's taps).
     */
    public void answer(Activity caller, Intent started) {
        handBack(activity, caller, started);
        controller.pause().stop().destroy();
        idle();
    }

    /**
     * The screen the picker started last, of that class.
     */
    public Intent nextStarted(Class<? extends Activity> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
