/*
 * Starts the older editor and checks its style handling, both through the preview panel and
 * directly on the "faster" strategies. startEditor() grants storage, builds EditActivity, waits
 * for the project, and hands back the private editor manager; EditorClipTest reuses it. collect()
 * gathers every CategoryView under the panel root, and each entry's style is then compared by
 * identity with the project's style after a tap. The two strategy tests use no activity: they
 * register durations for paths, feed a beat list of 2 s steps, and check where each produced clip
 * starts and ends.
 */
package com.huawei.videoeditor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.videoeditor.editor.app.PreviewState;
import com.huawei.videoeditor.editor.data.category.CategoryEntry;
import com.huawei.videoeditor.editor.data.category.StyleRepresentation;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.ui.CategoryView;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.FasterTimeStyle;
import com.huawei.videolib.style.PlayStyle;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.AbstractMaterial;
import com.huawei.videolib.style.strategy.FasterForProtagonist;
import com.huawei.videolib.style.strategy.FasterTimeStrategy;
import com.huawei.videolib.style.strategy.VideoMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Preview in each style: the editor opens in its preview state, whose panel lists the style plugins' entries; a tap on
 * an entry puts that entry's style on the player and the project.
 */
@RunWith(OldEditorTestRunner.class)
public class EditorStyleTest {
    /**
     * Uses the shared intent: two 1280x720, 5 s videos with source "UserSelection".
     */
    public static EditorManager startEditor() throws Exception {
        return startEditor(EditActivityStartTest.editIntent(RuntimeEnvironment.getApplication()));
    }

