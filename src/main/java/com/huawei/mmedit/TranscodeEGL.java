/*
 * Transcodes a time range of an input media file into an output file, or copies its tracks
 * unchanged. init creates a reader and a writer and, for each track, a receiver chain. In mode 2,
 * audio is re-encoded as AAC and video as AVC at the requested size, each through decoder and
 * encoder stages. In mode 1, the reader's samples go straight to the writer. start starts every
 * stage, blocks until the writer finishes, then calls stop, which marks the work finished.
 * getPercent turns the writer's current presentation time into progress while this runs.
 */
package com.huawei.mmedit;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;

/**
 * Transcode implementation that can be linked to input or auto input data.
 * {@hide}
 */
public class TranscodeEGL {
    private static final String LOG_TAG = "TranscodeEGL";

    /* {@hide} */
    protected TranscodeEGL() {
    }

    private static final long DEC_IN_TIMEOUT_USEC = 1000000L;
    private static final int ONE_HUNDRED_PERCENT = 100;
    private static final String AUDIO_ENCODE_MIME_TYPE = "audio/mp4a-latm";
    /**
     * A profile value of 2 is AAC-LC in the platform's codec profile constants.
     */
    private static final int AUDIO_AAC_PROFILE = 2;
    private static final int AUDIO_BIT_RATE = 128 * 1000;
    private static final int AUDIO_MAX_BUFFER_SIZE = 1024 * 1024;

    private static final String VIDEO_ENCODE_MIME_TYPE = "video/avc";
    private static final int VIDEO_DEFAULT_FRAME_RATE = 30;

    private final Object mLock = new Object();
    private MediaDataReader mDataReader = null;
    private MediaDataWriter mDataWriter = null;
    private MediaCodecDecoder mAudioDecoder = null;
    private MediaCodecEncoder mAudioEncoder = null;
    private MediaCodecDecoder mVideoDecoder = null;
    private MediaCodecEncoder mVideoEncoder = null;

    private boolean isInitialized = false;
    private boolean isRunning = false;
    /**
     * Only stop sets this, and nothing shown clears it, so getPercent keeps returning 100 after
     * any stop.
     */
    private boolean isFinish = false;

    /**
     * Rounds value up to a multiple of by, which must be a power of two for the mask to work.
     * Example: ALIGN(1078, 8) gives 1085 & ~7 = 1080, and ALIGN(1080, 8) stays 1080.
     */
    private int ALIGN(int value, int by) {
        return (value + by - 1) & ~(by - 1);
    }

