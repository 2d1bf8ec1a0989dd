/*
 * Checks how an editor, started as the app starts it, builds a timeline from images, leaves its
 * instance registry, saves and restores a draft, and undoes and redoes edits through its history
 * manager. Pictures come from writePng. On a video lane each picture lasts 3000 ms and starts
 * where the one before ends, which gives the times the later tests assert. Each test creates its
 * own editor, calls initEnvironment before touching the timeline and stops the editor at the end.
 * Undo and redo report through a HistoryCallback, which the split test uses to record the action
 * id and count failures.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.history.ActionType;
import com.huawei.hms.videoeditor.sdk.history.HistoryCallback;
import com.huawei.hms.videoeditor.sdk.history.HistoryManager;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * No decoder shadow is listed here, since no test uses a clip with sound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuaweiVideoEditorTest {
    /**
     * Writes a solid red width x height PNG into dir, replacing any file of that name, and returns
     * it; PNG is lossless, so the quality 100 has no effect on the pixels.
     */
    private static File writePng(File dir, String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * What the app's start does before an editor is made: the manifest's startup provider runs the editor library's
     * initializer, and its VideoEditorProvider loads the media library.
     */
    @Before
    public void startAsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
    }

    @Test
    public void imagesOnAVideoLaneFollowOneAnotherAndSetTheTimelineLength() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File first = writePng(app.getFilesDir(), "first.png", 64, 48);
        // The two pictures have different shapes, 64 x 48 and 48 x 64, so the size read back for a
        // can only come from its own file.
        File second = writePng(app.getFilesDir(), "second.png", 48, 64);

        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        HVETimeLine timeLine = editor.getTimeLine();
        HVEVideoLane lane = timeLine.appendVideoLane();

        HVEImageAsset a = lane.appendImageAsset(first.getPath());
        HVEImageAsset b = lane.appendImageAsset(second.getPath());
        assertNotNull(a);
        assertNotNull(b);
        assertEquals(64, a.getWidth());
        assertEquals(48, a.getHeight());
        // an image lasts 3000 ms and the next one starts where it ends
        assertEquals(0L, a.getStartTime());
        assertEquals(3000L, a.getEndTime());
        assertEquals(3000L, b.getStartTime());
        assertEquals(6000L, b.getEndTime());
        assertEquals(2, lane.getAssets().size());
        // The timeline's length is where the last asset ends: 6000.
        assertEquals(6000L, timeLine.getDuration());

        editor.stopEditor();
    }

    @Test
    public void anEditorStoppedBeforeItsEnvironmentIsSetLeavesTheRegistry() {
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(RuntimeEnvironment.getApplication());
        // create alone already registers the editor under this id, before initEnvironment.
        String uuid = editor.getUuid();
        assertNotNull(HuaweiVideoEditor.getInstance(uuid));

        // as a screen that closes before it sets the editor up
        editor.stopEditor();
        // stopEditor removes it even though initEnvironment was never called.
        assertNull(HuaweiVideoEditor.getInstance(uuid));
    }

    @Test
    public void aSavedDraftLoadsBackWithItsLanesAndAssets() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File first = writePng(app.getFilesDir(), "first.png", 64, 48);
        File second = writePng(app.getFilesDir(), "second.png", 48, 64);

        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendImageAsset(first.getPath());
        lane.appendImageAsset(second.getPath());
        editor.saveProject();
        // Read before stopEditor so the draft can be found again by id after the first editor is
        // gone.
        String projectId = editor.getProjectId();
        editor.stopEditor();

        // as the editor screen restores a draft
        HuaweiVideoEditor loaded = HuaweiVideoEditor.create(app, projectId);
        loaded.initEnvironment();
        // restoreProject reports success with true; the data comes from the saved project, looked
        // up by its id.
        assertTrue(loaded.restoreProject(HVEProjectManager.getProjectData(projectId)));
        HVETimeLine timeLine = loaded.getTimeLine();
        assertEquals(6000L, timeLine.getDuration());
        List<HVEAsset> assets = timeLine.getAllVideoLane().get(0).getAssets();
        assertEquals(2, assets.size());
        // Order survives the round trip: the second picture is still at index 1 and still starts
        // at 3000.
        assertEquals(second.getPath(), assets.get(1).getPath());
        assertEquals(3000L, assets.get(1).getStartTime());
        loaded.stopEditor();
    }

    @Test
    public void aSplitIsUndoneAndRedone() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File image = writePng(app.getFilesDir(), "first.png", 64, 48);
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendImageAsset(image.getPath());

        // Splitting asset 0 at 1000 ms turns the 0 to 3000 picture into 0 to 1000 and 1000 to
        // 3000.
        assertTrue(lane.splitAsset(0, 1000L));
        assertEquals(2, lane.getAssets().size());
        assertEquals(1000L, lane.getAssets().get(0).getEndTime());
        HistoryManager history = editor.getHistoryManager();
        // the append and the split
        assertEquals(2, history.getUndoListSize());

        // done[0] keeps the last succeeded action id, and done[1] counts failures.
        int[] done = new int[2];
        HistoryCallback callback = new HistoryCallback() {
            @Override
            public void success(int actionId, String actionName) {
                done[0] = actionId;
            }

            @Override
            public void onFailed() {
                done[1]++;
            }
        };
        history.undo(callback);
        assertEquals(ActionType.SPLIT_VIDEO, done[0]);
        // The lane is read again from the timeline after each undo and redo, rather than reusing
        // the object held from before.
        lane = editor.getTimeLine().getAllVideoLane().get(0);
        assertEquals(1, lane.getAssets().size());
        assertEquals(3000L, lane.getAssets().get(0).getEndTime());

        history.redo(callback);
        lane = editor.getTimeLine().getAllVideoLane().get(0);
        assertEquals(2, lane.getAssets().size());
        assertEquals(1000L, lane.getAssets().get(1).getStartTime());

        // nothing more to redo
        history.redo(callback);
        // The third redo, with nothing left, calls onFailed once; the earlier undo and redo did
        // not.
        assertEquals(1, done[1]);
        editor.stopEditor();
    }

    @Test
    public void trimStepsGatheredInTheCacheUndoAsOne() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File image = writePng(app.getFilesDir(), "first.png", 64, 48);
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendImageAsset(image.getPath());
        HistoryManager history = editor.getHistoryManager();

        // as a trim drag does: its steps gathered, then folded into one undo step
        history.enterCacheMode();
        // Each TRIM_OUT of 500 ms takes that much off the end: 3000 to 2500, then 2000.
        assertTrue(lane.cutAsset(0, 500L, HVELane.HVETrimType.TRIM_OUT));
        assertTrue(lane.cutAsset(0, 500L, HVELane.HVETrimType.TRIM_OUT));
        assertEquals(2000L, lane.getAssets().get(0).getEndTime());
        // Folds the cached steps into one, so the undo list holds 2 entries, not 3.
        history.combineCacheAll();
        // the append and the trim
        assertEquals(2, history.getUndoListSize());

        HistoryCallback callback = new HistoryCallback() {
            @Override
            public void success(int actionId, String actionName) {
            }

            @Override
            public void onFailed() {
            }
        };
        // One undo reverts both trims, back to 3000, and one redo reapplies both.
        history.undo(callback);
        assertEquals(3000L, editor.getTimeLine().getAllVideoLane().get(0).getAssets().get(0).getEndTime());
        history.redo(callback);
        assertEquals(2000L, editor.getTimeLine().getAllVideoLane().get(0).getAssets().get(0).getEndTime());
        editor.stopEditor();
    }
}
