/*
 * Each test first starts the editor library and points ProjectManager at the Robolectric
 * application. saveDraft writes a red PNG, places it on a new video lane, optionally sets it as
 * the cover, saves, stops the editor and returns the project id. The tests then drive
 * HVEProjectManager's static calls. They check draft counts, names, lane counts, durations, cover
 * paths, and zip export and import.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The drafts box: drafts saved by an editor, listed, copied, renamed, deleted, exported and imported through
 * HVEProjectManager as the drafts tab calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftStoreTest {
    private Application app;

    @Before
    public void startAsTheApp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // ProjectManager is one per process and keeps the context of the process's first Application; Robolectric
        // makes an Application a test, so the one of this test is handed to it as the app's only one would be.
        Field contextRef = ProjectManager.class.getDeclaredField("contextRef");
        contextRef.setAccessible(true);
        contextRef.set(ProjectManager.getInstance(), new WeakReference<Context>(app));
    }

    /**
     * Every call overwrites the same image.png, so drafts in one test share that file. The editor
     * is stopped after saving, and tests then work with the stored draft only through its id.
     */
    private String saveDraft(boolean withCover) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File image = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
        if (withCover) {
            // as the cover screen sets it
            editor.getTimeLine().addCoverImage(image.getPath());
        }
        editor.saveProject();
        String projectId = editor.getProjectId();
        editor.stopEditor();
        return projectId;
    }

    @Test
    public void draftsAreListedCopiedRenamedAndDeleted() throws IOException {
        String projectId = saveDraft(false);
        // The count is taken after saving, so drafts already in the store do not affect the
        // comparisons below.
        int drafts = HVEProjectManager.getDraftProjects().size();

        // Copy, then rename: the copy gets its own id and the name "copy", the original now reads
        // "renamed", and the list grows by exactly one.
        assertTrue(HVEProjectManager.copyDraft(projectId, "copy"));
        assertTrue(HVEProjectManager.updateProjectName(projectId, "renamed"));
        assertEquals(drafts + 1, HVEProjectManager.getDraftProjects().size());
        String copyId = null;
        // The copy is found by its name, and it is expected to report a duration of 3000, the same
        // value the import tests expect for a one-image draft.
        for (HVEProject project : HVEProjectManager.getDraftProjects()) {
            if (project.getName().equals("copy")) {
                copyId = project.getProjectId();
                assertEquals(3000L, project.getDuration());
            }
        }
        assertEquals("renamed", HVEProjectManager.getProjectData(projectId).getName());
        // The copy keeps the original's single lane.
        assertEquals(1, HVEProjectManager.getProjectData(copyId).getTimeline().getAssetLaneList().size());

        // Deleting the copy brings the count back to its value before copying.
        assertTrue(HVEProjectManager.deleteProject(copyId));
        assertEquals(drafts, HVEProjectManager.getDraftProjects().size());
    }

    @Test
    public void anExportedDraftImportsBack() throws IOException {
        String projectId = saveDraft(false);
        // Export writes each draft as <projectId>.zip under testEffect/template/project in the
        // cache dir, and the test reads it from there.
        HVEProjectManager.exportProject(List.of(projectId));
        File zip = new File(app.getCacheDir(), "testEffect/template/project/" + projectId + ".zip");
        assertTrue(zip.length() > 0);

        // The draft is deleted first, so a successful getProjectData afterwards shows the import
        // recreated it. importProject returns 1 for the single project in the zip.
        assertTrue(HVEProjectManager.deleteProject(projectId));
        assertEquals(1, HVEProjectManager.importProject(zip.getPath()));
        assertEquals(3000L, HVEProjectManager.getProjectData(projectId).getTimeline().getDuration());
    }

    @Test
    public void draftsExportedTogetherEachImportBackFromTheirOwnZip() throws IOException {
        String first = saveDraft(false);
        String second = saveDraft(false);
        // Both drafts are exported in one call, yet the second is expected in its own zip named by
        // its id.
        HVEProjectManager.exportProject(List.of(first, second));
        File zip = new File(app.getCacheDir(), "testEffect/template/project/" + second + ".zip");

        // Only the second draft is deleted and reimported, which shows that its own zip holds it.
        assertTrue(HVEProjectManager.deleteProject(second));
        assertEquals(1, HVEProjectManager.importProject(zip.getPath()));
        assertEquals(3000L, HVEProjectManager.getProjectData(second).getTimeline().getDuration());
    }

    @Test
    public void aDraftIsListedWithTheCoverSetOnItsTimeline() throws IOException {
        // The listed draft's cover path must be the image's path. The loop returns on a match, and
        // falling through means the draft was missing from the list.
        String projectId = saveDraft(true);
        for (HVEProject project : HVEProjectManager.getDraftProjects()) {
            if (project.getProjectId().equals(projectId)) {
                assertEquals(new File(app.getFilesDir(), "image.png").getPath(), project.getCoverPath());
                return;
            }
        }
        throw new AssertionError("draft not listed");
    }
}
