/*
 * Drives the audio tab and the menu of a selected audio clip under Robolectric, reading results
 * from the editor's timeline. addSong registers a 4 s AAC track with ShadowMediaExtractor for a
 * tiny file and appends it at 0 ms. The fade, volume and speed tests then drag a seek bar by a
 * fraction and check the clip. The voice-over test runs with the Microphone shadow, records at
 * least five 20 ms buffers and checks that the WAV take lands at the playhead.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.view.View;

import com.huawei.hms.videoeditor.sdk.MediaLibraryStandIn;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.view.audio.newaudio.AudioRecorderManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.menu.EditorMenus;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintingFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.record.RecordAudioEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.speed.AudioSpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.AudioVolumeFadingFragment;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The audio menus of the editor: the audio tab's items, and the menu of a selected piece of music on its lane (fade,
 * speed, beat marks).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMenuTest {
    /**
     * Index given to menus.tab for the audio tab.
     */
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
            // The file only has to exist, because its track comes from the extractor shadow
            // registered below.
            out.write(new byte[16]);
        }
        MediaFormat track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // KEY_DURATION is in microseconds, so 4000000 is 4 s.
        track.setLong(MediaFormat.KEY_DURATION, 4000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), track, new byte[16]);
        // A new audio lane is added, with the song at 0 ms.
        return menus.editor.getTimeLine().appendAudioLane().appendAudioAsset(song.getPath(), 0);
    }

    /**
     * Test stand-in for the phone's microphone (Robolectric's AudioRecord offers a buffer of no whole number of 16-bit
     * stereo frames, which the recorder refuses): buffers of 20 ms of a tone, each given after 20 ms as a device's
     * blocking read does.
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /**
         * Static and atomic, because the test resets and polls it while the recorder reads.
         */
        static final AtomicInteger READS = new AtomicInteger();

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // One 20 ms buffer of 16-bit samples: at 44100 Hz stereo this is 44100 / 50 = 882
            // frames × 2 channels × 2 bytes = 3528 bytes, a whole number of 4-byte frames.
            return sampleRate / 50 * channelCount * 2;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // 0 is AudioRecord.SUCCESS, so starting always succeeds.
            return 0;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean isBlocking) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is restored and the buffer is still filled, so a stop during the
                // wait still gets a full read.
                Thread.currentThread().interrupt();
            }
            for (int i = offset; i < offset + size; i++) {
                // A repeating 0 to 63 byte ramp, which gives the take nonzero content.
                data[i] = (byte) (i % 64);
            }
            READS.incrementAndGet();
            // Always reports the whole requested size as read.
            return size;
        }
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aVoiceOverRecordedFromTheAudioTabGoesOnAnAudioLaneAtThePlayhead() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the tracks scrolled to 1 s
        TrackViewModel track = menus.viewModel(TrackViewModel.class);
        // Scrolled to 1000 ms, so the voice-over is expected to start there.
        track.seekTimeLine(1000L, false, false);
        menus.await(() -> track.getCurrentTime() == 1000L);
        menus.tab(AUDIO_TAB);
        menus.item("MENU2_AUDIO");
        View panel = menus.panel(RecordAudioEffectFragment.class).getView();
        // Reset just before recording, so only this take's reads are counted.
        Microphone.READS.set(0);
        menus.click(panel.findViewById(R.id.lav_recorder_action));
        // At least five reads, about 100 ms of sound, must happen before the second tap stops
        // recording.
        menus.await(() -> Microphone.READS.get() >= 5);
        menus.click(panel.findViewById(R.id.lav_recorder_action));
        // the take is made a WAV file, then the record button gives way to play and restart
        menus.await(() -> panel.findViewById(R.id.lav_recorder_action).getVisibility() == View.GONE);
        // Exactly one take must have been written to the recorder's WAV folder.
        File[] takes = new File(AudioRecorderManager.WAV_FILE_ROOT).listFiles((dir, name) -> name.endsWith(".wav"));
        assertEquals(1, takes.length);
        // a 44-byte header, then at least the five 20 ms buffers heard
        assertTrue(takes[0].length() >= 44 + 5 * 3528);
        // the device's extractor finds its sound track
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
        // Registered as a 1 s raw stereo track so that the editor can open the take.
        format.setLong(MediaFormat.KEY_DURATION, 1000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(takes[0].getPath()), format, new byte[16]);
        // Confirming the panel puts the take on the timeline.
        menus.click(panel.findViewById(R.id.iv_certain));
        HVEAudioAsset voice = (HVEAudioAsset) menus.editor.getTimeLine().getAllAudioLane().get(0).getAssets().get(0);
        assertEquals(takes[0].getPath(), voice.getPath());
        // The take starts at 1000 ms, where the tracks were scrolled.
        assertEquals(1000L, voice.getStartTime());
    }

    @Test
    public void aSelectedMusicFadesInFromItsMenu() throws Exception {
        HVEAudioAsset music = addSong();
        menus.select(music);
        menus.item("MENU_VOLUME");
        AudioVolumeFadingFragment panel = menus.panel(AudioVolumeFadingFragment.class);
        // 0 .. 10 s in steps of 0.1 s: 1 s
        menus.drag(panel.getView().findViewById(R.id.sb_fade_in), 0.1f);
        // 1 s is read back in milliseconds as 1000.
        assertEquals(1000, music.getFadeInTime());
        // Fade out stays 0 because only the fade-in bar was moved.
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
        // 50 % reads back as a volume of 0.5, and the tolerance covers the bar's rounding.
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
        // Playing twice as fast halves the 4 s song to 2000 ms, within 50 ms.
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
        // The hint is accepted only when shown, so the test passes on hosts where no hint appears.
        if (hint instanceof AIHintDialog && hint.isShowing()) {
            menus.click(hint.findViewById(R.id.tv_positive));
        }
        FootPrintingFragment panel = menus.panel(FootPrintingFragment.class);
        menus.click(panel.getView().findViewById(R.id.tv_mark));
        assertEquals(1, music.getFootPrintList().size());
        // One mark at 1000, the playhead, within 1.
        assertEquals(1000f, music.getFootPrintList().get(0), 1f);
    }
}
