/*
 * Before each test a separate editor saves a one-picture draft and is stopped, and the
 * ProjectManager singleton is pointed at this test's Application. open() then starts
 * VideoClipsActivity on that draft id with an entry mode and records which project the activity's
 * editor works on. The tests compare that id with the draft's and check the drafts list before and
 * after back is pressed. After each test the activity is destroyed if it is still alive, the draft
 * and any separate copy are deleted, the preference file is cleared and ProjectManager gets its
 * earlier context back, so no state carries into the next test.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The editor opened on a draft by the auto edit (it works on the draft and answers its caller on back) and by the
 * gallery's library (it works on a copy of the draft, dropped when the editor is left with nothing edited).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryStandIn.class)
public class EntryModeTest {
    private Application app;

    /**
     * Id of the draft saved in setup, the one passed to the activity.
     */
    private String draftId;

    /**
     * Id of the project the opened editor works on: the same as draftId for the auto edit, a
     * different one for the library entry.
     */
    private String editedId;

    private File image;

    /**
     * Kept so removeDrafts can finish the activity's lifecycle.
     */
    private ActivityController<VideoClipsActivity> controller;

    private Field contextRef;

    /**
     * The context ProjectManager held before, put back in removeDrafts.
     */
    private Object firstContext;

    @Before
    public void saveADraft() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        // ProjectManager keeps the context of the process's first Application: this test's is the app's one
        contextRef = ProjectManager.class.getDeclaredField("contextRef");
        // contextRef is private, so it is read and written by reflection.
        contextRef.setAccessible(true);
        firstContext = contextRef.get(ProjectManager.getInstance());
        contextRef.set(ProjectManager.getInstance(), new WeakReference<Context>(app));
        // A real, decodable 64 by 48 picture, so the draft's image asset has a file to load.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        image = new File(app.getFilesDir(), "entry.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        // The environment is set up before the timeline is used; the picture goes on a new video
        // lane as its only asset.
        editor.initEnvironment();
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        // Saving writes the draft; its id is read afterwards and this editor is stopped, so the
        // activity opens the project with its own editor.
        editor.saveProject();
        draftId = editor.getProjectId();
        editor.stopEditor();
    }

    @After
    public void removeDrafts() throws IllegalAccessException {
        // The library test destroys the activity itself, so the lifecycle is only driven here when
        // that hasn't happened.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        HVEProjectManager.deleteProject(draftId);
        // For the auto edit editedId equals draftId, which is already deleted; a separate copy is
        // deleted too, along with its entry in TemplateUtils.
        if (editedId != null && !editedId.equals(draftId)) {
            HVEProjectManager.deleteProject(editedId);
            TemplateUtils.deleteLibTimeProjectId(editedId);
        }
        // Clears the activity_hash_code preference file so what this activity recorded there
        // doesn't reach the next test.
        SharedPreferenceUtil.get("activity_hash_code").clear();
        contextRef.set(ProjectManager.getInstance(), firstContext);
    }

    private VideoClipsActivity open(EntryMode mode) {
        Intent intent = new Intent(app, VideoClipsActivity.class);
        intent.putExtra("clips_entry_mode", (Parcelable) mode);
        // The draft to open; together with the entry mode it decides whether the editor takes the
        // draft or a copy of it.
        intent.putExtra("projectId", draftId);
        controller = Robolectric.buildActivity(VideoClipsActivity.class, intent).setup();
        VideoClipsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Read after idling, once the editor has loaded the project.
        editedId = UIHWEditorManager.getInstance().getEditor(activity).getProjectId();
        return activity;
    }

    private static View topBar(VideoClipsActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.id_top_nav_bar_fragment).getView()
            .findViewById(id);
    }

    private static List<HVEAsset> mainLane(VideoClipsActivity activity) {
        // The main lane is video lane 0 of the activity's editor.
        return UIHWEditorManager.getInstance().getEditor(activity).getTimeLine().getVideoLane(0).getAssets();
    }

    private static boolean isDraft(String projectId) {
        for (HVEProject project : HVEProjectManager.getDraftProjects()) {
            if (projectId.equals(project.getProjectId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void autoEditOpensTheDraftAndAnswersItsCallerOnBack() {
        VideoClipsActivity activity = open(EntryMode.LOCAL_AUTO_ENTER);
        assertEquals(draftId, editedId);
        assertEquals(1, mainLane(activity).size());
        assertEquals(image.getPath(), mainLane(activity).get(0).getPath());
        assertEquals(View.GONE, topBar(activity, R.id.tv_auto).getVisibility());

        topBar(activity, R.id.iv_back).performClick();
        // idle() runs only what is due now, which is enough for the back press here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The auto edit's caller gets result code 123 back.
        assertEquals(123, shadowOf(activity).getResultCode());
    }

    @Test
    public void libraryEditsACopyOfTheDraftAndDropsItWhenLeftUnedited() {
        VideoClipsActivity activity = open(EntryMode.IMAGE_LIB_ENTER);
        // A copy was made: the original and the copy are both listed as drafts while the editor is
        // open.
        assertNotEquals(draftId, editedId);
        assertTrue(isDraft(draftId));
        assertTrue(isDraft(editedId));
        assertEquals(image.getPath(), mainLane(activity).get(0).getPath());
        // not entered from the app: the settings show, the auto edit doesn't
        assertEquals(View.VISIBLE, topBar(activity, R.id.iv_setting).getVisibility());
        assertEquals(View.GONE, topBar(activity, R.id.tv_auto).getVisibility());

        topBar(activity, R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The unedited copy is dropped when the activity is destroyed, so the draft checks come
        // only after destroy().
        controller.pause().stop().destroy();
        assertFalse(isDraft(editedId));
        assertTrue(isDraft(draftId));
    }
}
