package com.huawei.hms.videoeditor.ui.menu.asset.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintingFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.record.RecordAudioEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.speed.AudioSpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.AudioVolumeFadingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The audio menus of the editor: the audio tab's items, and the menu of a selected piece of music on its lane (fade,
 * speed, beat marks).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMenuTest {
    private static final int AUDIO_TAB = 1;

    private EditorMenus menus;

    @Before
    public void openEditor() throws Exception {
        menus = EditorMenus.openPictures();
    }

    @After
    public void closeEditor() {
        menus.close();
    }

    @Test
    public void theAudioTabOpensNothingItselfAndItsRecordItemOpensTheRecorder() {
        menus.tab(AUDIO_TAB);
        assertNull(menus.panel());
        menus.item("MENU2_AUDIO");
        menus.panel(RecordAudioEffectFragment.class);
    }

    /**
     * A 4 s song, as the music picker puts it at the playhead.
     */
    private HVEAudioAsset addSong() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.m4a");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[16]);
        }
        MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        track.setLong(MediaFormat.KEY_DURATION, 4000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), track, new byte[16]);
        return menus.editor.getTimeLine().appendAudioLane().appendAudioAsset(song.getPath(), 0);
    }

    @Test
    public void aSelectedMusicFadesInFromItsMenu() throws Exception {
        HVEAudioAsset music = addSong();
        menus.select(music);
        menus.item("MENU_VOLUME");
        AudioVolumeFadingFragment panel = menus.panel(AudioVolumeFadingFragment.class);
        // 0 .. 10 s in steps of 0.1 s: 1 s
        menus.drag(panel.getView().findViewById(R.id.sb_fade_in), 0.1f);
        assertEquals(1000, music.getFadeInTime());
        assertEquals(0, music.getFadeOutTime());
    }

    @Test
    @Config(shadows = MediaLibraryStandIn.class)
    public void aSelectedMusicPlaysAtHalfVolumeFromItsMenu() throws Exception {
        HVEAudioAsset music = addSong();
        menus.select(music);
        menus.item("MENU_VOLUME");
        AudioVolumeFadingFragment panel = menus.panel(AudioVolumeFadingFragment.class);
        // 0 .. 200 %: 50 %
        menus.drag(panel.getView().findViewById(R.id.sb_audio_volume), 0.25f);
        assertEquals(0.5f, music.getVolume(), 0.011f);
    }

    @Test
    public void aSelectedMusicPlaysTwiceAsFastFromItsMenu() throws Exception {
        HVEAudioAsset music = addSong();
        menus.select(music);
        menus.item("MENU_SPEED");
        AudioSpeedFragment panel = menus.panel(AudioSpeedFragment.class);
        // 0.1x .. 10x in steps of 0.1: 2x
        menus.drag(panel.getView().findViewById(R.id.sb_items), 19f / 99f);
        assertEquals(2000L, music.getDuration(), 50L);
    }

    @Test
    public void aBeatMarkGoesOnTheSelectedMusicAtThePlayhead() throws Exception {
        HVEAudioAsset music = addSong();
        menus.select(music);
        // the tracks scrolled to 1 s
        menus.editor.getTimeLine().setCurrentTime(1000L);
        menus.viewModel(VideoClipsPlayViewModel.class).setCurrentTime(1000L);
        menus.item("MENU_FOOTPRINTING");
        // on an arm64 device the automatic marks are offered first
        Dialog hint = ShadowDialog.getLatestDialog();
        if (hint instanceof AIHintDialog && hint.isShowing()) {
            menus.click(hint.findViewById(R.id.tv_positive));
        }
        FootPrintingFragment panel = menus.panel(FootPrintingFragment.class);
        menus.click(panel.getView().findViewById(R.id.tv_mark));
        assertEquals(1, music.getFootPrintList().size());
        assertEquals(1000f, music.getFootPrintList().get(0), 1f);
    }
}
