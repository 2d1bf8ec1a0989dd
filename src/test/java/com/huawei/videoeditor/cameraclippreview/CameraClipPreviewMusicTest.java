/*
 * Runs the camera clip preview page through one whole session under Robolectric. Setup registers
 * free storage, one AVC encoder, a music app with its provider and picker activity, and extractor
 * tracks for every media path the page will open. It then starts the page with the camera's intent
 * extras, and `await` waits on the page's view model by polling every 20 ms while draining the
 * main looper. A song pick is driven by a change notification on the provider's session uri, while
 * trimming, export and exit are driven by view clicks, and the activity's result intent is checked
 * last. `MusicProvider`'s static `song` file is written by `installMusicApp` and served by
 * `openFile`, and `forgetTheSong` clears the preferences and terms flags the run leaves behind.
 */
package com.huawei.videoeditor.cameraclippreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.render.EditorStateMachine;
import com.huawei.hms.videoeditor.terms.TermsSignedManager;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic.MusicSPUtils;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieCustomDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieExportDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieReplaceMusicDialog;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.MiniMovieScrollView;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.MiniMovieViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The camera's story clip reviewed in its mini movie: the music is changed through the phone's music app, its window
 * is moved along the song, and the movie's export starts (and is cancelled: no decoder here); leaving with "save"
 * hands the chosen song and its trim back to the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MediaLibraryStandIn.class)
public class CameraClipPreviewMusicTest {
    /**
     * Package the picker intent must target, and the package under which `installMusicApp`
     * registers both the provider and the picker activity.
     */
    private static final String MUSIC_APP = "com.huawei.music";

    /**
     * Authority of the music app's provider; the song and lyric uris in its row and the session
     * uri the test notifies are all built from it.
     */
    private static final String PROVIDER = "com.android.mediacenter.PhotoProvider";

    /**
     * Template script for a 5000 ms story in portrait 9:16: one video track whose material path is
     * empty and one audio track playing `a1`, `music/theme.m4a` relative to the template folder.
     * Both have target and source ranges from 0 to 5000 at speed 1.0.
     */
    private static final String SCRIPT = "{\"id\":\"story-1\",\"name\":\"Seaside\",\"duration\":5000,"
        + "\"canvas_config\":{\"ratio\":\"9:16\"},"
        + "\"materials\":{\"videos\":[{\"id\":\"v1\",\"type\":\"video\",\"path\":\"\",\"duration\":5000}],"
        + "\"audios\":[{\"id\":\"a1\",\"path\":\"music/theme.m4a\"}],\"effects\":[],\"transitions\":[]},"
        + "\"tracks\":[{\"id\":\"t1\",\"type\":\"video\",\"segments\":["
        + "{\"id\":\"s1\",\"material_id\":\"v1\",\"speed\":1.0,\"clip\":{\"rotation\":0},\"volume\":1.0,"
        + "\"target_timerange\":{\"start\":0,\"duration\":5000},\"source_timerange\":{\"start\":0,\"duration\":5000}}]},"
        + "{\"id\":\"t2\",\"type\":\"audio\",\"segments\":["
        + "{\"id\":\"s2\",\"material_id\":\"a1\",\"speed\":1.0,\"volume\":1.0,"
        + "\"target_timerange\":{\"start\":0,\"duration\":5000},\"source_timerange\":{\"start\":0,\"duration\":5000}}"
        + "]}]}";

