/*
 * Decodes one source audio track, re-encodes it as AAC on its own thread and hands the encoded
 * samples to the muxer as the audio track. The muxer's initMuxer calls initAudio first, which
 * picks the source file from the track mask and creates the decoder; run() only does work when
 * that decoder exists. In run(), extractor samples are fed to the decoder, and each decoded PCM
 * buffer goes through encodePcmFromDecoder, which alternates encodePCMInputData and
 * encodePCMOutputData. When the source file runs out it is read again from the start, with
 * timestamps shifted by the loop length, until the last material's end time is passed. The
 * isAudioEnded flag, set once the decoder signals end of stream, switches the output drain from
 * polling to a blocking final drain. Any exception force-stops the muxer, and both codecs and the
 * extractor are released on every exit from run().
 */
package com.huawei.videolib.save;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.IStyle;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.VideoMaterial;
import com.huawei.videolib.surface.ParamProvider;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AudioRunnable extends Thread {

    private static final Logger LOG = Logger.get(AudioRunnable.class.getSimpleName());
    //音乐编码相关
    private static final String ENCODE_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Bit rate in bits per second, so 128000 is 128 kbit/s.
     */
    private static final int KEY_BIT_RATE = 128000;
    /**
     * Value for KEY_AAC_PROFILE; 2 matches MediaCodecInfo.CodecProfileLevel.AACObjectLC.
     */
    private static final int KEY_AAC_PROFILE = 2;
    /**
     * In microseconds, so 100000 is 100 ms; used for encoder input dequeues, for the end-of-stream
     * input and for output dequeues once audio has ended.
     */
    private static final int TIME_OUT_US_FOR_ENCODE = 100000;
    /**
     * Caps the input/output rounds spent on one decoded buffer in encodePcmFromDecoder.
     */
    private static final int MAX_REPEAT_TIMES = 5;
    private MediaCodec mAudioDecoder;
    private MediaCodec mAudioEncoder;
    private MediaExtractor mMediaExtrator;
    private ParamProvider mPlaybackParam;
    /**
     * Read from the selected source track in initAudio and reused for the AAC format, so the
     * output keeps the source's sample rate and channel count.
     */
    private int mSampleRate;
    private int mChannel;
    private MuxerRunnble mMuxerRunnble;
    /**
     * The first material supplies the source path when the track mask has bit 2, and the last
     * material's end time bounds the total audio length.
     */
    private ArrayList<Material> mPlayerList = null;
    /**
     * Written by run() and read by encodePCMOutputData; false means non-blocking output polls,
     * true means drain to the encoder's end of stream.
     */
    private boolean isAudioEnded = false;
    /**
     * Clip start of the first material in microseconds; subtracted from every queued timestamp so
     * output starts near zero, and added to the length limit.
     */
    private long mVideoCropStartUs = 0;

    AudioRunnable(IStyle style, ParamProvider playbackParam, MuxerRunnble muxerRunnble) {
        mPlaybackParam = playbackParam;
        this.mMuxerRunnble = muxerRunnble;
        mPlayerList = style.getMatchedMaterialList();
    }

    /**
     * Copies the remaining decoded PCM into encoder input buffers, one buffer at a time. Every
     * chunk gets the decoder output's timestamp and flags, less end of stream, which run() sends
     * once. Returns true when that timestamp is 0 or less. Returns false when the PCM is used up
     * or no input buffer frees within 100 ms.
     */
    private boolean encodePCMInputData(ByteBuffer pcmBuffer, MediaCodec encodec, MediaCodec.BufferInfo decodeOutputInfo) {
        //set encode
        boolean shouldRepeat = false;
        while (pcmBuffer.limit() > pcmBuffer.position()) {
            int inputBufferId = encodec.dequeueInputBuffer(TIME_OUT_US_FOR_ENCODE);
            LOG.i("encoder index: " + inputBufferId + " presentationTimeUs " + decodeOutputInfo.presentationTimeUs);
            if (inputBufferId >= 0) {
                int size = 0;
                ByteBuffer inputBuffer = encodec.getInputBuffer(inputBufferId);
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    // After clear() the input buffer's limit is its capacity, so the larger branch
                    // copies exactly one full buffer; e.g. 10000 bytes of PCM into 4096-byte
                    // buffers goes as 4096, 4096, then 1808.
                    if (pcmBuffer.limit() - pcmBuffer.position() > inputBuffer.limit() - inputBuffer.position()) {
                        byte[] bytes = new byte[inputBuffer.limit()];
                        pcmBuffer.get(bytes);
                        inputBuffer.put(bytes);
                    } else {
                        inputBuffer.put(pcmBuffer);
                    }
                    // flip() makes limit equal the bytes written, which becomes the queued size.
                    inputBuffer.flip();
                    size = inputBuffer.limit();
                }

                LOG.i("encoder input index is " + inputBufferId + " size is " + size + " presentationTimeUs " + decodeOutputInfo.presentationTimeUs + " flags " + decodeOutputInfo.flags);

                // 时间戳无效时不送入编码器，直接结束
                if (decodeOutputInfo.presentationTimeUs <= 0) {
                    // The dequeued buffer must still be queued back; returning true ends
                    // encodePcmFromDecoder's loop, so the rest of this decoded buffer is dropped.
                    encodec.queueInputBuffer(inputBufferId, 0, 0, 0, 0);
                    shouldRepeat = true;
                    break;
                }

                // All chunks of one decoded buffer share its timestamp.
                encodec.queueInputBuffer(inputBufferId, 0, size, decodeOutputInfo.presentationTimeUs, decodeOutputInfo.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                // 未获取到可用缓冲区，直接返回
                LOG.w("DequeueInputBuffer Time Out!");
                // Returns false so the caller drains encoder output, which frees input buffers for
                // the next round.
                break;
            }
        }
        return shouldRepeat;
    }

    /**
     * Drains encoder output. A format change registers the audio track with the muxer and returns
     * false. No output while audio is running returns !hasMoreInput. Once audio has ended, output
     * is drained up to the encoder's end-of-stream buffer, or until none comes within 100 ms, and
     * the audio track is reported finished.
     */
    private boolean encodePCMOutputData(boolean hasMoreInput, MediaCodec audioEncoder) throws InterruptedException {
        int outputIndex;
        boolean shouldRepeat = false;
        MediaCodec.BufferInfo encodeOutputInfo;
        // While audio runs, the loop only ends through one of the returns; after the end it stops
        // on INFO_TRY_AGAIN_LATER or on an output carrying the end-of-stream flag.
        do {
            // 获取编码音频时的输出区域
            encodeOutputInfo = new MediaCodec.BufferInfo();
            // A zero timeout keeps the decode loop from stalling; after the end, waiting up to 100
            // ms lets the encoder flush its last frames.
            outputIndex = audioEncoder.dequeueOutputBuffer(encodeOutputInfo, isAudioEnded ? TIME_OUT_US_FOR_ENCODE : 0);
            LOG.i("encoder outputIndex is " + outputIndex + " isAudioEnded " + isAudioEnded);

            // 输出格式确定后将音轨加入混合器
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat mediaFormat = audioEncoder.getOutputFormat();
                // Registering the track can start the muxer, waking writers blocked in
                // addMuxerData.
                mMuxerRunnble.addMediaFormat(MuxerRunnble.AUDIO_TRACK, mediaFormat);
                return shouldRepeat;
            } else if (outputIndex < 0) {
                // 暂无可用输出，音频未结束时先返回，等解码数据足够时再次循环
                if (!isAudioEnded) {
                    // Returning true when the PCM is used up ends the caller's loop; with PCM left
                    // it returns false, so the caller tries input again.
                    shouldRepeat = !hasMoreInput;
                    return shouldRepeat;
                }
            } else {
                LOG.i("encodeOutputInfo.flags is " + encodeOutputInfo.flags + " encodeOutputInfo.presentationTimeUs is " + encodeOutputInfo.presentationTimeUs);
            }
            if (outputIndex >= 0) {
                ByteBuffer outputByteBuffer = audioEncoder.getOutputBuffer(outputIndex);
                // Buffers with a timestamp of 0 or less are released without being written.
                if (encodeOutputInfo.presentationTimeUs > 0) {
                    // May block until the muxer has both tracks and has started.
                    this.mMuxerRunnble.addMuxerData(MuxerRunnble.AUDIO_TRACK, outputByteBuffer, encodeOutputInfo);
                }
                audioEncoder.releaseOutputBuffer(outputIndex, false);
            }
        } while (!isAudioEnded || (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER
                && (encodeOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0));
        LOG.i("isAudioEnded is finished =-=");
        // Reached only after audio has ended, so the track is reported finished exactly once per
        // drain that ends.
        mMuxerRunnble.muxerFinish(MuxerRunnble.AUDIO_TRACK);
        return true;
    }

    /**
     * Runs the output step only when the input step returns false, and stops when either returns
     * true or after five rounds; e.g. if no encoder input frees and the drain finds nothing while
     * PCM remains, five rounds pass and the leftover PCM is skipped.
     */
    private void encodePcmFromDecoder(ByteBuffer pcmBuffer, MediaCodec audioEncoder,
                                      MediaCodec.BufferInfo decodeOutputInfo)
            throws Exception {
        int repeatTimes = 0;
        while (!encodePCMInputData(pcmBuffer, audioEncoder, decodeOutputInfo)
                && !encodePCMOutputData(pcmBuffer.limit() > pcmBuffer.position(), audioEncoder)) {
            if (++repeatTimes >= MAX_REPEAT_TIMES) {
                // 避免死循环
                LOG.i("encodePcmFromDecoder repeat too many times");
                break;
            }
        }

    }

    /**
     * Bit value 2 of the mask takes the first material's own audio and wins over bit value 1,
     * which takes the background music; with neither set no decoder is made. The first track whose
     * MIME type starts with "audio/" is selected and decoded. An IOException only logs and leaves
     * the decoder null, which run() treats as no audio track.
     */
    public int initAudio(int trackMask) {
        mMediaExtrator = new MediaExtractor();
        int trackNum = 0;
        String path = null;
        try {
            if ((trackMask & 2) == 2) {
                path = mPlayerList.get(0).getFilePath();
                if (mPlayerList.get(0) instanceof VideoMaterial) {
                    // Milliseconds to microseconds, e.g. a 1500 ms clip start becomes 1500000 us;
                    // only video materials carry a clip start.
                    mVideoCropStartUs = ((VideoMaterial) mPlayerList.get(0)).getClipStartMs() * 1000L;
                }
            } else if ((trackMask & 1) == 1) {
                path = this.mPlaybackParam.getBackgroundMusic().getMusicPath();
            } else {
                LOG.e("no music found");
            }
            if (path != null) {
                mMediaExtrator.setDataSource(path);
                trackNum = mMediaExtrator.getTrackCount();
                for (int i = 0; i < trackNum; i++) {
                    MediaFormat mediaFormat = mMediaExtrator.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio/")) {
                        mMediaExtrator.selectTrack(i);
                        mSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        mChannel = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        mAudioDecoder = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));

                        mAudioDecoder.configure(mediaFormat, null, null, 0);
                        mAudioDecoder.start();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            LOG.e("initAudio exception is " + e.getMessage());
        }

        LOG.d("trackNum is " + trackNum);

        // Always 0, whether or not a decoder was created.
        return 0;
    }

    @Override
    public void run() {
        try {
            if (mAudioDecoder != null) {
                MediaCodec.BufferInfo decodeOutputInfo = new MediaCodec.BufferInfo();
                MediaCodec.BufferInfo decodeInputInfo = new MediaCodec.BufferInfo();
                // Milliseconds to microseconds; the last material's end time is the total length
                // the audio must cover.
                Material mv = mPlayerList.get(mPlayerList.size() -1);
                long maxAudioUs = mv.getEndTimeMs() * 1000L;

                MediaFormat audioFormat = MediaFormat.createAudioFormat(ENCODE_TYPE,
                        mSampleRate, mChannel);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, KEY_BIT_RATE);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, KEY_AAC_PROFILE);

                // 编码器初始化
                mAudioEncoder = MediaCodec.createEncoderByType(ENCODE_TYPE);
                mAudioEncoder.configure(audioFormat, null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                mAudioEncoder.start();

                // Stays 0 until the first pass sets it; repeatTimes counts how many times the file
                // has been restarted.
                long duration = 0;
                long repeatTimes = 0;
                boolean isInputEnded = false;

                // Seeks to the sync sample at or before the clip start, so the first samples may
                // begin slightly earlier.
                if (mVideoCropStartUs > 0) {
                    mMediaExtrator.seekTo(mVideoCropStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    LOG.d("origin audio seek to " + mVideoCropStartUs);
                }

                while (true) {
                    // Fills every free decoder input buffer without waiting, then moves on to
                    // drain output.
                    while (!isInputEnded) {
                        int decodeInputIndex = mAudioDecoder.dequeueInputBuffer(0);
                        LOG.i("decode inputIndex is " + decodeInputIndex);
                        if (decodeInputIndex >= 0) {
                            ByteBuffer decodeInputBuffer = mAudioDecoder.getInputBuffer(decodeInputIndex);
                            int readSampleData = mMediaExtrator.readSampleData(decodeInputBuffer, 0);
                            decodeInputInfo.size = readSampleData;
                            decodeInputInfo.offset = 0;
                            decodeInputInfo.presentationTimeUs = mMediaExtrator.getSampleTime();
                            LOG.i("info.presentationTimeUs is " + decodeInputInfo.presentationTimeUs + " readSampleData is " + readSampleData);
                            if (readSampleData < 0) {
                                // 读到文件末尾，从头循环读取
                                mMediaExtrator.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                // An empty buffer with no flags keeps the decoder running across
                                // the restart.
                                mAudioDecoder.queueInputBuffer(decodeInputIndex, 0, 0, 0, 0);

                                //避免重复调用到EOS
                                mMediaExtrator.advance();
                                LOG.d("repeatTimes = " + ++repeatTimes);
                            } else {
                                // On the first pass duration follows each sample time, so it ends
                                // as the last sample's timestamp and serves as the loop length.
                                if(repeatTimes == 0){
                                    duration = decodeInputInfo.presentationTimeUs;
                                }
                                //如果input buffer已填满
                                if (decodeInputInfo.presentationTimeUs + duration * repeatTimes > mVideoCropStartUs + maxAudioUs) {
                                    // 通常不会直接发送EOS，如果是只读取某一段音轨会通过此处发送EOS
                                    LOG.e("data read finish, begin to release decoder buffer,should not happen here");
                                    // E.g. with a clip start of 1000000 us and maxAudioUs of
                                    // 30000000 us, end of stream is sent once a loop-shifted
                                    // sample time passes 31000000 us.
                                    isInputEnded = true;
                                    mAudioDecoder.queueInputBuffer(decodeInputIndex, 0, 0, 0,
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                } else {
                                    // E.g. with duration 10000000 us, second pass (repeatTimes 1),
                                    // sample at 2000000 us and clip start 1000000 us, the queued
                                    // time is 11000000 us.
                                    mAudioDecoder.queueInputBuffer(decodeInputIndex, 0,
                                            readSampleData, decodeInputInfo.presentationTimeUs + duration * repeatTimes - mVideoCropStartUs, 0);
                                    mMediaExtrator.advance();
                                }
                            }
                        } else {
                            break;
                        }
                    }

                    // Returns to feeding input on INFO_TRY_AGAIN_LATER; other negative codes are
                    // logged and polled again.
                    while (true) {
                        int decodeOutputIndex = mAudioDecoder.dequeueOutputBuffer(decodeOutputInfo, 0);
                        LOG.i("decode outputIndex is " + decodeOutputIndex);
                        if (decodeOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            break;
                        } else if (decodeOutputIndex < 0) {
                            // 输出格式变化等状态，继续读取输出
                            LOG.w("outputIndex is " + decodeOutputIndex);
                        } else {
                            ByteBuffer outputBuffer = mAudioDecoder.getOutputBuffer(decodeOutputIndex);
                            // 将解码得到的PCM数据送入编码器
                            encodePcmFromDecoder(outputBuffer, this.mAudioEncoder, decodeOutputInfo);

                            // Released only after its PCM has been handed to the encoder. After
                            // the decoder's last output, the encoder gets end of stream and is
                            // drained, then return and let finally release both codecs.
                            mAudioDecoder.releaseOutputBuffer(decodeOutputIndex, false);
                            if ((decodeOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                // If no encoder input buffer frees within 100 ms, no end-of-stream
                                // buffer is queued before the drain.
                                int encodeInputIndex = mAudioEncoder.dequeueInputBuffer(TIME_OUT_US_FOR_ENCODE);
                                if (encodeInputIndex >= 0) {
                                    mAudioEncoder.queueInputBuffer(encodeInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                                isAudioEnded = true;
                                // false only for a format change, after which the drain runs again
                                while (!encodePCMOutputData(false, mAudioEncoder)) {
                                    LOG.i("drain audio encoder again");
                                }
                                // Returning lets finally release the codecs and the extractor.
                                return;
                            }
                        }
                    }
                }
            } else {
                LOG.e( "no audio track found");
                // 没有音轨时也通知混合器音频已就绪并结束
                mMuxerRunnble.addMediaFormat(MuxerRunnble.AUDIO_TRACK, null);
                mMuxerRunnble.muxerFinish(MuxerRunnble.AUDIO_TRACK);
                return;
            }
        } catch (Exception e) {
            LOG.e("forceStopMuxerByError");
            // false marks the stop as not coming from the UI, so the save-fail callback fires on
            // the first stop.
            mMuxerRunnble.forceStopMuxerByError(false);
        } finally {
            // Runs on every exit, including the no-audio return and after an exception.
            if (mAudioDecoder != null) {
                mAudioDecoder.stop();
                mAudioDecoder.release();
            }

            if (mAudioEncoder != null) {
                mAudioEncoder.stop();
                mAudioEncoder.release();
            }

            if (mMediaExtrator != null) {
                mMediaExtrator.release();
            }
        }
    }
}
