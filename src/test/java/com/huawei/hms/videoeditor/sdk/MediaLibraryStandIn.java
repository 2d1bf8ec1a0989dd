package com.huawei.hms.videoeditor.sdk;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.sdk.bean.AudioInfos;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Test stand-in for the native media library's audio decoder (not in the repo; Robolectric's default answers are
 * null and 0): it reads the file's sound track through the device's MediaExtractor and decodes it with the device's
 * MediaCodec, handing the PCM on in the form the engine reads (16-bit stereo at 44.1 kHz: channels copied or dropped,
 * samples picked at the nearest time; the time of each buffer counted from the last seek), and reports the end of the
 * stream (length 0) at the track's end or on a codec error, and again at once on each call after it until a seek, as
 * the native decoder does.
 * It finds no audio in a file it cannot read. A test whose timeline plays or seeks a clip with sound lists it in its
 * {@code @Config(shadows = ...)}.
 */
@Implements(HmcAudioDecoder.class)
public class MediaLibraryStandIn {
    private static final long TIMEOUT_US = 10000L;

    /**
     * The last file with a sound track whose decoder could not be opened, and why (for a test's failure message).
     */
    public static volatile String lastFailedInit;

    @RealObject
    private HmcAudioDecoder decoder;

    private MediaExtractor extractor;

    private MediaCodec codec;

    private int sampleRate;

    private int channels;

    private long positionUs;

    private boolean inputEnded;

    private boolean outputEnded;

    @Implementation
    protected static AudioInfos getAudioInfo(String path) {
        AudioInfos infos = new AudioInfos();
        MediaExtractor extractor = new MediaExtractor();
        try {
            MediaFormat format = openSoundTrack(extractor, path);
            if (format != null) {
                ReflectionHelpers.setField(infos, "sampleRate", format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                ReflectionHelpers.setField(infos, "channels", format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                // 1: 16-bit samples
                ReflectionHelpers.setField(infos, "sampleFmt", 1);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    ReflectionHelpers.setField(infos, "duration", format.getLong(MediaFormat.KEY_DURATION));
                }
                infos.setValidAudio(true);
            }
        } catch (Exception e) {
            infos.setValidAudio(false);
        } finally {
            extractor.release();
        }
        return infos;
    }

    private static MediaFormat openSoundTrack(MediaExtractor extractor, String path) throws Exception {
        extractor.setDataSource(path);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    @Implementation
    protected long nativeInit(String path) {
        extractor = new MediaExtractor();
        try {
            MediaFormat format = openSoundTrack(extractor, path);
            if (format == null) {
                extractor.release();
                return 0L;
            }
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            return 1L;
        } catch (Exception e) {
            lastFailedInit = path + ": " + e;
            extractor.release();
            return 0L;
        }
    }

    /**
     * Decodes until one buffer of PCM (or the end) is handed on, as the native call does.
     */
    @Implementation
    protected void nativeDecodeFrame(long handle) {
        boolean interrupted = false;
        try {
            if (outputEnded) {
                reportEnd();
                return;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // a codec silent for a second (with its input ended, or taking none) is taken as ended
            int silent = 0;
            while (silent < 100) {
                // the native decoder does not see the thread's interrupt, set before the decode or during it (the
                // device's codec here would answer every wait at once, with no input taken: a decode that never
                // ends); it is kept for the caller
                interrupted |= Thread.interrupted();
                if (!inputEnded) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        if (size < 0) {
                            inputEnded = true;
                            codec.queueInputBuffer(in, 0, 0, positionUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // the decoded form may differ from the track's (e.g. HE-AAC)
                    MediaFormat decodedFormat = codec.getOutputFormat();
                    if (decodedFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                        && decodedFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        sampleRate = decodedFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channels = decodedFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                }
                if (out < 0) {
                    silent++;
                    continue;
                }
                byte[] decoded = new byte[info.size];
                ByteBuffer buffer = codec.getOutputBuffer(out);
                buffer.position(info.offset);
                buffer.get(decoded);
                codec.releaseOutputBuffer(out, false);
                byte[] pcm = toEngineFormat(decoded);
                if (pcm.length > 0) {
                    long timeUs = positionUs;
                    // 44100 Hz x 2 channels x 2 bytes
                    positionUs += pcm.length * 1000000L / 176400;
                    decoder.onDecodeBuffer(pcm, pcm.length, timeUs);
                    return;
                }
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    reportEnd();
                    return;
                }
            }
            reportEnd();
        } catch (RuntimeException e) {
            decoder.onDecodeError(-1, e.getMessage());
            reportEnd();
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void reportEnd() {
        outputEnded = true;
        decoder.onDecodeBuffer(new byte[0], 0, positionUs);
    }

    private byte[] toEngineFormat(byte[] decoded) {
        if (sampleRate == 44100 && channels == 2) {
            return decoded;
        }
        ShortBuffer in = ByteBuffer.wrap(decoded).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int frames = (int) ((long) (in.remaining() / channels) * 44100 / sampleRate);
        ByteBuffer out = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            int first = (int) ((long) i * sampleRate / 44100) * channels;
            out.putShort(in.get(first)).putShort(in.get(channels > 1 ? first + 1 : first));
        }
        return out.array();
    }

    @Implementation
    protected void nativeSeekTo(long handle, long timestamp) {
        extractor.seekTo(timestamp, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        codec.flush();
        inputEnded = false;
        outputEnded = false;
        positionUs = timestamp;
    }

    @Implementation
    protected void nativeUnInit(long handle) {
        codec.stop();
        codec.release();
        extractor.release();
    }
}
