package com.huawei.mmedit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;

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
import java.nio.ByteBuffer;

/**
 * The thumbnail, trim/transcode and speed-change jobs of the older editor, as far as they run without real codecs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MMEditJobsTest {
    private String clip(String name, MediaFormat... tracks) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        for (MediaFormat track : tracks) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), track, new byte[16]);
        }
        return file.getPath();
    }

    private static MediaFormat audio() {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        return format;
    }

    private static MediaFormat video() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        return format;
    }

    @Test
    public void thumbnailsCheckSizeModeAndNeedAVideoTrack() throws IOException {
        MMEdit edit = new MMEdit();
        Thumbnail.ThumbnailReceiver receiver = info -> { };
        String audioOnly = clip("thumb-audio.mp4", audio());
        assertEquals(MMEdit.ERROR_INVALID_PARAM, edit.initThumbnail(audioOnly, 481, 270));
        assertEquals(MMEdit.ERROR_INVALID_PARAM, edit.initThumbnail(audioOnly, 480, 0));
        // an audio-only clip has no stream to take frames from
        assertEquals(MMEdit.ERROR_NO_MIME, edit.initThumbnail(audioOnly, 480, 270));
        assertEquals(MMEdit.ERROR_INVALID_PARAM, edit.startThumbnail(new int[] {0}, 3, receiver));
        // nothing initialized: the start is refused and the job stays idle
        assertEquals(MMEdit.ERROR_NO_INIT, edit.startThumbnail(new int[] {0}, Thumbnail.Thumbnail_Read_Mode_Key, receiver));
        assertEquals(MMEdit.Thread_Status_Idle, edit.getThumbnailStatus());
        assertEquals(MMEdit.ERROR_OK, edit.destroyThumbnail());

        // a video clip sets up its reader and decoder once; after destroy it can be set up again
        String video = clip("thumb-video.mp4", video());
        assertEquals(MMEdit.ERROR_OK, edit.initThumbnail(video, 160, 90));
        assertEquals(MMEdit.ERROR_ALREADY_RUNING, edit.initThumbnail(video, 160, 90));
        assertEquals(MMEdit.ERROR_OK, edit.destroyThumbnail());
        assertEquals(MMEdit.ERROR_OK, edit.initThumbnail(video, 160, 90));
        assertEquals(MMEdit.ERROR_OK, edit.destroyThumbnail());
    }

    @Test
    public void trimChecksModeAndRange() throws Exception {
        MMEdit edit = new MMEdit();
        // ShadowMediaExtractor selects one track only, so the clip holds video alone
        String in = clip("trim-in.mp4", video());
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trim-out.mp4");
        assertEquals(MMEdit.ERROR_INVALID_PARAM, edit.initMontage(in, out.getPath(), 5000, 1000, 1, 1280, 720, res -> { }));
        assertEquals(MMEdit.ERROR_INVALID_PARAM, edit.initMontage(in, out.getPath(), 0, 1000, 3, 1280, 720, res -> { }));

        // an empty range passes MMEdit's check but the trim reader refuses it
        assertEquals(MMEdit.ERROR_INVALID_PARAM, edit.initMontage(in, out.getPath(), 3000, 3000, 1, 1280, 720, res -> { }));
        assertEquals(0, out.length());
    }

    @Test
    public void speedChangeRefusesMissingPathsAndMapsNativeResults() {
        assertEquals(MMEdit.ERROR_INVALID_PARAM, new MMEdit().changeSpeed(null, "out.mp4", 0, 2));
        assertEquals(MMEdit.ERROR_INVALID_PARAM, new MMEdit().changeSpeed("in.mp4", null, 0, 2));
        // the native job's results come back as Java error codes
        assertEquals(MMEdit.ERROR_OK, MMEdit.getJavaError(0));
        assertEquals(MMEdit.ERROR_TIMEOUT, MMEdit.getJavaError(-9));
        assertEquals(MMEdit.ERROR_INVALID_PARAM, MMEdit.getJavaError(-65539));
    }

    @Test(timeout = 60000)
    public void thumbnailDecoderStopsWhileNobodyTakesItsThumbnails() throws InterruptedException {
        ThumbnailDecoder decoder = new ThumbnailDecoder();
        assertEquals(0, decoder.init(video(), 160, 90));
        assertEquals(0, decoder.start(new int[] {0}));
        // nothing is polled: the decode thread fills the queue and then waits to put the next one
        while (decoder.thumbnailQueue.remainingCapacity() > 0) {
            Thread.sleep(10);
        }
        Thread decodeThread = null;
        while (decodeThread == null || decodeThread.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("ThumbnailDecoder".equals(thread.getName())) {
                    decodeThread = thread;
                }
            }
        }
        assertEquals(0, decoder.stop());
    }

    @Test(timeout = 60000)
    public void encodedAudioWaitsForTheVideoTrackInsteadOfBeingDropped() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "early-audio.mp4");
        MediaDataWriter writer = new MediaDataWriter();
        assertEquals(0, writer.init(out.getPath()));
        writer.setTrackNum(2);
        MediaCodecEncoder encoder = new MediaCodecEncoder();
        assertEquals(0, encoder.init(audio()));
        encoder.addReceiver(writer);
        assertEquals(0, encoder.start());
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int i = 1; i <= 3; i++) {
            info.set(0, 16, i * 1000L, 0);
            assertEquals(0, encoder.onDataReceive(info, ByteBuffer.allocate(16), MediaDataReceiver.StreamType.AudioStream));
        }
        // the encoded audio comes before the video track is added, then waits for it
        Thread.sleep(1000);
        writer.setMediaFormat(video());
        Thread.sleep(1000);
        encoder.stop();
        // the writer skips the first audio buffer (a real encoder's codec config); the other two are written
        assertEquals(32, out.length());
        writer.stop();
    }
}
