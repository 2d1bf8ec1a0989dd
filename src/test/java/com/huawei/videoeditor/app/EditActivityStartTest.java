/*
 * Checks that the editor activity starts from two videos, and provides the fake inputs that the
 * other editor tests reuse. video() writes a small file and registers data for its path with the
 * extractor and metadata-retriever shadows: one AVC track, plus a width, height and duration that
 * read as a 1280x720, 5000 ms video. addAvcCodecs() adds one AVC encoder and one AVC decoder to
 * the codec-list shadow. editIntent() calls both and puts two such file URIs under
 * "input-file-path". The test grants storage first, builds the activity, then waits until the
 * player holds a project.
 */
package com.huawei.videoeditor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The older editor's start: its Application, then EditActivity given videos in "input-file-path".
 */
@RunWith(OldEditorTestRunner.class)
public class EditActivityStartTest {
    /**
     * A 1280x720, 5 s video file as the platform's media classes see it.
     */
    static Uri video(File dir, String name) throws IOException {
        // The file has to exist on disk, but its content is only 64 zero bytes; the track and
        // metadata are registered under the same path below.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        String path = file.getPath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        // The extractor shadow keys the track by the DataSource built from this path, so an
        // extractor opened on the same path sees one AVC track in this format, with 16 bytes of
        // sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        // The retriever shadow returns these values as strings, per path and key; 5000 ms is the 5
        // s duration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // A file: URI whose path is the path registered above, so lookups through the URI reach
        // the same shadow entries.
        return Uri.fromFile(file);
    }

    /**
     * An AVC encoder and decoder of up to 3840x2160, as a phone has.
     */
    static void addAvcCodecs() {
        // The maximum size is 3840x2160, which covers the 1280x720 inputs.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 2160);
        // Runs twice, once with true for the encoder and once with false for the decoder; the two
        // codecs differ only in this flag and their name.
        for (boolean isEncoder : new boolean[] {true, false}) {
            MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(isEncoder)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {createProfileLevel()})
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build();
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(isEncoder ? "test.avc.encoder" : "test.avc.decoder").setIsEncoder(isEncoder)
                .setCapabilities(capabilities).build());
        }
    }

    /**
     * The single profile/level pair offered by both codecs: AVC High profile at level 5.1.
     */
    private static MediaCodecInfo.CodecProfileLevel createProfileLevel() {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        profileLevel.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        return profileLevel;
    }

    /**
     * Registers the codecs before building the inputs; both videos go in the app's cache
     * directory, and "source" is set to "UserSelection".
     */
    static Intent editIntent(Application app) throws IOException {
        addAvcCodecs();
        ArrayList<Uri> videos = new ArrayList<>();
        videos.add(video(app.getCacheDir(), "a.mp4"));
        videos.add(video(app.getCacheDir(), "b.mp4"));
        return new Intent(app, EditActivity.class).putParcelableArrayListExtra("input-file-path", videos)
            .putExtra("source", "UserSelection");
    }

    @Test
    public void startsTheEditorWithTwoVideosOnceStorageIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The runner loads the older editor's manifest, so the app object is expected to be
        // VideoEditApplication.
        assertTrue(app instanceof VideoEditApplication);
        // Granted before the activity is built; PermissionRefusedTest shows that without the grant
        // the activity asks for storage and creates no player.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

        EditActivity activity = Robolectric.buildActivity(EditActivity.class, editIntent(app)).setup().get();
        // The project is polled for up to 50 rounds of 100 ms sleep plus a main-looper idle, so
        // about 5 s at most. If it never appears, the size check at the end fails with a
        // NullPointerException instead of an assertion message.
        for (int i = 0; i < 50 && activity.getPlayer().getProjectInfo() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertNotNull(activity.findViewById(R.id.main_texture_view));
        // One input entry for each of a.mp4 and b.mp4.
        assertEquals(2, activity.getPlayer().getProjectInfo().getInputMediaFileInfoList().size());
    }
}
