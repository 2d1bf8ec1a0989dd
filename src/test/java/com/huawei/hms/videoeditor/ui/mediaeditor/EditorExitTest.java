/*
 * Each test starts VideoClipsActivity through open() with an entry mode and one six-second video,
 * so the editor builds a project from it. startApp must run first, because open relies on the
 * initialized library and the granted permissions. The activity and its editor are kept in fields
 * that the helpers share: edit() trims the clip, topBarBack() presses the bar's back arrow, and
 * isDraft() looks a project id up among the saved drafts. After each step the main looper is run
 * on, so posted work lands before the asserts read the activity's state, its latest dialog or the
 * activity it started next.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.PixelFormat;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.view.View;
import android.widget.CheckBox;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.autotemplate.AutoSynthesisActivity;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.engine.rendering.EditorPreview;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.dialog.EditorExitDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.TopNavBarFragment;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's top bar and its exit dialog: a project begun in the app is saved on leaving; one opened from the
 * gallery with edits asks first, and saves (and returns to the app, adding its shortcut when ticked) or discards; for
 * the gallery the bar also offers the one-click template and the about page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class EditorExitTest {
    private Application app;

    private VideoClipsActivity activity;

    /**
     * The editor that UIHWEditorManager holds for the activity; its project id is what the draft
     * checks look for.
     */
    private HuaweiVideoEditor editor;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Runs the library's initializer directly, as it would run at app start, before any
        // activity is built.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        // Both storage permissions are held before the activity is created, so it starts with them
        // already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void open(EntryMode mode) throws IOException {
        // The file is 16 zero bytes: it only has to exist at the path, while its track comes from
        // the ShadowMediaExtractor entry below.
        File video = new File(app.getFilesDir(), "exit.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        // KEY_DURATION is in microseconds, so 6000000 is six seconds, the same length as the 6000
        // ms set on the MediaData.
        track.setLong(MediaFormat.KEY_DURATION, 6000000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), track, new byte[16]);
        MediaData data = new MediaData();
        data.setPath(video.getPath());
        data.setType(MediaData.MEDIA_VIDEO);
        data.setDuration(6000L);
        data.setWidth(640);
        data.setHeight(480);
        ArrayList<MediaData> media = new ArrayList<>();
        media.add(data);
        Intent intent = new Intent(app, VideoClipsActivity.class);
        // The cast picks the Parcelable overload of putExtra, under the key the activity reads its
        // entry mode from.
        intent.putExtra("clips_entry_mode", (Parcelable) mode);
        intent.putParcelableArrayListExtra("select_result", media);
        // setup() takes the activity through create, start and resume, so its fragments exist once
        // this returns.
        activity = Robolectric.buildActivity(VideoClipsActivity.class, intent).setup().get();
        editor = UIHWEditorManager.getInstance().getEditor(activity);
        // The preview is sized before idling, so the work the looper runs next already sees a 640
        // by 480 canvas.
        sizePreview();
        idle();
    }

    /**
     * The preview's surface reports its size, as a device's does once the screen is laid out, before the clip is
     * first shown: a clip sized to a canvas of nothing can't be saved.
     */
    private void sizePreview() {
        ViewGroup content = activity.findViewById(R.id.video_content_layout);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only children that are an EditorPreview get the call; 640 by 480 matches the video
            // track's size.
            if (content.getChildAt(i) instanceof EditorPreview) {
                EditorPreview preview = (EditorPreview) content.getChildAt(i);
                preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 640, 480);
            }
        }
    }

    private void idle() {
        // Advancing the main looper's clock by 1200 ms also runs tasks posted with a delay of up
        // to that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    /**
     * Trims the clip by its handle, which leaves a step to undo.
     */
    private void edit() {
        // The provider is scoped to the activity and its factory is keyed by activity.hashCode(),
        // so this returns the activity's TrackViewModel if it already has one.
        TrackViewModel track = new ViewModelProvider(activity,
            new MenuBaseViewModelFactory(app, activity.hashCode())).get(TrackViewModel.class);
        // The cut follows the order of a drag: start on the first clip of lane 0, one move, then
        // endCut, which closes the step; the idle lets its posted work finish.
        track.startCut(activity, editor.getTimeLine().getVideoLane(0).getAssets().get(0).getUuid());
        track.inCut(activity, 1000L, false, true);
        track.endCut(activity);
        idle();
    }

    private static boolean isDraft(String projectId) {
        // Linear scan of the saved drafts; it gives false when there are none, and projectId must
        // not be null.
        for (HVEProject project : HVEProjectManager.getDraftProjects()) {
            if (projectId.equals(project.getProjectId())) {
                return true;
            }
        }
        return false;
    }

    private View topBar() {
        // getView() is the fragment's view, which exists here because the activity has been set
        // up.
        return activity.getSupportFragmentManager().findFragmentById(R.id.id_top_nav_bar_fragment).getView();
    }

    private void topBarBack() {
        topBar().findViewById(R.id.iv_back).performClick();
        idle();
    }

    @Test
    public void backFromTheTopBarSavesAProjectBegunInTheApp() throws IOException {
        open(EntryMode.LOCAL_MEDIA_SELECT_ENTER);
        assertFalse(activity.isFinishing());
        topBarBack();
        // No exit dialog opened: a project begun in the app is saved straight away on leaving.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
        assertTrue(isDraft(editor.getProjectId()));
    }

    @Test
    public void galleryEditAsksOnBackAndSavesToTheApp() throws IOException {
        open(EntryMode.IMAGE_MEDIA_ENTER);
        edit();
        topBarBack();
        // An edited gallery project stops the exit on a dialog instead, and the activity stays
        // open until the dialog is answered.
        EditorExitDialog dialog = (EditorExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        ((CheckBox) dialog.findViewById(R.id.cb_choice)).setChecked(true);
        dialog.findViewById(R.id.tv_allow).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(isDraft(editor.getProjectId()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next activity is the app's main screen, named by the activity's own constant.
        assertEquals(VideoClipsActivity.MAIN_ACTIVITY_NAME, next.getComponent().getClassName());
        // the ticked box also asked the launcher for the app's shortcut
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("LOCALHOST", pinned.get(0).getId());
    }

    @Test
    public void galleryEditDiscardedLeavesNoProject() throws IOException {
        open(EntryMode.IMAGE_MEDIA_ENTER);
        edit();
        topBarBack();
        EditorExitDialog dialog = (EditorExitDialog) ShadowDialog.getLatestDialog();
        // Same button as in the test above, but with the box left unticked the project is
        // discarded: no draft is kept and no activity is started.
        dialog.findViewById(R.id.tv_allow).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(isDraft(editor.getProjectId()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryEditOffersTheOneClickTemplateAndTheAboutPage() throws IOException {
        open(EntryMode.IMAGE_MEDIA_ENTER);
        // Path of the clip on lane 0, expected as the single entry of the template list.
        String clip = editor.getTimeLine().getVideoLane(0).getAssets().get(0).getPath();
        // No edit is made before the one-click button is pressed.
        topBar().findViewById(R.id.tv_auto).performClick();
        idle();
        Intent auto = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoSynthesisActivity.class.getName(), auto.getComponent().getClassName());
        // The request is tied to this editor through its uuid.
        assertEquals(editor.getUuid(), auto.getStringExtra("editor_uuid"));
        assertEquals(1, auto.getStringArrayListExtra("template_list").size());
        assertEquals(clip, auto.getStringArrayListExtra("template_list").get(0));
        // the project it works on is saved first
        assertTrue(isDraft(editor.getProjectId()));

        topBar().findViewById(R.id.iv_setting).performClick();
        // Checked straight after the click with no idle, so the about page is started within the
        // click itself.
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopNavBarFragment.ABOUT_ACTIVITY_NAME, about.getComponent().getClassName());
    }
}
