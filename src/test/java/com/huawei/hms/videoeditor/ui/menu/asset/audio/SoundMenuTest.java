/*
 * Drives three audio features of the editor's menus under Robolectric: a sound effect fetched from
 * a local CloudServer, a voice change on a selected audio asset, and the sound extracted from a
 * gallery video. Setup grants network permissions and sets an API key. It then writes server data
 * that lists one sound file under the sound-effect father column, starts the server, points
 * grs.base.url at it, initializes AGConnect and opens the editor. Teardown closes the editor,
 * stops the server and clears the property, so no test leaks state into the next.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.effect.SoundEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.extract.AudioExtractActivity;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.extract.AudioExtractUtils;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The audio jobs of the editor's menus: a sound effect from the cloud servers' replacement, a changed voice on a
 * selected music.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundMenuTest {
    /**
     * Index of the audio tab passed to menus.tab.
     */
    private static final int AUDIO_TAB = 1;

    /**
     * Key carried by the boom-1 content entry in contents.json, alongside its file path.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    /**
     * Gives each test a fresh folder for the server data, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditorMenus menus;

    /**
     * The phone's media store: one video.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Path put in the first column of every row; the gallery test sets it before registering
         * the provider.
         */
        static String video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses the caller's projection as column names, and addRow throws
            // IllegalArgumentException unless there are exactly two. The first column gets the
            // video path and the second holiday.mp4, whatever their names.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {video, "holiday.mp4"});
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

    @Before
    public void openEditor() throws Exception {
        // Network permissions are granted before the editor or any request can reach the server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
        HVEApplication.getInstance().setApiKey("api-key");
        File data = folder.newFolder("server-data");
        // The sound effect's file is 64 empty bytes; its 1.5 s length comes from the player
        // shadow, not from these bytes.
        write(data, "files/boom.mp3", new byte[64]);
        // One column, the sound-effect father column, with content type 12 like its entries.
        write(data, "materials/columns.json", utf8("[{\"columnId\":\""
            + MaterialsCutFatherColumn.SOUND_EFFECT_FATHER_COLUMN + "\",\"columnName\":\"Sounds\",\"contentType\":12}]"));
        // Two entries: bangs is a child column under the father column, and boom-1 sits under
        // bangs with its file, key and updateTime, so it is the first grid item the test clicks.
        write(data, "materials/contents.json", utf8("[{\"contentId\":\"bangs\",\"columnId\":\""
            + MaterialsCutFatherColumn.SOUND_EFFECT_FATHER_COLUMN + "\",\"contentName\":\"Bangs\",\"type\":12},"
            + "{\"contentId\":\"boom-1\",\"columnId\":\"bangs\",\"contentName\":\"Boom\",\"type\":12,"
            + "\"updateTime\":\"1\",\"file\":\"files/boom.mp3\",\"key\":\"" + KEY + "\"}]"));
        // The port returned by CloudServer.start goes into the base URL that grs.base.url gives
        // the editor; it is set before the editor opens.
        System.setProperty("grs.base.url", "http://127.0.0.1:" + CloudServer.start(0, data));
        // as the app's start does (initGrs): the voice changer's model manager asks it for the context
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
        // Stopping the server and clearing the property lets the next test start its own server on
        // a fresh folder.
        CloudServer.stop();
        System.clearProperty("grs.base.url");
    }

    /**
     * Creates parent folders first because names such as files/boom.mp3 include a subfolder;
     * Files.write overwrites an existing file.
     */
    private static void write(File data, String name, byte[] content) throws IOException {
        File file = new File(data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The device's extractor finds a stereo sound track of the length in the file.
     */
    private static File sound(File file, long durationUs) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        // Registers an AAC stereo track at 44100 Hz with the given duration for this path; for
        // example, 6000000 gives a 6 s track. The same file is returned for chaining.
        MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        track.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), track, new byte[16]);
        return file;
    }

    @Test
    public void aDownloadedSoundEffectGoesOnAnAudioLaneAtThePlayhead() throws Exception {
        // the downloaded, decrypted file plays for 1.5 s, and the device's extractor finds its sound track
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Runs for each source the player opens, registering a track on that same source;
            // 1500000 µs for the extractor matches the 1500 ms returned to the player and expected
            // on the asset.
            MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            track.setLong(MediaFormat.KEY_DURATION, 1500000L);
            ShadowMediaExtractor.addTrack(source, track, new byte[16]);
            return new ShadowMediaPlayer.MediaInfo(1500, 0);
        });
        menus.tab(AUDIO_TAB);
        menus.item("MENU_SOUND_EFFECTS");
        SoundEffectFragment panel = menus.panel(SoundEffectFragment.class);
        RecyclerView grid = panel.getView().findViewById(R.id.rv_materials);
        // The grid fills only after the column and content lists come back from the server, so the
        // test waits for a non-empty adapter before clicking item 0, boom-1.
        menus.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        menus.click(menus.itemAt(grid, 0));
        // The file is downloaded before the asset is added, so the lane appears later and the test
        // waits for it.
        menus.await(() -> !menus.editor.getTimeLine().getAllAudioLane().isEmpty());
        HVEAudioLane lane = menus.editor.getTimeLine().getAllAudioLane().get(0);
        // Exactly one asset on the first lane, starting at 0 and lasting 1500 ms.
        assertEquals(1, lane.getAssets().size());
        HVEAudioAsset boom = (HVEAudioAsset) lane.getAssets().get(0);
        assertEquals(0L, boom.getStartTime());
        assertEquals(1500L, boom.getDuration());
    }

    @Test
    public void aSelectedMusicTakesTheVoicePickedFromItsMenu() throws Exception {
        // A 4 s song (4000000 µs) in the app's files directory, appended at time 0 on a new audio
        // lane directly through the timeline rather than the menus.
        File song = sound(new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.m4a"), 4000000L);
        HVEAudioAsset music = menus.editor.getTimeLine().appendAudioLane().appendAudioAsset(song.getPath(), 0);
        // The asset is selected before the item is opened, so the voice panel acts on it.
        menus.select(music);
        menus.item("MENU_VOICE_CHANGE");
        ChangeVoiceFragment panel = menus.panel(ChangeVoiceFragment.class);
        RecyclerView voices = panel.getView().findViewById(R.id.rcv_voice_type);
        // original, seasoned, cute, ...
        menus.click(menus.itemAt(voices, 2));
        // The voice type on the asset equals the clicked position, 2.
        assertEquals(2, music.getVoiceType());
    }

    @Test
    public void theSoundOfAVideoOfTheDeviceGoesOnAnAudioLane() throws Exception {
        // a 6 s video of the device's gallery, with a sound track
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "holiday.mp4");
        // Also registers the video's sound track with the extractor, so the extraction has a track
        // to read.
        sound(video, 6000000L);
        Gallery.video = video.getPath();
        // Registered under MediaStore.AUTHORITY, so media store queries made by the extract screen
        // reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // the extracted file plays for 6 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Every file the player opens, including the extracted audio, reports a 6000 ms
            // length.
            MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            track.setLong(MediaFormat.KEY_DURATION, 6000000L);
            ShadowMediaExtractor.addTrack(source, track, new byte[16]);
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
        menus.tab(AUDIO_TAB);
        menus.item("MENU_EXTRACT_MUSIC");
        // The extract item starts AudioExtractActivity for a result; the test builds that activity
        // from the started intent itself, because Robolectric does not launch it.
        Intent started = shadowOf(menus.activity).getNextStartedActivityForResult().intent;
        AudioExtractActivity extract = Robolectric.buildActivity(AudioExtractActivity.class, started).setup().get();
        RecyclerView videos = extract.findViewById(R.id.rv_videos);
        menus.click(menus.itemAt(videos, 0));
        menus.await(extract::isFinishing);
        // Hands the finished activity's result code and intent back to the editor activity, as the
        // system would.
        shadowOf(menus.activity).receiveResult(started, shadowOf(extract).getResultCode(),
            shadowOf(extract).getResultIntent());
        // Runs pending main-looper work, so the result is applied before the lane is read.
        menus.idle();
        HVEAudioLane lane = menus.editor.getTimeLine().getAllAudioLane().get(0);
        HVEAudioAsset sound = (HVEAudioAsset) lane.getAssets().get(0);
        assertEquals(6000L, sound.getDuration());
        // One extraction leaves the extraction index at 1.
        assertEquals(1, AudioExtractUtils.getAudioExtractIndex(menus.editor));
    }
}