    /**
     * Returns the format of the first track whose MIME starts with "audio/" and selects that
     * track. Returns null when the source cannot be opened or has no audio track.
     */
    private MediaFormat getAudioFormate(String inFile) {
        MediaFormat format = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(inFile);
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
            return format;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            format = extractor.getTrackFormat(i);
            Log.i(LOG_TAG, "Format_" + i + " : " + format.toString());
            String mime = format.getString("mime");
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                break;
            }
            // Resetting here means a loop that ends without finding audio returns null rather than
            // the last non-audio format.
            format = null;
        }
        return format;
    }

    /**
     * Returns 100 once finished, 0 before init, and 0 until the writer reports a positive time.
     * Otherwise it divides the writer's time by the range length, capped at 100. Example: start
     * 2,000,000, end 12,000,000 and current 5,000,000 give 5,000,000 * 100 / 10,000,000 = 50.
     */
    protected int getPercent() {
        int percent = 0;

        if (isFinish) {
            return ONE_HUNDRED_PERCENT;
        }

        if(!isInitialized) {
            return percent;
        }

        if (mDataReader != null && mDataWriter != null) {
            long curTime = mDataWriter.getCurPresentTimeUs();
            if (curTime > 0) {
                long startTime = mDataReader.getStartTimeUs();
                long endTime = mDataReader.getEndTimeUs();
                // An empty or inverted range counts as complete, which avoids dividing by zero or
                // by a negative length.
                if (startTime >= endTime) {
                    return ONE_HUNDRED_PERCENT;
                }
                long temp = curTime * ONE_HUNDRED_PERCENT / (endTime - startTime);
                percent = (int) (temp > ONE_HUNDRED_PERCENT ? ONE_HUNDRED_PERCENT : temp);
            }
        }
        return percent;
    }

    /**
     * Returns 0 on success, or -11 when already initialized. Otherwise it returns the code from a
     * failing reader, writer or codec init, -4 when no track exists or the audio format has no
     * MIME key, and -5 for other format or MIME failures. On failure the flag stays false, and the
     * stages already created remain in the fields.
     */
    protected int init(String ifn, String ofn,
                       int startMs, int endMs,
                       int mode, int width, int height) {
        synchronized (mLock) {
            if (isInitialized) {
                Log.w(LOG_TAG, "Already Initialized!");
                return -11;
            }

            Log.i(LOG_TAG, " Params inFile " + ifn + ", outFile " + ofn + ", startMs " + startMs
                    + ", endMs " + endMs + ", width " + width + ", height " + height);
            // Reader
            mDataReader = new MediaDataReader();
            int ret = mDataReader.init(ifn, startMs, endMs);
            if (0 != ret) {
                return ret;
            }

            // Writer
            mDataWriter = new MediaDataWriter();
            ret = mDataWriter.init(ofn);
            if (0 != ret) {
                return ret;
            }

            // 原视频文件中的经纬度信息硬编码在新生成的视频文件中
            float[] latlong = new float[2];
            // The source's latitude and longitude are handed to the writer only when they can be
            // read.
            if (EmuiUtils.getVideoLatLong(ifn, latlong)) {
                mDataWriter.setLatLong(latlong);
            }


            String mime = null;

            // Audio Reader and Decoder.
            MediaFormat audioFormatDec = mDataReader.getAudioFormat();
            if (audioFormatDec != null) {
                if(!audioFormatDec.containsKey(MediaFormat.KEY_MIME)) {
                    return -4;
                }
                mime = audioFormatDec.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    Log.e(LOG_TAG, "init --- " + "Unsupported audio mime " + mime);
                    return -5;
                }
                Log.i(LOG_TAG, "audioFormatDec = " + audioFormatDec.toString());

                // The encoder falls back to 44100 Hz stereo unless the source states both its
                // sample rate and its channel count.
                if (mode == 2) { // Audio Encoder.
                    int sampleRate = 44100;
                    int channelCount = 2;
                    if (audioFormatDec.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                            && audioFormatDec.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        sampleRate = audioFormatDec.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channelCount = audioFormatDec.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                    MediaFormat audioFormatEnc = MediaFormat.createAudioFormat(AUDIO_ENCODE_MIME_TYPE,
                            sampleRate, channelCount);
                    if (audioFormatEnc == null) {
                        return -5;
                    }

                    audioFormatEnc.setInteger(MediaFormat.KEY_AAC_PROFILE, AUDIO_AAC_PROFILE);
                    audioFormatEnc.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
                    Log.i(LOG_TAG, "audioFormatEnc = " + audioFormatEnc.toString());
                    mAudioEncoder = new MediaCodecEncoder();
                    ret = mAudioEncoder.init(audioFormatEnc);
                    if (0 != ret) {
                        return ret;
                    }

                    // Audio Reader and Decoder.
                    mAudioDecoder = new MediaCodecDecoder();
                    // The audio decoder gets zero for width, height and rotation, and the reader's
                    // start time as the base time.
                    ret = mAudioDecoder.init(audioFormatDec, 0, 0, 0, mDataReader.getStartTimeUs());
                    if (0 != ret) {
                        return ret;
                    }

                    // Audio flows reader to decoder to encoder to writer; in any mode other than 1
                    // or 2 the audio track gets no receiver.
                    mDataReader.addAudioReceiver(mAudioDecoder);
                    mAudioDecoder.addReceiver(mAudioEncoder);
                    mAudioEncoder.addReceiver(mDataWriter);
                } else if (mode == 1) {
                    // Bypass
                    try {
                        mDataWriter.setMediaFormat(audioFormatDec);
                    } catch (IllegalStateException e) {
                        Log.e(LOG_TAG, "init --- setMediaFormat audio error: " + e.getMessage());
                        return -5;
                    }
                    mDataReader.addAudioReceiver(mDataWriter);
                }
            }

            // Video Reader and Decoder.
            MediaFormat videoFormatDec = mDataReader.getVideoFormat();
            if (videoFormatDec != null) {
                if (!videoFormatDec.containsKey(MediaFormat.KEY_MIME)) {
                    return -5;
                }
                mime = videoFormatDec.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    Log.e(LOG_TAG, "init --- " + "Unsupported video mime " + mime);
                    return -5;
                }
                Log.i(LOG_TAG, "videoFormatDec = " + videoFormatDec.toString());

                int degree = 0;
                // The source rotation goes to the writer unchanged and is also passed to the video
                // decoder.
                if (videoFormatDec.containsKey(MediaFormat.KEY_ROTATION)) {
                    degree = videoFormatDec.getInteger(MediaFormat.KEY_ROTATION);
                    mDataWriter.setRotation(degree);
                }

                if (mode == 2) {
                    // Example: a requested 1078x1920 aligns to 1080x1920. For a 1920x1080 source,
                    // the landscape branch swaps it to 1920x1080, so the output keeps the source's
                    // orientation.
                    int width_e = ALIGN(width, 8);
                    int height_e = ALIGN(height, 8);
                    // When the source format lacks width or height, no video codec is created and
                    // the video track gets no receiver.
                    if (videoFormatDec.containsKey(MediaFormat.KEY_WIDTH) &&
                            videoFormatDec.containsKey(MediaFormat.KEY_HEIGHT)) {
                        // Swap the output size so its orientation matches the source video.
                        int size_e = 0;
                        if (videoFormatDec.getInteger(MediaFormat.KEY_WIDTH)
                                > videoFormatDec.getInteger(MediaFormat.KEY_HEIGHT)) {
                            if (width_e < height_e) {
                                size_e = width_e;
                                width_e = height_e;
                                height_e = size_e;
                            }
                        } else {
                            if (width_e > height_e) {
                                size_e = width_e;
                                width_e = height_e;
                                height_e = size_e;
                            }
                        }

                        // The source bitrate is kept when known; otherwise one is computed from
                        // the aligned output size.
                        int bit_rate_e = 0;
                        if (videoFormatDec.containsKey(MediaFormat.KEY_BIT_RATE)) {
                            bit_rate_e = videoFormatDec.getInteger(MediaFormat.KEY_BIT_RATE);
                            Log.i(LOG_TAG, "bitrate from videoFormatDec : " + bit_rate_e);
                        } else {
                            bit_rate_e = Montage.getVideoEncBitrate(width_e, height_e);
                            Log.i(LOG_TAG, "bitrate : " + bit_rate_e);
                        }

                        int frame_rate_e = 0;
                        if (videoFormatDec.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            frame_rate_e = videoFormatDec.getInteger(MediaFormat.KEY_FRAME_RATE);
                        } else {
                            frame_rate_e = VIDEO_DEFAULT_FRAME_RATE;
                        }
                        MediaFormat videoFormatEnc = MediaFormat.createVideoFormat(VIDEO_ENCODE_MIME_TYPE,
                                width_e, height_e);
                        // The Surface color format makes the encoder take its input through a
                        // Surface rather than through byte buffers.
                        videoFormatEnc.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                        videoFormatEnc.setInteger(MediaFormat.KEY_BIT_RATE, bit_rate_e);
                        videoFormatEnc.setInteger(MediaFormat.KEY_FRAME_RATE, frame_rate_e);
                        // The encoder gets a key frame interval of 1 second and a constant-bitrate
                        // mode.
                        videoFormatEnc.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                        videoFormatEnc.setInteger(MediaFormat.KEY_BITRATE_MODE,
                                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

                        mVideoEncoder = new MediaCodecEncoder();
                        Log.i(LOG_TAG, "videoFormatEnc = " + videoFormatEnc.toString());
                        ret = mVideoEncoder.init(videoFormatEnc);
                        if (0 != ret) {
                            return ret;
                        }

                        Log.i(LOG_TAG, "videoFormatDec = " + videoFormatDec.toString());
                        // The encoder is already configured with the source frame rate, and the
                        // decoder's format is then set to 30 frames per second. The decoder is
                        // also given the output size, the rotation and the reader's start time.
                        videoFormatDec.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_DEFAULT_FRAME_RATE);
                        mVideoDecoder = new MediaCodecDecoder();
                        ret = mVideoDecoder.init(videoFormatDec, width_e, height_e, degree,
                                mDataReader.getStartTimeUs());
                        if (0 != ret) {
                            return ret;
                        }

                        mDataReader.addVideoReceiver(mVideoDecoder);
                        mVideoDecoder.addReceiver(mVideoEncoder);
                        mVideoEncoder.addReceiver(mDataWriter);
                    }
                } else if (mode == 1) {
                    // Bypass
                    try {
                        mDataWriter.setMediaFormat(videoFormatDec);
                    } catch (IllegalStateException e) {
                        Log.e(LOG_TAG, "init --- setMediaFormat video error: " + e.getMessage());
                        return -5;
                    }
                    mDataReader.addVideoReceiver(mDataWriter);
                }
            }

            // These checks come after the chains are built, so a file with no tracks still leaves
            // a reader and writer in the fields.
            if ((audioFormatDec == null) && (videoFormatDec == null)) {
                return -4;
            }
            // The writer is told about two tracks only when both audio and video formats exist.
            if (audioFormatDec != null && videoFormatDec != null) {
                mDataWriter.setTrackNum(2);
            }

            isInitialized = true;
        }
        return 0;
    }

    /**
     * Returns -1 when not initialized, and 0 at once if already running. Stages start downstream
     * first: encoders, then decoders, then the reader that feeds them.
     */
    protected int start() {
        int ret = 0;
        if (!isInitialized) {
            Log.e(LOG_TAG, "Not Initialized!");
            return -1;
        }

        synchronized (mLock) {
            if (isRunning) {
                return ret;
            }
            isRunning = true;

            Log.i(LOG_TAG, "Enter Start");
            if (mAudioEncoder != null) {
                // Results are OR'd, so any nonzero code makes ret nonzero; a failure stops every
                // stage and returns that combined value.
                ret |= mAudioEncoder.start();
            }
            if (mVideoEncoder != null) {
                ret |= mVideoEncoder.start();
            }
            if (mAudioDecoder != null) {
                ret |= mAudioDecoder.start();
            }
            if (mVideoDecoder != null) {
                ret |= mVideoDecoder.start();
            }
            if (mDataReader != null) {
                ret |= mDataReader.start();
            }
            if (0 != ret) {
                Log.i(LOG_TAG, "Enter Start with error");
                this.stop();
                return ret;
            }
        }
        // This blocks outside the lock, so a stop on another thread can take the lock and halt the
        // pipeline meanwhile.
        mDataWriter.waitForFinish();

        // isRunning is false here only if a stop ran during the wait, which is reported as -13.
        if (!isRunning) {
            Log.i(LOG_TAG, "Leave tart before Stop");
            return -13;
        }

        // After a normal finish, the pipeline is stopped here, which sets isFinish so getPercent
        // reports 100.
        this.stop();
        Log.i(LOG_TAG, "Leave Start after Stop");
        return ret;
    }

    /**
     * Does nothing and returns 0 when not initialized. Stages stop upstream first: reader,
     * decoders, encoders, then writer. Each IllegalStateException is caught so the later stages
     * still stop, and only the first is kept, logged and turned into -1000000. Exceptions of other
     * types are not caught and leave the flags unchanged.
     */
    protected int stop() {
        if (isInitialized) {
            Log.i(LOG_TAG, "Enter Stop!");
            synchronized (mLock) {
                IllegalStateException stopError = null;
                if (mDataReader != null) {
                    stopError = stopStage(mDataReader::stop, stopError);
                }
                if (mAudioDecoder != null) {
                    stopError = stopStage(mAudioDecoder::stop, stopError);
                }
                if (mVideoDecoder != null) {
                    stopError = stopStage(mVideoDecoder::stop, stopError);
                }
                if (mAudioEncoder != null) {
                    stopError = stopStage(mAudioEncoder::stop, stopError);
                }
                if (mVideoEncoder != null) {
                    stopError = stopStage(mVideoEncoder::stop, stopError);
                }
                if (mDataWriter != null) {
                    stopError = stopStage(mDataWriter::stop, stopError);
                }
                // Both branches clear the running and initialized flags and mark the work
                // finished; only the return code differs.
                if (stopError != null) {
                    Log.e(LOG_TAG, "Remove FFMPEG ----- Stop error : " + stopError.getMessage());
                    stopError.printStackTrace();
                    isRunning = false;
                    isInitialized = false;
                    isFinish = true;
                    return -1000000;
                }
                isRunning = false;
                isInitialized = false;
                isFinish = true;
            }
            Log.i(LOG_TAG, "Leave Stop!");
        }

        return 0;
    }

    /**
     * Stops one stage; an IllegalStateException doesn't keep the later stages from stopping, and the first one of
     * the sequence is kept.
     */
    private static IllegalStateException stopStage(Runnable stop, IllegalStateException firstError) {
        try {
            stop.run();
        } catch (IllegalStateException e) {
            return firstError == null ? e : firstError;
        }
        return firstError;
    }
}
