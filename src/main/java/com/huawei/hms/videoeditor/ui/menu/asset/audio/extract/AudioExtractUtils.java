/*
 * Two static helpers. One counts the timeline's audio clips whose audio type marks them as
 * extracted. The other copies a video's first audio track into an MPEG-4 file with MediaExtractor
 * and MediaMuxer, without decoding, and returns its duration in ms. The caller treats a negative
 * duration as failure.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.extract;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Extracting a video's sound into an audio file of its own, and numbering the extracted audios of
 * a project.
 */
public final class AudioExtractUtils {
    /**
     * The audio types AudioAddManager gives extracted audio (whole and trimmed).
     */
    private static final int TYPE_EXTRACT = 101;

    private static final int TYPE_EXTRACT_TRIMMED = 103;

    /**
     * A 1 MiB buffer, reused for every sample read; readSampleData writes each sample from offset
     * 0.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private AudioExtractUtils() {
    }

    /**
     * The number of extracted audios already in the project: the next one is numbered one above.
     */
    public static int getAudioExtractIndex(HuaweiVideoEditor editor) {
        // A null editor or timeline counts as zero extracted audios.
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        if (timeLine == null) {
            return 0;
        }
        int count = 0;
        for (HVEAudioLane lane : timeLine.getAllAudioLane()) {
            for (HVEAsset asset : lane.getAssets()) {
                // Only HVEAudioAsset clips with one of the two extract types are counted. A lane
                // holding one type 101 clip and one type 103 clip gives 2, so the next audio is
                // numbered 3.
                if (asset instanceof HVEAudioAsset && (((HVEAudioAsset) asset).getAudioType() == TYPE_EXTRACT
                    || ((HVEAudioAsset) asset).getAudioType() == TYPE_EXTRACT_TRIMMED)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Copies the first audio track of the video into an MPEG-4 audio file, without re-encoding.
     *
     * @return the track's duration in ms, or -1 when the video has no audio track
     */
    public static long extractAudio(String videoPath, File outFile) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPath);
            int audioTrack = -1;
            MediaFormat format = null;
            // The first track whose MIME type starts with audio/ is taken; any later audio tracks
            // are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrack = i;
                    format = trackFormat;
                    break;
                }
            }
            if (audioTrack < 0) {
                return -1;
            }
            // Only this track is selected, so readSampleData returns only its samples.
            extractor.selectTrack(audioTrack);
            muxer = new MediaMuxer(outFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The source format is passed unchanged, so the encoded samples are written as they
            // are.
            int outTrack = muxer.addTrack(format);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long lastTimeUs = 0;
            while (true) {
                // A negative size means no samples are left.
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = extractor.getSampleTime();
                // The extractor's sync flag becomes the muxer's key frame flag; all other sample
                // flags are dropped.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // The highest timestamp seen serves as the duration when the format has no
                // KEY_DURATION.
                lastTimeUs = Math.max(lastTimeUs, info.presentationTimeUs);
                muxer.writeSampleData(outTrack, buffer, info);
                extractor.advance();
            }
            muxer.stop();
            // Microseconds to ms: a KEY_DURATION of 12,345,678 gives 12,345.
            return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000
                : lastTimeUs / 1000;
        } finally {
            // Runs on every path, including the early -1 return and exceptions; muxer is still
            // null if it was never created.
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
