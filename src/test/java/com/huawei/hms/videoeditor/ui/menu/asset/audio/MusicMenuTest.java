/*
 * Checks that a song picked in the device's music app through the audio tab ends up on the
 * timeline. Setup installs a fake music package in Robolectric's package manager. The package
 * carries an import-support metadata flag, a picker activity that answers a background-music
 * intent, and a content provider at a fixed authority. The provider returns one fixed song row and
 * serves a small file from the cache directory. The test taps through the menus and the consent
 * dialog, reads the session id from the started intent, notifies a change on that session's URI,
 * then waits for an audio lane and checks the asset's path, start and length.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Adding music: the audio tab's music item hands over to the phone's music app, which tells the editor through its
 * provider which song was picked; the song goes on an audio lane at the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicMenuTest {
    /**
     * Index of the audio tab passed to menus.tab; the sticker and text tests use 2 and 3 for their
     * own tabs.
     */
    private static final int AUDIO_TAB = 1;

    /**
     * Package name the fake music app is installed under; the test checks that the picker intent
     * targets this package.
     */
    private static final String MUSIC_APP = "com.huawei.music";

    /**
     * Authority the provider is registered under; the song and lyric URIs in the query row and the
     * session URI the test notifies are all built on it.
     */
    private static final String PROVIDER = "com.android.mediacenter.PhotoProvider";

    private EditorMenus menus;

    /**
     * The music app's provider: the picked song of a session, and its file.
     */
    public static class MusicProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance from its class, so setup must
         * assign the file here before the editor opens it.
         */
        static File song;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query the same way, ignoring uri, projection and selection. It returns
            // one row whose songId 42 and songName Morning.m4a match the copy the test expects at
            // music/42/cloudMusic/Morning.m4a, and whose duration 4000 matches the expected asset
            // length.
            MatrixCursor cursor = new MatrixCursor(new String[] {"songId", "songFileUri", "songName", "artistName",
                "duration", "lyricName", "lyricUri", "resultCode"});
            cursor.addRow(new Object[] {"42", "content://" + PROVIDER + "/song", "Morning.m4a", "Band", 4000L,
                "Morning.lrc", "content://" + PROVIDER + "/lyric", "0"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only for every URI, so the song and lyric URIs both yield
            // the same 16 bytes; throws FileNotFoundException if the file is missing.
            return ParcelFileDescriptor.open(song, ParcelFileDescriptor.MODE_READ_ONLY);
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

    @Before
    public void openEditor() throws Exception {
        // the phone's music app, able to hand songs over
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
        // The provider shares the package's application info, so the import metadata is visible
        // both through the package and through its provider.
        provider.applicationInfo = app.applicationInfo;
        app.providers = new ProviderInfo[] {provider};
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Installed after providers is filled in, so the provider's info is part of the package
        // the package manager reports.
        packages.installPackage(app);
        // its song picker
        ComponentName picker = new ComponentName(MUSIC_APP, MUSIC_APP + ".Picker");
        // The activity is added first because the filter call that follows attaches to an already
        // registered activity.
        packages.addActivityIfNotPresent(picker);
        IntentFilter pick = new IntentFilter("com.android.mediacenter.BACKGROUND_MUSIC");
        // The DEFAULT category is needed because implicit activity resolution only matches filters
        // that declare it.
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(picker, pick);
        // The file's bytes are never read as audio; the extractor and player shadows set up in the
        // test supply its track and length.
        MusicProvider.song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.m4a");
        try (FileOutputStream out = new FileOutputStream(MusicProvider.song)) {
            out.write(new byte[16]);
        }
        // Routes content resolver calls for the authority to a MusicProvider instance.
        Robolectric.setupContentProvider(MusicProvider.class, PROVIDER);
        // The editor is opened last, once the fake app, its picker and its provider are in place.
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    @Test
    public void aSongPickedInTheMusicAppGoesOnAnAudioLaneAtThePlayhead() throws Exception {
        // the copied song: the device's extractor finds its 4 s sound track
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // (copied into the files of the context the app's network kit was started with)
        File copied = new File(AppContext.getContext().getFilesDir().getCanonicalPath(), "music/42/cloudMusic/Morning.m4a");
        // The track is registered for the copied path rather than the picked file, because the
        // asset is built from the copy. It is an AAC stereo track at 44100 Hz lasting 4000000 µs,
        // which is 4000 ms.
        MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        track.setLong(MediaFormat.KEY_DURATION, 4000000L);
        ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(copied.getPath()), track,
            new byte[16]);
        // Audio tab, then the music item; on first use a consent dialog appears, and its allow
        // button has to be clicked before the picker is started.
        menus.tab(AUDIO_TAB);
        menus.item("MENU_MUSIC_MANY");
        // the first time, the editor asks before leaving for the music app
        Dialog ask = ShadowDialog.getLatestDialog();
        menus.click(ask.findViewById(R.id.tv_allow));
        // The next started activity is the picker. Its session id extra (0 if absent) ties the
        // later change notification to this import.
        Intent picker = shadowOf(menus.activity).getNextStartedActivity();
        assertEquals(MUSIC_APP, picker.getPackage());
        long session = picker.getLongExtra("music_session_id", 0L);
        // the music app reports the pick of that session
        RuntimeEnvironment.getApplication().getContentResolver()
            .notifyChange(Uri.parse("content://" + PROVIDER + "/" + session), null);
        menus.await(() -> !menus.editor.getTimeLine().getAllAudioLane().isEmpty());
        HVEAudioAsset song = (HVEAudioAsset) menus.editor.getTimeLine().getAllAudioLane().get(0).getAssets().get(0);
        // Expects the copy under the network context's files directory, starting at 0 and lasting
        // 4000 ms, as the player shadow reports.
        assertEquals(copied.getPath(), song.getPath());
        assertEquals(0L, song.getStartTime());
        assertEquals(4000L, song.getDuration());
    }
}