    /**
     * The music app's provider: the picked song of a session, and its file.
     */
    public static class MusicProvider extends ContentProvider {
        /**
         * Must be set before any `openFile` call, which `installMusicApp` ensures by writing it
         * before the provider is set up. It is static because Robolectric creates the provider
         * instance itself.
         */
        static File song;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection, so every query for any session returns
            // this same single row: song id 77, a 12000 ms song, and `resultCode` "0".
            MatrixCursor cursor = new MatrixCursor(new String[] {"songId", "songFileUri", "songName", "artistName",
                "duration", "lyricName", "lyricUri", "resultCode"});
            cursor.addRow(new Object[] {"77", "content://" + PROVIDER + "/song", "Waves.m4a", "Band", 12000L,
                "Waves.lrc", "content://" + PROVIDER + "/lyric", "0"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Ignores the uri and mode and serves the 16-byte file read-only, so the song and
            // lyric uris both open that same file.
            return ParcelFileDescriptor.open(song, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The provider only answers reads; type lookups and writes do nothing and report null or
         * zero rows.
         */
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
     * Runs after the test even when it fails. It clears the stored music uri info, removes the
     * `firstGotoMusic` key and deletes the local terms signature, so a later test starts without
     * them.
     */
    @After
    public void forgetTheSong() {
        SharedPreferenceUtil.get("music_uri_info").clear();
        SharedPreferenceUtil.get("com.huawei.videoeditor_preferences").remove("firstGotoMusic");
        TermsSignedManager.deleteLocalSignedFlag(Arrays.asList(10218, 457));
        TermsSignedManager.deleteLocalSignedRecord();
    }

    @Test
    public void changedAndTrimmedMusicIsExportedAndHandedBackToTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device has 1 GiB free and an AVC encoder
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        // The codec list gets a single AVC encoder for 1920x1080 with surface input, and no
        // decoder at all.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                .build())
            .build());
        installMusicApp(app);
        // Saves the terms signature from a throwaway activity. `isSigned` is then polled every 20
        // ms up to 100 times, about 2 s, and the loop goes on without failing if it stays false.
        TermsUserManager.saveTermsSignInfo(Robolectric.buildActivity(Activity.class).setup().get());
        for (int i = 0; i < 100 && !TermsUserManager.isSigned(); i++) {
            Thread.sleep(20);
        }
        // the story: one 5 s clip shot by the camera, and its template with a theme song
        File clip = video(new File(app.getFilesDir(), "story/clip_1.mp4"));
        File template = new File(app.getFilesDir(), "story/template");
        File script = new File(template, "com.huawei.movietemplate/VideoEditorScriptPort.json");
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        // (the template's files are opened under its folder's path with a trailing separator)
        audio(new File(template, "music/theme.m4a"), 5000);
        // Extractor tracks are looked up by the exact path string, so the doubled-separator form
        // needs its own registration besides the one `audio` just made.
        track(template.getPath() + "//music/theme.m4a", 5000);
        // the song the music app will hand over (12 s), once copied into the app's files
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // A canonical path is used because the lane's asset path is later compared to it as a
        // string. The folder segment 77 and the name `Waves.m4a` match the `songId` and `songName`
        // in `MusicProvider`'s row.
        File copied = audio(new File(AppContext.getContext().getFilesDir().getCanonicalPath(),
            "music/77/cloudMusic/Waves.m4a"), 12000);
        // The file is deleted right away, leaving only the extractor track registered under its
        // path and no file present.
        copied.delete();
        Intent intent = new Intent(app, CameraClipPreviewActivity.class)
            .setAction(JumpIntentUtil.ACTION_CAMERA_CLIP_PREVIEW)
            .putExtra("videoClipPaths", new String[] {clip.getPath()})
            .putExtra("composeFilename", new File(app.getFilesDir(), "story/movie.mp4").getPath())
            .putExtra("templatePath", template.getPath())
            .putExtra("templateOrientation", "port")
            .putExtra("mainViewWidth", 1080)
            .putExtra("manualMusicSupport", 1);

        // `setup` takes the activity through create, start and resume.
        CameraClipPreviewActivity activity = Robolectric.buildActivity(CameraClipPreviewActivity.class, intent)
            .setup().get();
        // Same owner, so the provider returns the activity's own model instance, not a new one.
        MiniMovieViewModel model = new ViewModelProvider(activity).get(MiniMovieViewModel.class);
        // The template's theme song appearing on the audio lane shows that the script has loaded.
        await(() -> model.getHVEAudioLane() != null && !model.getHVEAudioLane().getAssets().isEmpty());
        assertTrue(model.getHVEAudioLane().getAssets().get(0).getPath().endsWith("music/theme.m4a"));

        // change the music: the music app opens with a session, and reports the song picked in it
        MusicSPUtils.markHadGotoMusic(activity);
        activity.findViewById(R.id.btn_replace_music).performClick();
        // `getNextStartedActivity` takes the picker intent from Robolectric's record of activities
        // the page started.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MUSIC_APP, picker.getPackage());
        // Session id the page passed to the picker, or 0 if absent. Notifying on the provider uri
        // plus this id reports the pick, and the provider answers any follow-up query with the
        // Waves row whatever the session.
        long session = picker.getLongExtra("music_session_id", 0L);
        app.getContentResolver().notifyChange(Uri.parse("content://" + PROVIDER + "/" + session), null);
        // The lane is captured once, so the wait watches its assets until the copied song replaces
        // the theme.
        HVEAudioLane lane = model.getHVEAudioLane();
        await(() -> !lane.getAssets().isEmpty() && copied.getPath().equals(lane.getAssets().get(0).getPath()));
        HVEAsset song = lane.getAssets().get(0);
        // A newly picked song starts at trim-in 0, so a positive value later can only come from
        // the scroll.
        assertEquals(0L, song.getTrimIn());

        // trim: edit from the music tip, move the window along the song's wave, keep it
        await(() -> ShadowDialog.getLatestDialog() instanceof MiniMovieReplaceMusicDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.ic_edit_place).performClick();
        idle();
        MiniMovieScrollView wave = activity.findViewById(R.id.hcv_scroll_wave);
        // `onScrollChanged` takes left, top, old left and old top. The first report moves the wave
        // from 0 to 300 px, and the second repeats 300 with an old value of 300, a report with no
        // movement. The idle after them lets posted work update the song's trim-in.
        wave.onScrollChanged(300, 0, 0, 0);
        wave.onScrollChanged(300, 0, 300, 0);
        idle();
        // Kept for the final check against the result's `manualMusicTrimIn`.
        long trimIn = song.getTrimIn();
        assertTrue("trim in " + trimIn, trimIn > 0);
        activity.findViewById(R.id.btn_confirm).performClick();
        idle();

        // export the movie (a moment later: the page drops a second tap within half a second): its progress shows
        // while the editor exports. The page hands the export to the engine on the background pool; the story's clip
        // can't be decoded here, so the export runs (or has already failed, with its toast or, for a session that
        // ended with code 5001, none) until the user cancels it from its progress.
        Thread.sleep(600);
        activity.findViewById(R.id.btn_confirm).performClick();
        // `getTaskCount` gives the approximate number of tasks ever scheduled on the pool, read
        // right after the tap. The completed count reaching it means everything known by then has
        // finished, the export included if it was already queued.
        long handedOn = ThreadPoolUtil.BACKGROUND_THREAD_POOL.getTaskCount();
        await(() -> ShadowDialog.getLatestDialog() instanceof MiniMovieExportDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        HuaweiVideoEditor editor = model.getHuaweiVideoEditor();
        String exportFailed = app.getString(R.string.export_fail_simple);
        // The wait ends on whichever comes first: the editor entering `EXPORTING`, the
        // export-failed toast, or the pool catching up with the snapshot.
        await(() -> editor.getStateMachine().getState() == EditorStateMachine.EXPORTING
            || exportFailed.equals(ShadowToast.getTextOfLatestToast())
            || ThreadPoolUtil.BACKGROUND_THREAD_POOL.getCompletedTaskCount() >= handedOn);
        // Cancelling from the progress dialog must leave `EXPORTING`, close the dialog and keep
        // the page open.
        progress.findViewById(R.id.cancel).performClick();
        await(() -> editor.getStateMachine().getState() != EditorStateMachine.EXPORTING);
        assertFalse(progress.isShowing());
        assertFalse(activity.isFinishing());

        // leave and keep the story: the camera gets the song and where it starts
        activity.onBackPressed();
        await(() -> ShadowDialog.getLatestDialog() instanceof MiniMovieCustomDialog);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The camera receives action type 4, the copied song's path and the trim-in read after the
        // scroll.
        assertEquals(4, result.getIntExtra("actionType", 0));
        assertEquals(copied.getPath(), result.getStringExtra("manualMusicPath"));
        assertEquals(trimIn, result.getLongExtra("manualMusicTrimIn", 0L));
    }

    /**
     * Installs a package under `MUSIC_APP` that declares `supportImportMusic` 1 in its metadata,
     * lists a provider entry naming `MusicProvider` under `PROVIDER`, and has a picker activity
     * answering the `BACKGROUND_MUSIC` action. The song file is written before
     * `setupContentProvider`, so `openFile` always finds it.
     */
    private static void installMusicApp(Application context) throws IOException {
        PackageInfo app = new PackageInfo();
        app.packageName = MUSIC_APP;
        app.versionName = "12.11";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = MUSIC_APP;
        app.applicationInfo.metaData = new Bundle();
        app.applicationInfo.metaData.putInt("supportImportMusic", 1);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = PROVIDER;
        provider.packageName = MUSIC_APP;
        provider.name = MusicProvider.class.getName();
        provider.applicationInfo = app.applicationInfo;
        app.providers = new ProviderInfo[] {provider};
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(app);
        ComponentName picker = new ComponentName(MUSIC_APP, MUSIC_APP + ".Picker");
        packages.addActivityIfNotPresent(picker);
        IntentFilter pick = new IntentFilter("com.android.mediacenter.BACKGROUND_MUSIC");
        // Implicit intents started as activities carry the default category, so the filter needs
        // it to match.
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(picker, pick);
        MusicProvider.song = new File(context.getCacheDir(), "picked.m4a");
        try (FileOutputStream out = new FileOutputStream(MusicProvider.song)) {
            out.write(new byte[16]);
        }
        // Creates `MusicProvider` and attaches it under the authority, so the app's resolver
        // reaches it.
        Robolectric.setupContentProvider(MusicProvider.class, PROVIDER);
    }

    /**
     * Writes a 16-byte file and registers for its exact path a 1080x1920 AVC track of 5,000,000
     * µs, that is 5 s, at 30 frames per second.
     */
    private static File video(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1080, 1920);
        format.setLong(MediaFormat.KEY_DURATION, 5000000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[16]);
        return file;
    }

    private static File audio(File file, long durationMs) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        track(file.getPath(), durationMs);
        return file;
    }

