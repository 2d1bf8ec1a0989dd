package com.huawei.hms.videoeditor.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.engine.rendering.EditorPreview;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Opens the editor screen the way the media picker does (a video and a picture on the main lane) and works its menu
 * the way a user does: a tab of the first row, an item of the second or operate row, the panel that opens.
 */
public final class EditorMenus {
    public final VideoClipsActivity activity;

    public final HuaweiVideoEditor editor;

    private final ActivityController<VideoClipsActivity> controller;

    private EditorMenus(ActivityController<VideoClipsActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.editor = UIHWEditorManager.getInstance().getEditor(activity);
    }

    /**
     * The editor with a 6 s video (a file the engine takes at the length given) and a 3 s 64x48 green picture. The
     * engine's native sound decoder is not here: a panel that plays or seeks the timeline needs {@link #openPictures}.
     */
    public static EditorMenus open() throws IOException {
        return open(true);
    }

    /**
     * The editor with two 3 s pictures.
     */
    public static EditorMenus openPictures() throws IOException {
        return open(false);
    }

    private static EditorMenus open(boolean withVideo) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // granted when the media were picked; the editor closes when they are gone
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File image = new File(app.getFilesDir(), "menu.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(app.getFilesDir(), "menu.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        // the device's extractor finds a 640x480, 6 s video track and a stereo sound track in the file
        MediaFormat videoTrack = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        videoTrack.setLong(MediaFormat.KEY_DURATION, 6000000L);
        videoTrack.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), videoTrack, new byte[16]);
        MediaFormat soundTrack = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        soundTrack.setLong(MediaFormat.KEY_DURATION, 6000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), soundTrack, new byte[16]);
        ArrayList<MediaData> media = new ArrayList<>();
        media.add(withVideo ? media(video.getPath(), MediaData.MEDIA_VIDEO, 6000L, 640, 480)
            : media(image.getPath(), MediaData.MEDIA_IMAGE, 3000L, 64, 48));
        media.add(media(image.getPath(), MediaData.MEDIA_IMAGE, 3000L, 64, 48));
        Intent intent = new Intent(app, VideoClipsActivity.class);
        intent.putExtra("clips_entry_mode", (Parcelable) EntryMode.LOCAL_MEDIA_SELECT_ENTER);
        intent.putParcelableArrayListExtra("select_result", media);
        EditorMenus menus = new EditorMenus(Robolectric.buildActivity(VideoClipsActivity.class, intent).setup());
        menus.idle();
        return menus;
    }

    private static MediaData media(String path, int type, long duration, int width, int height) {
        MediaData data = new MediaData();
        data.setPath(path);
        data.setType(type);
        data.setDuration(duration);
        data.setWidth(width);
        data.setHeight(height);
        return data;
    }

    /**
     * The preview's surface reports its size, as a device's does once the screen is laid out: clips prepared after it
     * are sized to it (before it, to a canvas of nothing, which a saved step can't hold).
     */
    public void sizePreview() {
        ViewGroup content = activity.findViewById(R.id.video_content_layout);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EditorPreview) {
                EditorPreview preview = (EditorPreview) content.getChildAt(i);
                preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 640, 480);
            }
        }
        idle();
    }

    public void close() {
        controller.pause().stop().destroy();
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Waits (up to 15 s) for what other threads finish: a seek's callback, a download from the cloud replacement.
     */
    public void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public MenuFragment menu() {
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.id_menu_fragment);
    }

    public <T extends androidx.lifecycle.ViewModel> T viewModel(Class<T> type) {
        return new ViewModelProvider(activity, new MenuBaseViewModelFactory(activity.getApplication(), activity.hashCode()))
            .get(type);
    }

    /**
     * What a tap on a clip of the tracks does.
     */
    public void select(HVEAsset asset) {
        viewModel(SelectedViewModel.class).setLiveSelectedData(asset);
        idle();
    }

    /**
     * Taps the tab of the first row at the index.
     */
    public void tab(int index) {
        click(itemAt(R.id.first_menu_view, index));
    }

    /**
     * Taps the item of the second row (or of the operate row, when a selection shows it) with the menu code, at a
     * user's pace: the rows drop a tap that comes within 0.5 s (wall clock) of the last.
     */
    public void item(String menuCode) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        View row = menu().getView().findViewById(R.id.operate_layout).getVisibility() == View.VISIBLE
            ? menu().getView().findViewById(R.id.operate_menu_recyclerview)
            : menu().getView().findViewById(R.id.second_menu_recyclerview);
        RecyclerView list = (RecyclerView) row;
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Object tag = child.getTag(R.id.editMenuTag);
            if (tag instanceof MenuItem && menuCode.equals(((MenuItem) tag).getMenuCode())) {
                click(child);
                return;
            }
        }
        throw new AssertionError("no menu item " + menuCode);
    }

    /**
     * The panel on top of the menu's panel container.
     */
    public Fragment panel() {
        java.util.List<Fragment> panels = menu().getChildFragmentManager().getFragments();
        return panels.isEmpty() ? null : panels.get(panels.size() - 1);
    }

    public <T extends Fragment> T panel(Class<T> type) {
        Fragment panel = panel();
        assertNotNull("no panel open", panel);
        return type.cast(panel);
    }

    public View itemAt(int listId, int position) {
        RecyclerView list = menu().getView().findViewById(listId);
        if (list == null && panel() != null) {
            list = panel().getView().findViewById(listId);
        }
        return itemAt(list, position);
    }

    public View itemAt(RecyclerView list, int position) {
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    /**
     * The first view of the type in the editor's window, depth first.
     */
    public <T extends View> T view(Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Drags the seek bar's thumb to the fraction of its length and lets go.
     */
    public void drag(View seekBar, float fraction) {
        layOut(seekBar);
        float y = seekBar.getHeight() / 2f;
        float x = seekBar.getPaddingLeft() + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft()
            - seekBar.getPaddingRight());
        long time = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void layOut(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = params != null && params.height > 0 ? params.height : 300;
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4000, height);
    }

    /**
     * Takes the first material's file away from the server and taps it twice, each tap told as failed, then taps the
     * second material (files/gone.zip on the server replacement's data folder).
     */
    public void tapGoneThenSecond(File data, RecyclerView grid) throws Exception {
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        Files.delete(new File(data, "files/gone.zip").toPath());
        Files.delete(new File(data, "encrypted/files/gone.zip").toPath());
        for (int tap = 1; tap <= 2; tap++) {
            int shown = ShadowToast.shownToastCount() + 1;
            Thread.sleep(510);
            click(itemAt(grid, 0));
            await(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(shown, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.result_illegal), ShadowToast.getTextOfLatestToast());
        }
        click(itemAt(grid, 1));
    }
}
