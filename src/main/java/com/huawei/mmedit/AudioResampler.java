/*
 * Receives decoded PCM buffers from a MediaCodecDecoder, cuts them into fixed-size blocks and
 * hands each block to the native ResampleBeatect resampler with a 16000 Hz output rate. The
 * decoder's output format is read lazily on the first non-empty buffer. Bytes that do not fill a
 * block are carried over to the next buffer, and the end-of-stream buffer flushes them and calls
 * stop. stop wakes a thread blocked in waitForFinish, which otherwise gives up after five seconds
 * without a received buffer.
 */
package com.huawei.mmedit;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;

public class AudioResampler extends MediaDataSender implements MediaDataReceiver {
    private static final int DOWNSAMPLE_RATE = 5;
    private static final int NO_KEY_PCM_ENCODING = -1;
    private static final int OUT_SAMPLE_RATE = 16000;
    private static final int PCM_16_BIT = 2;
    private static final int PCM_16_BIT_SIZE = 2;
    private static final int PCM_32_BIT_SIZE = 4;
    private static final int PCM_8_BIT = 3;
    private static final int PCM_8_BIT_SIZE = 1;
    private static final int PCM_TYPE_FLOAT = 4;
    private static final int RESAMPLE_FINISH_MAX_TIME = 5000;
    private static final int RESAMPLE_INTERVAL = 50;
    private static final int RESAMPLE_WAIT_FINISH_TIME = 500;
    private static final String TAG = "AudioResampler";
    /**
     * Holds a fifth of the decoder's sample rate once getDecodeFormat has run; init sets it to
     * 16000 until then.
     */
    private int mInsampleRate;
    private boolean mIsSampleRateSet;
    private MediaCodecDecoder mMediacodecDecoder;
    private int mchannelCount;
    private int minputFrameSize;
    private String mmime;
    private int mpcmEncoding;
    private final Object mLock = new Object();
    private boolean mIsWaitingForFinish = false;
    private final Object mWaitForFinish = new Object();
    /**
     * Count of valid leading bytes in mReminderBufs, always smaller than one block.
     */
    private int mReminderBufSize = 0;
    private byte[] mReminderBufs = null;
    private boolean mIsInitialized = false;
    private boolean mIsStoped = false;
    /**
     * Time of the last received buffer or of entering waitForFinish; volatile so that writes from
     * onDataReceive are seen by a thread looping in waitForFinish.
     */
    private volatile long mCurSystemTimeMs = SystemClock.elapsedRealtime();

    protected AudioResampler() {
        this.mIsWaitingForFinish = false;
    }

    /**
     * Always returns 0, because the decoder's output format is read later, on the first data
     * buffer.
     */
    protected int init(MediaCodecDecoder decoder, long startTime) {
        this.mMediacodecDecoder = decoder;
        this.mIsSampleRateSet = false;
        this.mInsampleRate = OUT_SAMPLE_RATE;
        this.mIsInitialized = true;
        return 0;
    }

