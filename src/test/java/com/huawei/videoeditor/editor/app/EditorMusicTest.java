/*
 * Drives the old editor under Robolectric through its music panel. It checks that tapping a preset
 * row sets the project's background music, and that cloud songs written to a temporary folder and
 * served by CloudServer are listed and downloaded. Both tests start the editor through
 * EditorStyleTest, enter the MUSIC state and turn the panel's view pager to a style page. They
 * then poll: each round sleeps, drains the main looper and lays the pager out, until findRow
 * returns a row of the wanted music class. The cloud test starts CloudServer before the editor and
 * stops it in finally.
 */
package com.huawei.videoeditor.editor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.app.EditorStyleTest;
import com.huawei.videoeditor.app.OldEditorTestRunner;
import com.huawei.videoeditor.editor.data.adapter.MusicEditAdapter;
import com.huawei.videoeditor.editor.data.entry.CloudMusic;
import com.huawei.videoeditor.editor.data.entry.MusicStyle;
import com.huawei.videoeditor.editor.data.entry.PresetMusic;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.MusicPanelController;
import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videolib.bgm.BgMusic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cloudserver.CloudServer;

/**
 * Music: the music state's style pages list the preset tracks; a tap makes that track, with its beats, the project's
 * background music. Once the free music's notice is allowed, the cloud music service's songs are listed in their
 * style's page, and a tapped one is downloaded.
 */
@RunWith(OldEditorTestRunner.class)
public class EditorMusicTest {
    /**
     * Gives the cloud test a fresh directory for the server's files; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The first row of the shown style page whose music is of the type. */
    private static View findRow(View view, Class<?> type) {
        // Depth-first search. A RecyclerView is scanned only over its attached children, in child
        // order, and is not descended into. Any other ViewGroup is searched child by child, so the
        // first match of the first matching list wins. Null means no such row is attached yet,
        // which the polling loops treat as not ready.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                // Every child of a list inside the pager is taken to hold a
                // MusicEditAdapter.ViewHolder, and a list with any other holder would throw
                // ClassCastException; the holder's music field tells preset rows from cloud rows.
                if (type.isInstance(((MusicEditAdapter.ViewHolder) holder).music)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), type);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void aTappedPresetBecomesTheBackgroundMusic() throws Exception {
        EditorManager editor = EditorStyleTest.startEditor();
        StateManager states = editor.getStateManager();

        assertTrue(states.onClick(Action.MUSIC));
        MusicPanelController panel = (MusicPanelController) states.getCurrentState().getCurrentUIController();
        // Page 1 is expected to list preset tracks.
        panel.getViewPager().setCurrentItem(1);
        View row = null;
        // Up to 50 rounds of 100 ms, about 5 s. Each round gives background work time to finish,
        // drains what it posted, and lays the pager out, because a list that has not been laid out
        // has no child views for findRow to see.
        for (int i = 0; i < 50 && row == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            EditorStyleTest.layout(panel.getViewPager());
            row = findRow(panel.getViewPager(), PresetMusic.class);
        }
        assertNotNull(row);
        // The row's tag holds its view holder, so the music shown in it can be compared with the
        // background music afterwards.
        PresetMusic music = (PresetMusic) ((MusicEditAdapter.ViewHolder) row.getTag()).music;
        try {
            row.performClick();
        } catch (NullPointerException noRenderThread) {
            // the player restarts after the change; with no surface under Robolectric prepare made no render thread
        }

        BgMusic bgm = editor.getPlayer().getProjectInfo().getBackgroundMusic();
        // Only the file name has to match: for a musicData path ending in rain.mp3, the background
        // music's path must end with rain.mp3, whatever folder it lies in; the path itself is the
        // failure message.
        assertTrue(bgm.getMusicPath(), bgm.getMusicPath().endsWith(new File(music.musicData).getName()));
        assertTrue(new File(bgm.getMusicPath()).isFile());
        // A non-empty rhythm shows the preset's beats were carried along with the track.
        assertFalse(bgm.getRhythm().isEmpty());
    }

    @Test
    public void theCloudSongsAreListedOnceAllowedAndATappedOneIsDownloaded() throws Exception {
        // the cloud music service's replacement at the address the editor's setting names (127.0.0.1:8080)
        File data = folder.newFolder("server-data");
        // music/ holds the two JSON lists the editor fetches; files/ holds the song bytes that the
        // download must reproduce exactly.
        new File(data, "music").mkdirs();
        new File(data, "files").mkdirs();
        byte[] song = "the song's bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(data, "files/rain.mp3").toPath(), song);
        // One style, s1, which the song's style field points to; the song's file field names the
        // path written just above.
        Files.write(new File(data, "music/styles.json").toPath(),
            "[{\"contentID\":\"s1\",\"contentName\":\"explosion\"}]".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "music/songs.json").toPath(), ("[{\"contentID\":\"rain\",\"contentName\":\"Rain\","
            + "\"subTitle\":\"Ann\",\"style\":\"s1\",\"picture\":{\"bigImgURL\":\"\"},\"file\":\"files/rain.mp3\"}]")
            .getBytes(StandardCharsets.UTF_8));
        // Started before the editor so the fetch that follows the notice finds the server
        // listening.
        CloudServer.start(8080, data);
        try {
            EditorManager editor = EditorStyleTest.startEditor();
            assertTrue(editor.getStateManager().onClick(Action.MUSIC));
            // the free music's notice: allowing it fetches the cloud's styles and songs
            ShadowLooper.idleMainLooper();
            // Idling first lets the posted notice be shown, so getLatestDialog returns it rather
            // than an older dialog.
            AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            MusicPanelController panel =
                (MusicPanelController) editor.getStateManager().getCurrentState().getCurrentUIController();
            // The cloud style is named explosion, so its songs are expected on the EXPLOSION page,
            // whose pager index is the enum constant's ordinal.
            panel.getViewPager().setCurrentItem(MusicStyle.EXPLOSION.ordinal());
            View row = null;
            // Up to 200 rounds of 100 ms, about 20 s, because listing needs round trips to the
            // local server.
            for (int i = 0; i < 200 && row == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                EditorStyleTest.layout(panel.getViewPager());
                row = findRow(panel.getViewPager(), CloudMusic.class);
            }
            assertNotNull("no cloud song listed", row);
            CloudMusic music = (CloudMusic) ((MusicEditAdapter.ViewHolder) row.getTag()).music;
            // musicName comes from the song's contentName, Rain, not from its contentID, rain.
            assertEquals("Rain", music.musicName);

            // The download is started from the row's fl_music_download view.
            row.findViewById(R.id.fl_music_download).performClick();
            // on mobile data (Robolectric's network) the download asks to go on first
            ShadowLooper.idleMainLooper();
            AlertDialog mobileData = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            File downloaded = null;
            for (int i = 0; i < 200 && downloaded == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                // Looks up the song's row in the cloud music table by contentId rain, only once
                // its status is 4, and reads its _data column as the downloaded file's path.
                // Try-with-resources closes the cursor each round.
                try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                    VideoEditorStore.CLOUD_MUSIC.URI, new String[] {"_data"}, "contentId=? and status=4",
                    new String[] {"rain"}, null)) {
                    // A null cursor or an empty result leaves downloaded null, so the loop goes
                    // on.
                    downloaded = cursor != null && cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
                }
            }
            assertNotNull("not downloaded", downloaded);
            // The downloaded file must hold exactly the bytes written to files/rain.mp3.
            assertArrayEquals(song, Files.readAllBytes(downloaded.toPath()));
        } finally {
            // Runs even when an assertion above fails, so the server does not outlive the test.
            CloudServer.stop();
        }
    }
}