    /**
     * Duration is given in ms and stored in µs, so 12000 ms becomes 12,000,000. Each track is AAC
     * at 44100 Hz with two channels, keyed by the exact path string.
     */
    private static void track(String path, long durationMs) {
        MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        track.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), track, new byte[16]);
    }

    /**
     * Runs everything queued on the paused main looper, so posted UI work and dialogs take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 60 s. The final check evaluates the condition once more and fails with the
     * threads report only if it is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // the export starts on the background pool (two threads), behind earlier tests' work still queued there
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(busyThreads(), done.getAsBoolean());
    }

    /**
     * For a wait that timed out: the background pool, the last decoder that failed to open, and where each of the
     * app's threads stands.
     */
    private static String busyThreads() {
        // Starts from the pool's own text and the last failed decoder init. Each thread's stack is
        // filtered to frames of the app's own packages, top frame first, cut to four and joined
        // with " < ". Threads without such frames are left out.
        StringBuilder busy = new StringBuilder("background pool: " + ThreadPoolUtil.BACKGROUND_THREAD_POOL
            + ", last failed decoder init: " + MediaLibraryStandIn.lastFailedInit);
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            String frames = Arrays.stream(stack).map(String::valueOf).filter(frame -> frame.startsWith("com.huawei"))
                .limit(4).collect(Collectors.joining(" < "));
            if (!frames.isEmpty()) {
                busy.append(" | ").append(thread.getName()).append(' ').append(thread.getState()).append(": ")
                    .append(frames);
            }
        });
        return busy.toString();
    }
}