    /**
     * Storage is granted before building, so the editor starts instead of asking for permission.
     */
    private static EditorManager startEditor(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Up to 50 rounds of 100 ms, then one more idle so work posted after the project appeared
        // has run.
        for (int i = 0; i < 50 && activity.getPlayer().getProjectInfo() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        // The editor manager is private to the activity, so it is read by reflection.
        return ReflectionHelpers.getField(activity, "mEditorManager");
    }

    /**
     * Lays out a panel the way the next frame would (panels are added after the activity's last layout pass).
     */
    public static void layout(View view) {
        // The width is fixed at 1080, and the height may grow up to 2340.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.AT_MOST));
        // layout uses the height found by measure, so the two calls must stay in this order.
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * A depth-first walk in child order. A CategoryView is added without searching inside it;
     * views that are neither a CategoryView nor a group are skipped.
     */
    private static void collect(View view, List<CategoryView> views) {
        if (view instanceof CategoryView) {
            views.add((CategoryView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Test
    public void eachStyleEntryPutsItsStyleOnTheProject() throws Exception {
        // the "change style?" prompt was answered "don't ask again"
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("Key-ChangeStyleNoTips", true).commit();
        // commit() writes the preference before it returns, so the activity started here already
        // sees the prompt as dismissed.
        EditorManager editor = startEditor();
        // The editor opens in its preview state, whose panel holds the style entries.
        assertTrue(editor.getStateManager().getCurrentState() instanceof PreviewState);

        List<CategoryView> views = new ArrayList<>();
        collect(editor.getStateManager().getPanelHookup(), views);
        // More than six entries are required; a failure message shows how many were found.
        assertTrue("style entries shown: " + views.size(), views.size() > 6);
        // Walks the entries from last to first, tapping each one and idling the looper so the
        // style change it posts runs before the check.
        for (int i = views.size() - 1; i >= 0; i--) {
            CategoryView view = views.get(i);
            // Each view's entry is in a private field; its representation must be a
            // StyleRepresentation for the cast to hold.
            CategoryEntry entry = ReflectionHelpers.getField(view, "mCategoryEntry");
            assertTrue(view.performClick());
            ShadowLooper.idleMainLooper();
            // assertSame compares identity, so the project must hold the very style object that
            // the entry represents, not an equal copy.
            assertSame(((StyleRepresentation) entry.getRepresentation()).getStyle(),
                editor.getPlayer().getProjectInfo().getStyle());
        }
    }

    @Test
    public void fasterStyleOfASpotlightReelPlaysBothVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Key-ChangeStyleNoTips", true).commit();
        // Replaces the source with "spotlightreel"; editIntent has already registered both videos
        // at 5000 ms.
        Intent intent = EditActivityStartTest.editIntent(app).putExtra("source", "spotlightreel");
        // The same path that editIntent gave b.mp4 in the cache directory.
        String second = new File(app.getCacheDir(), "b.mp4").getPath();
        // Registered after editIntent's 5000 ms for the same path and before the editor starts,
        // giving the second video a 12 s duration.
        ShadowMediaMetadataRetriever.addMetadata(second, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        EditorManager editor = startEditor(intent);

        List<CategoryView> views = new ArrayList<>();
        collect(editor.getStateManager().getPanelHookup(), views);
        // Taps every entry whose style is a FasterTimeStyle; if none is shown, the instanceof
        // check below fails.
        for (CategoryView view : views) {
            CategoryEntry entry = ReflectionHelpers.getField(view, "mCategoryEntry");
            if (((StyleRepresentation) entry.getRepresentation()).getStyle() instanceof FasterTimeStyle) {
                assertTrue(view.performClick());
                ShadowLooper.idleMainLooper();
            }
        }
        PlayStyle style = editor.getPlayer().getProjectInfo().getStyle();
        assertTrue(style instanceof FasterTimeStyle);
        Set<String> played = new HashSet<>();
        // A set of the matched materials' file paths, so repeated clips from one video count once.
        for (Material material : style.getMatchedMaterialList()) {
            played.add(material.getFilePath());
        }
        // The second, 12 s video must supply at least one clip; the message lists the paths that
        // were used.
        assertTrue(played.toString(), played.contains(second));
    }

    /**
     * Thirty beats at 2.0, 4.0, ... 60.0 seconds (i = 1 gives 2.0, i = 30 gives 60.0).
     */
    private static ArrayList<Double> beatsEveryTwoSeconds() {
        ArrayList<Double> beats = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            beats.add(2.0 * i);
        }
        return beats;
    }

    @Test
    public void fasterStyleOfASpotlightReelGoesOnInTheVideoItLeft() {
        // These paths need no real file: only their durations are registered, 5 s and 12 s.
        String[] paths = {"/sdcard/DCIM/a.mp4", "/sdcard/DCIM/b.mp4"};
        ShadowMediaMetadataRetriever.addMetadata(paths[0], MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(paths[1], MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // The strategy is driven directly with the two inputs and the beat list; no activity is
        // involved.
        FasterForProtagonist strategy = new FasterForProtagonist();
        strategy.setMediaFileInfo(new MediaFileInfo[] {new VideoFileInfo(paths[0]), new VideoFileInfo(paths[1])});
        strategy.setRhythm(beatsEveryTwoSeconds());
        // each video is played on from where its previous clip stopped, the first video first
        int[] stops = {0, 0};
        // The index of the video now being played. It starts at the first video and moves to the
        // second at the second video's first clip, never back, so a clip of a.mp4 after one of
        // b.mp4 fails the path check.
        int file = 0;
        for (AbstractMaterial material : strategy.getMaterialArrayList()) {
            VideoMaterial clip = (VideoMaterial) material;
            file = paths[1].equals(clip.getFilePath()) ? 1 : file;
            assertEquals(clip.getFilePath(), paths[file], clip.getFilePath());
            // Each clip must start within 1 ms of where the previous clip of the same video ended,
            // and the first clip of each video at 0. For example, a clip of a.mp4 ending at 2000
            // means its next clip must start at 1999 to 2001.
            assertEquals(clip.getStringResult(), stops[file], clip.getClipStartMs(), 1);
            // Stores where this video's clip ended, for the next clip of the same video.
            stops[file] = clip.getClipEndMs();
        }
    }

    @Test
    public void fasterStyleOfAHighlightReelKeepsItsClipsInTheVideo() {
        String path = "/sdcard/DCIM/c.mp4";
        // A single video registered at 10000 ms.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        FasterTimeStrategy strategy = new FasterTimeStrategy();
        strategy.setMediaFileInfo(new MediaFileInfo[] {new VideoFileInfo(path)});
        strategy.setRhythm(beatsEveryTwoSeconds());
        // An empty score list.
        strategy.setScoreList(new ArrayList<>());
        // a limit picked longer than the video gives at normal speed
        strategy.setLimitTime(15);
        // Every clip must lie inside the 0 to 10000 ms video, with its start at 0 or later and its
        // end at 10000 or earlier; a failure message shows the clip's string form.
        for (AbstractMaterial material : strategy.getMaterialArrayList()) {
            VideoMaterial clip = (VideoMaterial) material;
            assertTrue(clip.getStringResult(), clip.getClipStartMs() >= 0 && clip.getClipEndMs() <= 10000);
        }
    }
}
