/*
 * Exercises the editing calls on an editor's timeline the way the editor screen makes them. Each
 * test gets a fresh editor from setup, along with two files in the app's files directory: a real
 * 64x48 red PNG and a 16-byte mp4. A test appends lanes and assets, makes one edit, and checks the
 * resulting start and end times, asset counts, values or history. Setup must initialise the
 * library component and HmcBase before the editor is created, and it must call initEnvironment
 * before any timeline call. Teardown stops the editor. Undo and redo go through the editor's
 * HistoryManager with a callback that ignores the outcome, so assertions read the timeline itself.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.bean.HVETailParams;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.history.HistoryCallback;
import com.huawei.hms.videoeditor.sdk.history.HistoryManager;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Edits through the lanes of an editor's timeline, as the editor screen calls them. Video clips are placed with their
 * length and size given (as the gallery hands them), since the media library reads no real file here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MediaLibraryStandIn.class)
public class HuaweiVideoEditorEditTest {
    /**
     * The Robolectric application, used for the files directory and for creating the editor.
     */
    private Application app;
    private HuaweiVideoEditor editor;
    /**
     * Path of the red image. Its 64x48 size is relied on later: the follow-the-clip canvas becomes
     * 64x48, and the watermark offsets use 32 and 24, which are half of 64 and 48.
     */
    private String png;
    /**
     * Path of a file holding only 16 zero bytes, so video clips are appended with their length and
     * size passed explicitly.
     */
    private String mp4;

    /**
     * History calls need a callback. Both hooks are empty because each test checks the lanes after
     * the call instead.
     */
    private static final HistoryCallback NO_CALLBACK = new HistoryCallback() {
        @Override
        public void success(int actionId, String actionName) {
        }

        @Override
        public void onFailed() {
        }
    };

    @Before
    public void startAsTheApp() throws IOException {
        // Library initialisation comes first, then HmcBase, then the editor. The image file is
        // written before any test appends it.
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File image = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Sixteen zero bytes, so the clip's length and size cannot come from the file's
            // content.
            out.write(new byte[16]);
        }
        png = image.getPath();
        mp4 = video.getPath();
        // A new editor per test, so every timeline starts with no lanes.
        editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
    }

    @After
    public void stop() {
        // Stops the editor made in setup so no test shares its state with the next.
        editor.stopEditor();
    }

    /**
     * Reads lane 0's list again on each call, so assertions made after an edit or an undo see the
     * lane's current list rather than one held from before.
     */
    private List<HVEAsset> mainAssets() {
        return editor.getTimeLine().getAllVideoLane().get(0).getAssets();
    }

    @Test
    public void speedShortensAClipAndPullsTheNextOneAndIsUndone() {
        // A 6000 ms clip followed by an image. The undo test below shows the image starting at
        // 3000 when it follows a full 3000 ms image, which gives its default length.
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendVideoAsset(mp4, 6000L, 640, 480);
        lane.appendImageAsset(png);

        // Speed 2 on index 0 halves 6000 ms to 3000 ms, and the image behind it is pulled back to
        // start at 3000.
        assertTrue(lane.changeAssetSpeed(0, 2f));
        assertEquals(3000L, mainAssets().get(0).getEndTime());
        assertEquals(3000L, mainAssets().get(1).getStartTime());

        // One undo gives back both the 6000 ms end and the image's 6000 ms start.
        editor.getHistoryManager().undo(NO_CALLBACK);
        assertEquals(6000L, mainAssets().get(0).getEndTime());
        assertEquals(6000L, mainAssets().get(1).getStartTime());
    }

    @Test
    public void aSpeedCurveSetsTheClipLengthFromItsPoints() {
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendVideoAsset(mp4, 6000L, 640, 480);
        lane.appendImageAsset(png);

        // A curve held at 2 from start (0) to end (1) acts like a constant speed of 2, so the clip
        // should run about 6000 / 2 = 3000 ms. It is asserted within 50 ms because the length
        // comes from the curve.
        assertTrue(lane.addCurveSpeed(0, "steady",
            Arrays.asList(new HVESpeedCurvePoint(0f, 2f), new HVESpeedCurvePoint(1f, 2f))));
        assertEquals(3000L, mainAssets().get(0).getEndTime(), 50L);
        // Whatever the curved length is, the next asset starts exactly where the clip ends.
        assertEquals(mainAssets().get(0).getEndTime(), mainAssets().get(1).getStartTime());
        // Removing the curve restores the clip's full 6000 ms.
        assertTrue(lane.removeCurveSpeed(0));
        assertEquals(6000L, mainAssets().get(0).getEndTime());
    }

    @Test
    public void aFreezeFrameSplitsTheClipAndHoldsTheImageBetween() {
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendVideoAsset(mp4, 6000L, 640, 480);

        // The clip is cut at 2000 ms and an image made from png is placed after the cut. The held
        // image ends at 5000, so it lasts 3000 ms. The remaining 4000 ms of video then runs from
        // 5000 to 9000, which makes the timeline 6000 + 3000 = 9000.
        assertTrue(lane.insertFreezeAnimation(0, 2000L, 2000L, png, null, false));
        List<HVEAsset> assets = mainAssets();
        assertEquals(3, assets.size());
        assertEquals(2000L, assets.get(0).getEndTime());
        assertTrue(assets.get(1) instanceof HVEImageAsset);
        assertEquals(5000L, assets.get(1).getEndTime());
        assertEquals(5000L, assets.get(2).getStartTime());
        assertEquals(9000L, editor.getTimeLine().getDuration());
    }

    @Test
    public void detachedAudioFollowsTheClipAndTakesVolumeAndFades() {
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        HVEVideoAsset video = lane.appendVideoAsset(mp4, 6000L, 640, 480);
        HVEAudioLane audioLane = editor.getTimeLine().appendAudioLane();

        // Pulls the audio of index 0 into the given audio lane under the name "voice". The audio
        // covers the clip's 0..6000, and the video is flagged as separated.
        assertTrue(lane.separateAudioFromVideo("voice", 0, audioLane));
        assertTrue(video.isSeparatedAudio());
        HVEAudioAsset audio = (HVEAudioAsset) audioLane.getAssets().get(0);
        assertEquals(0L, audio.getStartTime());
        assertEquals(6000L, audio.getEndTime());

        // Volume and both fade lengths read back exactly as set.
        audio.setVolume(0.5f);
        audio.setFadeEffect(500, 1000);
        assertEquals(0.5f, audio.getVolume(), 0.001f);
        assertEquals(500, audio.getFadeInTime());
        assertEquals(1000, audio.getFadeOutTime());
    }

    @Test
    public void aTransitionOverlapsTheTwoClips() {
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        // Two 3000 ms images back to back. The second one starts at 3000 before any transition is
        // added.
        lane.appendImageAsset(png);
        lane.appendImageAsset(png);

        // A 1000 ms transition between index 0 and the next asset overlaps the two images. The
        // second image moves from 3000 to 2000, the transition starts there, and the timeline
        // becomes 3000 + 3000 - 1000 = 5000.
        HVEEffect transition = lane.bindTransitionEffect(new HVEEffect.Options("transition", "1", ""), 0, 1000L);
        assertNotNull(transition);
        assertEquals(2000L, transition.getStartTime());
        assertEquals(2000L, mainAssets().get(1).getStartTime());
        assertEquals(5000L, editor.getTimeLine().getDuration());
    }

    @Test
    public void aTransitionAndALaneEffectAreUndoneAndRedone() {
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendImageAsset(png);
        lane.appendImageAsset(png);
        // Two history entries are made in order: the transition, then the colour effect. Undo must
        // therefore remove the effect first.
        lane.bindTransitionEffect(new HVEEffect.Options("transition", "1", ""), 0, 1000L);
        assertNotNull(editor.getTimeLine().appendEffectLane()
            .appendEffect(new HVEEffect.Options("ColorAdjust", "2", ""), 0L, 1000L));
        HistoryManager history = editor.getHistoryManager();

        history.undo(NO_CALLBACK);
        assertTrue(editor.getTimeLine().getEffectLane(0).getEffects().isEmpty());
        history.undo(NO_CALLBACK);
        assertTrue(editor.getTimeLine().getVideoLane(0).getTransitionEffects().isEmpty());
        // With the transition undone, the second image is back at the first image's full 3000 ms
        // end.
        assertEquals(3000L, mainAssets().get(1).getStartTime());

        // Redo replays in the original order: the transition (second image at 2000 again), then
        // the lane effect.
        history.redo(NO_CALLBACK);
        history.redo(NO_CALLBACK);
        assertEquals(2000L, mainAssets().get(1).getStartTime());
        assertEquals(1, editor.getTimeLine().getEffectLane(0).getEffects().size());
    }

    @Test
    public void anEffectMovedLaterInItsLaneKeepsTheLaneInTimeOrder() {
        // The 6000 ms clip spans every time the effects below use, 0 up to 5000.
        editor.getTimeLine().appendVideoLane().appendVideoAsset(mp4, 6000L, 640, 480);
        HVEEffectLane lane = editor.getTimeLine().appendEffectLane();
        HVEEffect.Options adjust = new HVEEffect.Options("ColorAdjust", "2", "");
        // Three 1000 ms effects at 0, 2000 and 4000, which leaves a free gap from 3000 to 4000.
        HVEEffect first = lane.appendEffect(adjust, 0L, 1000L);
        HVEEffect second = lane.appendEffect(adjust, 2000L, 1000L);
        HVEEffect third = lane.appendEffect(adjust, 4000L, 1000L);

        // the first effect goes into the gap between the second and the third
        assertTrue(editor.getTimeLine().moveEffectPosition(lane.getIndex(), 0, lane.getIndex(), 3000L));
        // The lane must be re-sorted by start time: second (2000), moved (3000), third (4000). The
        // moved effect is matched by its uuid, the other two by equals.
        List<HVEEffect> effects = lane.getEffects();
        assertEquals(3, effects.size());
        assertEquals(second, effects.get(0));
        assertEquals(first.getUuid(), effects.get(1).getUuid());
        assertEquals(3000L, effects.get(1).getStartTime());
        assertEquals(third, effects.get(2));
    }

    @Test
    public void movedCopiedAndDeletedClipsCloseUp() {
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendVideoAsset(mp4, 6000L, 640, 480);
        lane.appendImageAsset(png);

        // The new order [1, 0] puts the image first, and the 6000 ms video now starts after the
        // image's 3000 ms.
        assertTrue(lane.moveAssetIndex(Arrays.asList(1, 0)));
        assertTrue(mainAssets().get(0) instanceof HVEImageAsset);
        assertEquals(3000L, mainAssets().get(1).getStartTime());

        HVEVideoLane second = editor.getTimeLine().appendVideoLane();
        // Copies the video (index 1 after the move) onto lane 1 at 1000 ms. The copy keeps its
        // 6000 ms length, so it runs 1000..7000.
        HVEAsset copy = editor.getTimeLine().copyAndInsertAsset(mainAssets().get(1), 1, 1000L);
        assertNotNull(copy);
        assertEquals(1000L, second.getAssets().get(0).getStartTime());
        assertEquals(7000L, second.getAssets().get(0).getEndTime());

        // Removing the leading image closes the gap, so the video moves back to 0..6000.
        assertTrue(lane.removeAsset(0));
        assertEquals(0L, mainAssets().get(0).getStartTime());
        assertEquals(6000L, mainAssets().get(0).getEndTime());
    }

    @Test
    public void textAndStickersLieOnAStickerLaneAndSplit() {
        HVEStickerLane lane = editor.getTimeLine().appendStickerLane();
        // Text from 0 to 2000 and a sticker placed with 2000 and 3000. Both go on the same sticker
        // lane.
        HVEWordAsset word = lane.appendWord("Hello", 0L, 2000L);
        assertNotNull(word);
        assertNotNull(lane.appendStickerAsset(png, 2000L, 3000L));

        // Splitting index 0 at 1000 ms gives three assets. The second half keeps the text "Hello"
        // and starts at 1000, and the sticker still starts at 2000.
        assertTrue(lane.splitAsset(0, 1000L));
        List<HVEAsset> assets = lane.getAssets();
        assertEquals(3, assets.size());
        assertEquals("Hello", ((HVEWordAsset) assets.get(1)).getText());
        assertEquals(1000L, assets.get(1).getStartTime());
        assertEquals(2000L, assets.get(2).getStartTime());
    }

    @Test
    public void aSpedUpTrimmedSongSplitsIntoTheSourceItCovers() throws IOException {
        // a 6 s song, as the music picker hands it
        File song = new File(app.getFilesDir(), "song.m4a");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[16]);
        }
        // A single AAC track at 44100 Hz in stereo, lasting 6,000,000 µs (6000 ms). It is
        // registered for the song's path so the extractor reports it.
        MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        track.setLong(MediaFormat.KEY_DURATION, 6000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), track, new byte[16]);
        HVEAudioLane audioLane = editor.getTimeLine().appendAudioLane();
        assertNotNull(audioLane.appendAudioAsset(song.getPath(), 0));
        // At speed 2 the 6000 ms song takes 3000 ms of the timeline.
        assertTrue(audioLane.changeAssetSpeed(0, 2f));
        // 1000 ms off the end of the timeline is 2000 ms of the song at speed 2
        assertTrue(audioLane.cutAsset(0, 1000L, HVELane.HVETrimType.TRIM_OUT));
        assertEquals(2000L, audioLane.getAssets().get(0).getTrimOut());

        // After the trim the song covers (6000 - 2000) / 2 = 2000 ms of timeline, so a split at
        // 1000 gives two halves of 1000 ms each, and each half plays 2000 ms of the song.
        assertTrue(audioLane.splitAsset(0, 1000L));
        List<HVEAsset> halves = audioLane.getAssets();
        assertEquals(2, halves.size());
        // the first half plays 0..2000 of the song's 6000, the second 2000..4000
        assertEquals(0L, halves.get(0).getTrimIn());
        // The first half's trimOut is 6000 - 2000 = 4000, because it stops where the second half
        // begins.
        assertEquals(4000L, halves.get(0).getTrimOut());
        assertEquals(2000L, halves.get(1).getTrimIn());
        assertEquals(2000L, halves.get(1).getTrimOut());
    }

    @Test
    public void aChangeAfterAKeyFrameAddsOneAndValuesInterpolateBetween() {
        HVEImageAsset image = editor.getTimeLine().appendVideoLane().appendImageAsset(png);
        // Opacity 1 is set and a key frame is then added at time 0, so the first key frame holds
        // opacity 1.
        image.setOpacityValue(1f);
        editor.getTimeLine().setCurrentTime(0L);
        assertTrue(image.addKeyFrame());
        editor.getTimeLine().setCurrentTime(2000L);
        // a change away from the first key frame adds one where the play head is
        image.setOpacityValue(0f);
        // The two key frames are at 0 (opacity 1) and 2000 (opacity 0).
        assertEquals(Arrays.asList(0L, 2000L), image.getAllKeyFrameTimestamp());

        // At 1000 ms, halfway between them, linear interpolation gives 1 + (0 - 1) × 0.5 = 0.5,
        // checked within 0.01.
        image.refreshKeyFrames(1000L);
        assertEquals(0.5f, image.getOpacityValue(), 0.01f);
    }

    @Test
    public void aLuaEffectOnAnEffectLaneRunsItsScriptForEachFrame() throws IOException {
        File dir = new File(app.getFilesDir(), "lua");
        // mkdirs returns true only when it creates the directory, which holds because each test
        // starts with a fresh files directory.
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "config.json"))) {
            // The config names the scriptable format and main.lua as the script, and it declares
            // an entity "seen" that starts as an empty map.
            out.write("{\"tarballFormat\":\"scriptable\",\"scriptPath\":\"main.lua\",\"defaultEntities\":{\"seen\":{}}}"
                .getBytes(StandardCharsets.UTF_8));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.lua"))) {
            // On each frame the script writes the frame time into "seen" and returns the input
            // texture unchanged.
            out.write(("function render(time) getEntityById('seen'):put('time', time) "
                + "return getEntityById('InputTexture') end").getBytes(StandardCharsets.UTF_8));
        }
        HVEEffectLane lane = editor.getTimeLine().appendEffectLane();
        // The third option is the directory that holds config.json. A "lua" effect built from it
        // must come back as a ScriptableEffect.
        HVEEffect effect = lane.appendEffect(new HVEEffect.Options("lua", "1", dir.getPath()), 0L, 3000L);
        assertTrue(effect instanceof ScriptableEffect);

        ScriptableEffect lua = (ScriptableEffect) effect;
        // Draws one frame at 1000 ms, which makes the script run once.
        lua.onDrawFrame(1000L, new RenderContext(64, 48, 100, 0, 0));
        Map<?, ?> seen = (Map<?, ?>) lua.getEntityById("seen");
        // Read as a Number so the check does not depend on which numeric type the script's value
        // comes back as.
        assertEquals(1000, ((Number) seen.get("time")).intValue());
    }

    @Test
    public void aTailClipFollowsTheMainLaneWithItsTextAndIsRemoved() {
        // A single 3000 ms image, so the tail follows at 3000.
        editor.getTimeLine().appendVideoLane().appendImageAsset(png);
        // the tail background takes the preview surface's size, as the surface reports it
        editor.onSurfaceChangedSize(640, 480);
        // A 2000 ms tail after the 3000 ms image makes the timeline 5000 ms. Its text asset is the
        // last one returned and starts at 3000.
        List<HVEAsset> tail = editor.getTimeLine().appendTail(new HVETailParams().setBackPath(png)
            .setTextTemplatePath(app.getFilesDir().getPath()).setEditableText("The end").setDuration(2000L));
        assertTrue(mainAssets().get(1).isTail());
        assertEquals(5000L, editor.getTimeLine().getDuration());
        HVEWordAsset word = (HVEWordAsset) tail.get(tail.size() - 1);
        assertEquals("The end", word.getText());
        assertEquals(3000L, word.getStartTime());

        // Removing the tail leaves only the image and brings the duration back to 3000.
        editor.getTimeLine().removeTail();
        assertEquals(1, mainAssets().size());
        assertEquals(3000L, editor.getTimeLine().getDuration());
    }

    @Test
    public void aWatermarkSitsNearTheCanvasCornerAndIsRemoved() throws InterruptedException {
        editor.getTimeLine().appendVideoLane().appendImageAsset(png);
        // The watermark comes from the same 64x48 image.
        HVEImageAsset mark = editor.getTimeLine().addWaterMark(png);
        assertNotNull(mark);
        // placed on the first frame drawn for the preview's size: its centre half its size and a tenth more from the
        // far edges
        editor.onSurfaceChangedSize(640, 480);
        // The seek's callback counts down once the frame is drawn. Waiting for it, for at most 10
        // s, makes sure the mark has been placed before its position is read.
        CountDownLatch drawn = new CountDownLatch(1);
        editor.seekTimeLine(0L, drawn::countDown);
        assertTrue(drawn.await(10, TimeUnit.SECONDS));
        // 640 - 32 - 6.4 = 601.6 and 480 - 24 - 4.8 = 451.2. Here 32 and 24 are half the mark's
        // 64x48 size, and 6.4 and 4.8 are a tenth of it.
        assertEquals(640f - 32f - 6.4f, mark.getPosition().xPos, 0.01f);
        assertEquals(480f - 24f - 4.8f, mark.getPosition().yPos, 0.01f);

        assertTrue(editor.getTimeLine().removeWaterMark());
        // A second removal finds no watermark and returns false.
        assertFalse(editor.getTimeLine().removeWaterMark());
    }

    @Test
    public void aFollowTheClipCanvasTakesTheFirstClipsSize() {
        editor.getTimeLine().appendVideoLane().appendImageAsset(png);
        // A 0:0 ratio makes the canvas take the first clip's size, here the image's 64x48.
        editor.setCanvasRational(new HVERational(0, 0));
        assertEquals(64, editor.getCanvasRational().num);
        assertEquals(48, editor.getCanvasRational().dem);
    }
}