    /**
     * Returns 0 once stop has set mIsStoped, or -9 after 5000 ms pass since the last activity.
     * Because onDataReceive refreshes mCurSystemTimeMs, a steady stream of buffers keeps extending
     * the wait, which is rechecked at least every 500 ms.
     */
    protected int waitForFinish() {
        this.mIsWaitingForFinish = true;
        this.mCurSystemTimeMs = SystemClock.elapsedRealtime();
        Log.i(TAG, "Enter waitForFinish");
        while (SystemClock.elapsedRealtime() - this.mCurSystemTimeMs < 5000) {
            Log.d(TAG, "Process_time,current wait for finish time is :" + System.currentTimeMillis());
            if (!this.mIsStoped) {
                try {
                    synchronized (this.mWaitForFinish) {
                        // Rechecking under the monitor pairs with stop setting the flag under the
                        // same monitor, so a stop between the outer check and the wait cannot be
                        // missed.
                        if (!this.mIsStoped) {
                            this.mWaitForFinish.wait(500);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "WaitForFinish InterruptedException!");
                }
            } else {
                Log.i(TAG, "Leave waitForFinish");
                this.mIsWaitingForFinish = false;
                return 0;
            }
        }
        Log.e(TAG, "WaitForFinish TimeOut!");
        this.mIsWaitingForFinish = false;
        return -9;
    }

    /**
     * Wakes any thread still blocked in waitForFinish by marking the resampler stopped.
     */
    protected void finalize() {
        if (this.mIsWaitingForFinish) {
            this.mIsStoped = true;
            synchronized (this.mWaitForFinish) {
                this.mWaitForFinish.notifyAll();
            }
        }
    }

    /**
     * The flag is set and waiters are notified only once. Clearing mIsInitialized makes later
     * onDataReceive calls return -1, and dropping mReminderBufs discards the carried bytes.
     */
    public void stop() {
        Log.i(TAG, "Resampler Enter Stop");
        synchronized (this.mWaitForFinish) {
            if (!this.mIsStoped) {
                this.mIsStoped = true;
                this.mWaitForFinish.notifyAll();
            }
            Log.i(TAG, "Resampler Leave Stop");
        }
        this.mIsInitialized = false;
        this.mReminderBufs = null;
    }

    private void bufferCpy(byte[] dst, byte[] src, int size) {
        for (int i = 0; i < size; i++) {
            dst[i] = src[i];
        }
    }

    /**
     * Returns -1 when not initialized, -9 if the native resample fails (after stopping), and
     * otherwise the end-of-stream result or 0. Empty buffers skip resampling but still reach the
     * end-of-stream check.
     */
    public int onDataReceive(MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer, MediaDataReceiver.StreamType flowType) {
        if (!this.mIsInitialized) {
            Log.w(TAG, "Decoder not initialized!");
            return -1;
        }
        this.mCurSystemTimeMs = SystemClock.elapsedRealtime();
        int ret = 0;
        if (bufferInfo.size > 0 && byteBuffer != null) {
            getDecodeFormat();
            byteBuffer.position(bufferInfo.offset);
            byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
            int decodedFrameSize = this.mReminderBufSize + bufferInfo.size;
            // Input is resampled in 20 ms blocks; leftover bytes are kept for the next buffer.
            int sizePerResample = (this.minputFrameSize * this.mInsampleRate * this.mchannelCount) / 50;
            // With 48000 Hz stereo 16-bit input the stored rate is 9600 and a block is 2*9600*2/50
            // = 768 bytes. 100 carried bytes plus 4096 received make 4196, which is 5 blocks (3840
            // bytes) with 356 bytes left over.
            int count = decodedFrameSize / sizePerResample;
            int resampledFrameSize = sizePerResample * count;
            int reminderSize = decodedFrameSize % sizePerResample;
            byte[] bufs = new byte[resampledFrameSize];
            Log.d(TAG, "recv len:" + bufferInfo.size + ", reminder len:" + this.mReminderBufSize + ", sumSize:" + decodedFrameSize + ", inputBlockSize:" + sizePerResample + ", block:" + count + ", blockReserved:" + reminderSize);
            if (this.mReminderBufs == null) {
                // Allocated once at one block's size, which always fits the remainder because it
                // is below a block.
                this.mReminderBufs = new byte[sizePerResample];
            }
            if (count != 0) {
                // Carried bytes go first, then enough new bytes to fill the whole blocks, leaving
                // exactly reminderSize bytes in byteBuffer to become the new carry.
                bufferCpy(bufs, this.mReminderBufs, this.mReminderBufSize);
                byteBuffer.get(bufs, this.mReminderBufSize, resampledFrameSize - this.mReminderBufSize);
                if (ResampleBeatect.nativeResample(this.mpcmEncoding, this.mchannelCount, this.mInsampleRate, OUT_SAMPLE_RATE, bufs) != 0) {
                    Log.e(TAG, "Resample failed!");
                    stop();
                    return -9;
                } else if (reminderSize > 0) {
                    byteBuffer.get(this.mReminderBufs, 0, reminderSize);
                }
            } else if (reminderSize > this.mReminderBufSize) {
                byteBuffer.get(this.mReminderBufs, this.mReminderBufSize, reminderSize - this.mReminderBufSize);
            }
            this.mReminderBufSize = reminderSize;
        }
        synchronized (this.mLock) {
            // Flag 4 is MediaCodec.BUFFER_FLAG_END_OF_STREAM, and the final flush runs under
            // mLock.
            if ((bufferInfo.flags & 4) != 0) {
                ret = lastFrameProcess();
            }
        }
        return ret;
    }

    /**
     * Resamples the carried partial block on its own, then calls stop to wake waitForFinish. A
     * native failure returns -9 before stop is reached.
     */
    private int lastFrameProcess() {
        Log.d(TAG, "Enter last resample start!");
        if (this.mReminderBufSize > 0) {
            byte[] bufs = new byte[this.mReminderBufSize];
            bufferCpy(bufs, this.mReminderBufs, this.mReminderBufSize);
            Log.d(TAG, "last resample start!");
            if (ResampleBeatect.nativeResample(this.mpcmEncoding, this.mchannelCount, this.mInsampleRate, OUT_SAMPLE_RATE, bufs) != 0) {
                Log.e(TAG, "resample failed!");
                return -9;
            }
            Log.d(TAG, "last resample end!");
        }
        Log.d(TAG, "Mediacodec decode end!");
        stop();
        return 0;
    }

    /**
     * The body runs once until init resets the flag; 44100 Hz, for example, gives a stored rate of
     * 8820. The pcm-encoding key is found by searching the format's text, and its absence is
     * treated as 16-bit PCM.
     */
    protected void getDecodeFormat() {
        if (!this.mIsSampleRateSet) {
            MediaFormat format = this.mMediacodecDecoder.getOutputFormat();
            this.mInsampleRate = format.getInteger("sample-rate") / 5;
            this.mmime = format.getString("mime");
            this.mchannelCount = format.getInteger("channel-count");
            if (format.toString().indexOf("pcm-encoding") != NO_KEY_PCM_ENCODING) {
                this.mpcmEncoding = format.getInteger("pcm-encoding");
            } else {
                Log.d(TAG, "Q not support pcm");
                this.mpcmEncoding = 2;
            }
            // 2, 3 and 4 are AudioFormat's 16-bit, 8-bit and float PCM encodings, 21 and 22 its
            // 24-bit packed and 32-bit ones; minputFrameSize is bytes per sample.
            if (this.mpcmEncoding == 2) {
                this.minputFrameSize = 2;
            } else if (this.mpcmEncoding == PCM_8_BIT) {
                this.minputFrameSize = 1;
            } else if (this.mpcmEncoding == PCM_TYPE_FLOAT || this.mpcmEncoding == AudioFormat.ENCODING_PCM_32BIT) {
                this.minputFrameSize = PCM_32_BIT_SIZE;
            } else if (this.mpcmEncoding == AudioFormat.ENCODING_PCM_24BIT_PACKED) {
                this.minputFrameSize = 3;
            }
            int nativeInit = ResampleBeatect.nativeResampleInit(this.mpcmEncoding, this.mchannelCount, this.mInsampleRate, OUT_SAMPLE_RATE);
            this.mIsSampleRateSet = true;
            Log.d(TAG, "format:" + format.toString() + ", native_resample_init result:" + nativeInit);
        }
    }

    /**
     * These callbacks only log and return 0.
     */
    public int setMediaFormat(MediaFormat mediaFormat) {
        Log.i(TAG, "setMediaFormat!");
        return 0;
    }

    public int initEgl() {
        Log.i(TAG, "initEGL!");
        return 0;
    }

    public int destroyEgl() {
        Log.i(TAG, "destroyEGL!");
        return 0;
    }

    /**
     * Clears mIsStoped so that a later waitForFinish blocks again instead of returning at once.
     */
    protected int start() {
        synchronized (this.mWaitForFinish) {
            this.mIsStoped = false;
        }
        return 0;
    }
}
