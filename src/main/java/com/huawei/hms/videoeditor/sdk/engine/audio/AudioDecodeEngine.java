package com.huawei.hms.videoeditor.sdk.engine.audio;

import android.media.MediaFormat;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.ResourceMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.AudioInfos;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.IntAppendLogger;
import com.huawei.hms.videoeditor.sdk.render.IntMessageLogger;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilders;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.math.BigDecimal;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Decodes an audio file into packages of 40 milliseconds of PCM data.
 */
public class AudioDecodeEngine {
    /**
     * Channel count, bit depth and sample rate are fixed in prepare() rather than read from the
     * file.
     */
    private int mChannelCount;

    private int mBitDepth;

    private int mSampleRate;

    private long mDurationTime;

    private MediaFormat mMediaFormat;

    private HmcAudioDecoder mHmcAudioDecoder;

    private DataSourceExtractor mExtractor;

    private String mLogTag = "AudioDecode";

    /**
     * Each queued frame owns its byte array; a new buffer is allocated after every enqueue.
     */
    private LinkedBlockingQueue<AudioFrame> mAudioPackagesQueue = new LinkedBlockingQueue<>();

    // The target of the pending seek, unit: microsecond.
    private long mSeekTarget = 0L;

    // Indicates whether the decoder needs to seek.
    private volatile boolean mNeedSeek = false;

    // Indicates whether the decoder has no more data.
    private volatile boolean mInputEnded;

    // The time of the last request, unit: millisecond.
    private long mLastInputTimeMs = 0L;

    // The value of durationTime used for the last time, unit: millisecond.
    private long mLastDurationMs = 0L;

    // The size in bytes of one sample over all channels.
    private int mOneSampleSize;

    // The size of a package(40 milliseconds).
    private int mSizeOfFortyMs;

    // The speed factor of the input value.
    private float mSpeed = 1.0f;

    private String mMime;

    // The temporary data, the content is the data of 40ms.
    private byte[] mFortyMsBytes;

    // The number of bytes in mFortyMsBytes that do not yet form a complete 40ms package.
    // It will add to the next packet during data processing.
    private int mIncreaseSizeOfmFortyMsBytes = 0;

    // The unique identifier of the decoder instance is used to monitor the destruction of resource leakage.
    private String mDecoderId;

    // The size of a 40ms package at normal speed.
    private BigDecimal mBigDecimal = new BigDecimal(40);

    // The callback function that receives the data from the audio buffer.
    private final IAudioDecodeCallback mIAudioDecodeCallback = new IAudioDecodeCallback() {
        @Override
        public void onDecodeBuffer(byte[] bytes, int byteLength, long inputStartTime) {
            // A non-positive length marks the end of input, which stops the decode loop in
            // getPcmDataUseCache.
            if (byteLength > 0) {
                try {
                    assembleFortyMsFrames(bytes, inputStartTime);
                } catch (Exception ex) {
                    ExceptionReporter.reportException(ex,
                            StringBuilders.create("assembleFrameToFortyMilliseconds error "), mLogTag);
                }
                mInputEnded = false;
            } else {
                // No more decoded data.
                mInputEnded = true;
            }
        }

        @Override
        public void onDecodeError(int err, String msg) {
        }
    };

    private String mSourcePath;

    /**
     * timestampUs is the start time of the decoded buffer the bytes were cut from, so all packages
     * from one buffer share it.
     */
    public static final class AudioFrame {
        public byte[] bytes;
        public long timestampUs;

        public AudioFrame(byte[] bytes, long timestampUs) {
            this.bytes = bytes;
            this.timestampUs = timestampUs;
        }
    }

    /**
     * Constructor function, unique parameter is the source file path.
     *
     * @param sourcePath File path.
     */
    @KeepOriginal
    public AudioDecodeEngine(String sourcePath) {
        // The hash code tells apart the logs of concurrent instances.
        mLogTag += hashCode();
        // The same id must go to both ResourceMonitor.onDecoderCreated and onDecoderReleased.
        mDecoderId = "AudioDecode@"
                + Integer.toHexString(this.hashCode())
                + "_"
                + FileUtil.getPrintableFileSignature(sourcePath);
        SmartLog.d(mLogTag, "create AudioDecodeEngine");
        mSourcePath = sourcePath;
        // Only the extractor is opened here; the decoder is created in prepare(), which must run
        // before any other call.
        initExtractor();
    }

    /**
     * Cuts decoded bytes into packages of mSizeOfFortyMs bytes. Bytes left over are kept in
     * mFortyMsBytes, and mIncreaseSizeOfmFortyMsBytes holds their count. Example with a size of
     * 7056: 3000 pending bytes and 20000 incoming give one package filled with 4056 bytes and two
     * whole packages (14112 bytes), leaving 1832 bytes pending.
     */
    private void assembleFortyMsFrames(byte[] byteTemp, long inputStartTimeUs) {
        // if byteTemp larger than 40ms, cut to buffer
        if (byteTemp.length > mSizeOfFortyMs) {
            SmartLog.d(mLogTag, "byteTemp.length > mSizeOfFortyMs, byteTemp.length is " + byteTemp.length + ""
                    + ",mFortyMsBytes.length: " + mFortyMsBytes.length + ""
                    + " mIncreaseSizeOfmFortyMsBytes is " + mIncreaseSizeOfmFortyMsBytes + " inputStartTimeUs:"
                    + inputStartTimeUs);

            int increaseSizeOfByteTemp = 0;
            int index = byteTemp.length;
            if (mIncreaseSizeOfmFortyMsBytes > 0) {
                increaseSizeOfByteTemp = mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes;
                // When the pending count is not below the buffer length, no incoming bytes are
                // needed to fill it.
                increaseSizeOfByteTemp = increaseSizeOfByteTemp < 0 ? 0 : increaseSizeOfByteTemp;

                SmartLog.d(mLogTag, "byteTemp.length is " + byteTemp.length + " mFortyMsBytes is "
                        + mFortyMsBytes.length + " mIncreaseSizeOfmFortyMsBytes is "
                        + mIncreaseSizeOfmFortyMsBytes + " increaseSizeOfByteTemp is " + increaseSizeOfByteTemp);

                if (mIncreaseSizeOfmFortyMsBytes < mFortyMsBytes.length) {
                    // fill the rest of the current package
                    System.arraycopy(byteTemp, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, increaseSizeOfByteTemp);

                    mIncreaseSizeOfmFortyMsBytes = 0;
                    AudioFrame audioFrame = new AudioFrame(mFortyMsBytes, inputStartTimeUs);
                    mAudioPackagesQueue.add(audioFrame);
                    // The queued package keeps its buffer, so the next block needs a new one.
                    mFortyMsBytes = new byte[mSizeOfFortyMs];
                } else {
                    // This branch is reached when setSpeed shrank the package below the pending
                    // count. The full buffer is queued without copying, and the count drops by one
                    // package.
                    mIncreaseSizeOfmFortyMsBytes -= mFortyMsBytes.length;
                    AudioFrame audioFrame = new AudioFrame(mFortyMsBytes, inputStartTimeUs);
                    mAudioPackagesQueue.add(audioFrame);
                    mFortyMsBytes = new byte[mSizeOfFortyMs];
                }

                if (mIncreaseSizeOfmFortyMsBytes > mFortyMsBytes.length) {
                    SmartLog.e(mLogTag, "gww mIncreaseSizeOfmFortyMsBytes more than mFortyMsBytes length "
                            + byteTemp.length);
                }

                // index is the number of incoming bytes not used to fill the pending package.
                index = byteTemp.length - increaseSizeOfByteTemp;
            }

            // the number of 40ms
            int countOfFortyMs = index / mSizeOfFortyMs;
            LogMessageBuilder2.debug("countOfFortyMs is ", countOfFortyMs, mLogTag);
            for (int i = 0; i < countOfFortyMs; i++) {
                if (increaseSizeOfByteTemp == byteTemp.length) {
                    SmartLog.e(mLogTag, "increaseSizeOfByteTemp == byteTemp.length");
                    break;
                }

                System.arraycopy(byteTemp, increaseSizeOfByteTemp, mFortyMsBytes, 0, mSizeOfFortyMs);
                AudioFrame audioFrame = new AudioFrame(mFortyMsBytes, inputStartTimeUs);
                mAudioPackagesQueue.add(audioFrame);

                // use a new buffer to cache other data
                increaseSizeOfByteTemp += mSizeOfFortyMs;
                mFortyMsBytes = new byte[mSizeOfFortyMs];
            }

            // the contents of the remain copy to the cache
            mIncreaseSizeOfmFortyMsBytes = byteTemp.length - increaseSizeOfByteTemp;
            if (mIncreaseSizeOfmFortyMsBytes > 0) {
                System.arraycopy(byteTemp, increaseSizeOfByteTemp, mFortyMsBytes, 0, mIncreaseSizeOfmFortyMsBytes);
            }

            IntAppendLogger.log(StringBuilders.create("AudioSpeed poll 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:"),
                mIncreaseSizeOfmFortyMsBytes, mLogTag);
        } else {
            // if buffer length is large than byteTemp, can fill
            SmartLog.d(mLogTag, "audiodecode byteTemp.length < mSizeOfFortyMs "
                + " mIncreaseSizeOfmFortyMsBytes is " + mIncreaseSizeOfmFortyMsBytes
                + ",mFortyMsBytes.length: " + mFortyMsBytes.length
                + ",byteTemp.length is " + byteTemp.length + " inputStartTimeUs:" + inputStartTimeUs);
            // Incoming data is at most one package here: it is appended, or it completes exactly
            // one package, or it overflows into the next.
            if ((mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes) > byteTemp.length) {
                // the rest of buffer is large than temp
                System.arraycopy(byteTemp, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, byteTemp.length);
                mIncreaseSizeOfmFortyMsBytes += byteTemp.length;
                IntAppendLogger.log(StringBuilders.create(" assembling 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:"),
                    mIncreaseSizeOfmFortyMsBytes, mLogTag);
            } else if ((mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes) == byteTemp.length) {
                // the rest of buffer is equal temp.
                System.arraycopy(byteTemp, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, byteTemp.length);
                mIncreaseSizeOfmFortyMsBytes += byteTemp.length;

                AudioFrame audioFrame = new AudioFrame(mFortyMsBytes, inputStartTimeUs);
                mAudioPackagesQueue.add(audioFrame);

                // use new buffer to cache.
                mFortyMsBytes = new byte[mSizeOfFortyMs];
                mIncreaseSizeOfmFortyMsBytes = 0;
                IntAppendLogger.log(StringBuilders.create("one assembled 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:"),
                    mIncreaseSizeOfmFortyMsBytes, mLogTag);
            } else {
                // the rest of buffer is smaller than temp.
                int restBytesOf40 = mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes;
                LogMessageBuilder2.debug("restBytesOf40 is ", restBytesOf40, mLogTag);
                System.arraycopy(byteTemp, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, restBytesOf40);

                AudioFrame audioFrame = new AudioFrame(mFortyMsBytes, inputStartTimeUs);
                mAudioPackagesQueue.add(audioFrame);

                // rest of byte copy buffer.
                mFortyMsBytes = new byte[mSizeOfFortyMs];
                System.arraycopy(byteTemp, restBytesOf40, mFortyMsBytes, 0, (byteTemp.length - restBytesOf40));
                mIncreaseSizeOfmFortyMsBytes = (byteTemp.length - restBytesOf40);
                IntAppendLogger.log(StringBuilders.create("two assembled 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:"),
                    mIncreaseSizeOfmFortyMsBytes, mLogTag);
            }
        }
    }

    /**
     * Both return null on an empty queue instead of blocking.
     */
    private AudioFrame pollFrame() {
        if (!mAudioPackagesQueue.isEmpty()) {
            return mAudioPackagesQueue.poll();
        }
        return null;
    }

    private AudioFrame peekFrame() {
        if (!mAudioPackagesQueue.isEmpty()) {
            return mAudioPackagesQueue.peek();
        }
        return null;
    }

    /**
     * Releases the extractor and the decoder.
     */
    @KeepOriginal
    public synchronized void done() {
        // Runs under the instance lock, so it waits for a running decode call to return.
        SmartLog.d(mLogTag, "AudioDecode done");
        try {
            mInputEnded = true;
            if (mExtractor != null) {
                mExtractor.release();
            }
            if (mHmcAudioDecoder != null) {
                mHmcAudioDecoder.unInit();
                mHmcAudioDecoder = null;
            }
            ResourceMonitor.onDecoderReleased(mDecoderId);
        } catch (Exception e) {
            SmartLog.e(mLogTag, e.getMessage());
        }
    }

    /**
     * Get the decoded data in memory.
     *
     * @param startTime The timestamp from which the audio data. unit is ms.
     * @param durationTime The time elapsed from the audio data.unit is ms.
     * @return byte[] data
     */
    @KeepOriginal
    public synchronized byte[] getPcmDataUseCache(long startTime, long durationTime) {
        long mCostTime = System.currentTimeMillis();
        SmartLog.d(mLogTag, "getPcmDataUseCache timeMs is " + startTime
            + " durationTime is " + durationTime);
        // Negative times are treated as 0, then converted to µs to compare with mDurationTime.
        startTime = startTime < 0 ? 0 : startTime;
        long realStartTime = startTime * 1000;
        if (realStartTime > mDurationTime) {
            SmartLog.e(mLogTag, "timeMs * 1000 > mExtractor.getDurationTime()");
            return null;
        }
        // A jump larger than the previous request's duration means the caller skipped. Example:
        // last request 1000 ms with duration 40 and a new request at 1100 ms gives a gap of 100,
        // which exceeds 40, so a seek to 1,100,000 µs follows.
        long price = mLastDurationMs <= 0 ? durationTime : mLastDurationMs;

        // The duration of the last pcm data is used as threshold: durationTime
        // to determine whether to seek again.
        if (Math.abs(startTime - mLastInputTimeMs) > price) {
            SmartLog.e(mLogTag, "Math.abs(timeMs - mLastInputTimeMs is " + Math.abs(startTime - mLastInputTimeMs) +
                    " durationTime * mSpeed is " + durationTime * mSpeed);

            SmartLog.e(mLogTag, "Math.abs(timeMs  - mLastInputTimeMs) > durationTime,"
                    + "need seek, timeMs is " + startTime + " ,mLastInputTimeMs is " + mLastInputTimeMs);

            // Set the flag. The next getPcm will seek the decoder.
            // Set the target position of the seek.
            mNeedSeek = true;
            mSeekTarget = realStartTime;
        }

        // Updated after the check so the next call is compared against this request.
        mLastDurationMs = durationTime;
        mLastInputTimeMs = startTime;

        if (mNeedSeek) {
            SmartLog.d(mLogTag, "one: performanceTriggeredBySeekTo");

            mHmcAudioDecoder.seekTo(mSeekTarget);
            // Pending bytes and queued frames belong to the old position, so they are discarded
            // along with the seek.
            mFortyMsBytes = new byte[mSizeOfFortyMs];

            mIncreaseSizeOfmFortyMsBytes = 0;
            mAudioPackagesQueue.clear();

            mNeedSeek = false;
            // Decoding resumes after the seek.
            mInputEnded = false;
        }

        // Drop the queued packets that are older than the request.
        AudioFrame peekFrame;
        while ((peekFrame = peekFrame()) != null) {
            // Result 2 means the frame lies behind the request by at least the tolerance.
            if (matchTimestamp(realStartTime, peekFrame.timestampUs) == 2) {
                pollFrame();
            } else {
                break;
            }
        }

        AudioFrame audioPackage = peekFrame();
        if (audioPackage != null) {
            long timestampDiff = matchTimestamp(realStartTime, audioPackage.timestampUs);
            // Result 1 means the frame is ahead. It stays queued for a later request, and this
            // call returns null.
            if (timestampDiff == 1) {
                CostLogUtil.log(MessageBuilders.create(
                    "getAudioPackageFromQueue pcm is fast than request. inputStartTimeUs:", realStartTime, " real:"),
                    audioPackage.timestampUs, mLogTag);
                return null;
            } else {
                pollFrame();
            }
            long costTime = System.currentTimeMillis() - mCostTime;
            // 40 ms is one package's worth of playback time.
            if (costTime > 40) {
                SmartLog.w(mLogTag, "getAudioPackageFromQueue time more than 40ms, " + ResourceMonitor.getConcurrentInfo());
            } else {
                SmartLog.d(mLogTag, "getAudioPackageFromQueue is not empty." + ResourceMonitor.getConcurrentInfo());
            }
            // Only a frame with a negative timestamp reaches here with a gap above the tolerance;
            // it is still returned.
            if (Math.abs(realStartTime - audioPackage.timestampUs) > getTimestampTolerance()) {
                String message = "getAudioPackageFromQueue timestamp is not match request, request:"
                    + realStartTime + " current:" + audioPackage.timestampUs;
                SmartLog.e(mLogTag, message);
            }
            return audioPackage.bytes;
        } else {
            try {
                do {
                    // Decode until a matching packet is queued or the input has ended.
                    mHmcAudioDecoder.decodeFrame();

                    audioPackage = peekFrame();
                    if (audioPackage != null) {
                        long timestampDiff = matchTimestamp(realStartTime, audioPackage.timestampUs);
                        if (timestampDiff == 1) {
                            SmartLog.i(mLogTag, "getPcmDataUseCache pcm is fast than request. inputStartTimeUs:"
                                + realStartTime + " real:" + audioPackage.timestampUs);
                            return null;
                        } else {
                            pollFrame();
                        }
                        // A stale frame has already been polled, so decoding continues to find a
                        // newer one.
                        if (matchTimestamp(realStartTime, audioPackage.timestampUs) == 2) {
                            continue;
                        }
                        long costTime = System.currentTimeMillis() - mCostTime;
                        if (costTime > 40) {
                            SmartLog.w(mLogTag, "getPcmDataUseCache time more than 40ms, " + ResourceMonitor.getConcurrentInfo());
                        } else {
                            SmartLog.d(mLogTag, "getPcmDataUseCache: return audioPackage." + ResourceMonitor.getConcurrentInfo());
                        }
                        if (Math.abs(realStartTime - audioPackage.timestampUs) > getTimestampTolerance()) {
                            SmartLog.e(mLogTag, "getPcmDataUseCache timestamp is not match request, request:"
                                + realStartTime + " current:" + audioPackage.timestampUs);
                        }

                        return audioPackage.bytes;
                    }
                } while (!mInputEnded);
            } catch (Exception ex) {
                // Exceptions are reported and end in a null return.
                ExceptionReporter.reportException(ex, StringBuilders.create("getPcm error : "), mLogTag);
            }
            SmartLog.w(mLogTag, "getPcmDataUseCache return: null");
        }
        return null;
    }

    /**
     * Prepare the class AudioDecodeEngine.
     *
     * @return boolean result
     */
    @KeepOriginal
    public synchronized boolean prepare(long timestamp) {
        SmartLog.d(mLogTag, "prepare");
        mHmcAudioDecoder = new HmcAudioDecoder(mSourcePath, mIAudioDecodeCallback);

        if (mMediaFormat == null) {
            SmartLog.e(mLogTag, "does not have mediaFormat");
        } else {
            mMime = mMediaFormat.getString(MediaFormat.KEY_MIME);
        }

        // The duration is in µs. When the extractor reports 0, the decoder's audio info is used
        // instead.
        mDurationTime = mExtractor.getDurationUs();

        AudioInfos audioInfos = HmcAudioDecoder.getAudioInfo(mSourcePath);
        mSampleRate = 44100;
        mBitDepth = 16;
        mChannelCount = 2;
        if (mDurationTime == 0 && audioInfos != null) {
            mDurationTime = audioInfos.getDuration();
        }
        SmartLog.d(mLogTag, "isValidInitWithFfmpeg  mBitDepth is " + mBitDepth
                + " rate is " + mSampleRate + " channels is " + mChannelCount);
        // no info (the decoder could not read the file) fails the prepare
        boolean initSuccess = audioInfos != null && audioInfos.isValidAudio();

        BigDecimal big1 = new BigDecimal(Double.toString(mSampleRate));
        BigDecimal big2 = new BigDecimal(Double.toString(mChannelCount));
        BigDecimal big3 = new BigDecimal(Double.toString(mBitDepth));
        BigDecimal big4 = new BigDecimal(Double.toString(40));
        BigDecimal big5 = new BigDecimal(Double.toString(8));
        BigDecimal big6 = new BigDecimal(Double.toString(1000));
        // 44100 Hz × 2 channels × 16 bits × 40 ms / 8 / 1000 gives 7056 bytes per package.
        mSizeOfFortyMs = big1.multiply(big2).multiply(big3).multiply(big4)
                .divide(big5)
                .divide(big6, 2, BigDecimal.ROUND_HALF_UP).intValue();
        // The normal-speed size is kept as the base that setSpeed scales from.
        mBigDecimal = new BigDecimal(Double.toString(mSizeOfFortyMs));

        // With 16-bit stereo, one sample is 2 × 2 = 4 bytes.
        mOneSampleSize = (mBitDepth / 8) * mChannelCount;

        // The size is rounded up to whole samples so a package never splits a sample. 7056 is
        // already a multiple of 4.
        int remainders = mSizeOfFortyMs % mOneSampleSize;
        if (remainders != 0) {
            IntMessageLogger.log("mSizeOfFortyMs % mOneSampleSize is not zero ,is ", remainders, mLogTag);
            mSizeOfFortyMs = mSizeOfFortyMs + mOneSampleSize - remainders;
        }

        if (mSizeOfFortyMs < 0) {
            mSizeOfFortyMs = 0;
        }

        SmartLog.d(mLogTag, "mSizeOfFortyMs is " + mSizeOfFortyMs + " mOneSampleSize is "
                + mOneSampleSize + " mChannelCount is " + mChannelCount + " mBitDepth is "
                + mBitDepth + " remainders " + remainders);

        // alloc the buffer by SizeOfFortyMs
        mFortyMsBytes = new byte[mSizeOfFortyMs];
        IntAppendLogger.log(StringBuilders.create("channelCount is "), mChannelCount, mLogTag);
        ResourceMonitor.onDecoderCreated(mDecoderId);

        if (timestamp >= 0) {
            SmartLog.d(mLogTag, "need seek, seekto:" + timestamp);
            mHmcAudioDecoder.seekTo(timestamp * 1000);
            // Decoding one frame right after the seek puts data in the queue before the first
            // request.
            mHmcAudioDecoder.decodeFrame();
        }
        return initSuccess;
    }

    /**
     * Marks a seek to the given time. The decoder seeks on the next data request.
     *
     * @param timeMs timestamp. unit:ms.
     */
    @KeepOriginal
    public synchronized void seekTo(long timeMs) {
        // The seek is deferred to the next getPcmDataUseCache call.
        mNeedSeek = true;
        mSeekTarget = timeMs * 1000;

        // Setting the last request time stops the next request at timeMs from being treated as a
        // separate jump.
        mLastInputTimeMs = timeMs;
        SmartLog.d(mLogTag, "seekTo timeMs is " + timeMs);
    }

    /**
     * Set play speed.
     *
     * @param speed play speed
     */
    @KeepOriginal
    public void setSpeed(float speed) {
        // Must run after prepare(): mFortyMsBytes and mOneSampleSize are set there, and a zero
        // sample size would divide by zero below.
        mSpeed = speed;
        byte[] bytes = new byte[mSizeOfFortyMs];
        System.arraycopy(mFortyMsBytes, 0, bytes, 0, mSizeOfFortyMs);

        BigDecimal multiply = new BigDecimal(Double.toString(mSpeed));
        // Example: speed 1.1 gives 7056 × 1.1 = 7761.6, truncated to 7761 and then rounded up to
        // 7764, a multiple of 4.
        mSizeOfFortyMs = mBigDecimal.multiply(multiply).intValue();

        int remainders = mSizeOfFortyMs % mOneSampleSize;
        if (remainders != 0) {
            IntMessageLogger.log("mSizeOfFortyMs % mOneSampleSize is not zero ,is ", remainders, mLogTag);
            mSizeOfFortyMs = mSizeOfFortyMs + mOneSampleSize - remainders;
        }

        if (mSizeOfFortyMs < 0) {
            mSizeOfFortyMs = 0;
        }

        mFortyMsBytes = new byte[mSizeOfFortyMs];
        // The pending bytes survive the resize. When the package shrinks, bytes past the new size
        // are cut, and mIncreaseSizeOfmFortyMsBytes is limited to the new size.
        if (mSizeOfFortyMs > bytes.length) {
            System.arraycopy(bytes, 0, mFortyMsBytes, 0, bytes.length);
        } else {
            System.arraycopy(bytes, 0, mFortyMsBytes, 0, mSizeOfFortyMs);
            if (mIncreaseSizeOfmFortyMsBytes > mSizeOfFortyMs) {
                int countOfFortyMs = mIncreaseSizeOfmFortyMsBytes / mSizeOfFortyMs;
                LogMessageBuilder2.warn("setSpeed countOfFortyMs is ", countOfFortyMs, mLogTag);
                mIncreaseSizeOfmFortyMsBytes = mSizeOfFortyMs;
            }
        }
        SmartLog.d(mLogTag, "setSpeed, mSizeOfFortyMs is " + mSizeOfFortyMs + " speed is " + speed);
    }

    private void initExtractor() {
        mExtractor = new DataSourceExtractor();
        mExtractor.openAudioTrack(mSourcePath);
        mMediaFormat = mExtractor.audioFormat;
        if (mMediaFormat == null) {
            SmartLog.e(mLogTag, "file does not have audioFormat");
        }
    }

    /**
     * Returns 3 when the timestamps match within the tolerance or the frame timestamp is negative,
     * 1 when the frame is ahead by more than the tolerance, and 2 otherwise.
     */
    private int matchTimestamp(final long targetTimestamp, final long realTimestamp) {
        if (Math.abs(targetTimestamp - realTimestamp) < getTimestampTolerance()) {
            return 3;
        } else if (realTimestamp < 0) {
            return 3;
        } else if ((realTimestamp - targetTimestamp) > getTimestampTolerance()) {
            return 1;
        } else {
            return 2;
        }
    }

    // Above normal speed the tolerance grows with the speed.
    private long getTimestampTolerance() {
        // 256 ms expressed in µs. At speed 2 the tolerance is 512,000 µs.
        if (mSpeed > 1) {
            return (long) (256 * 1000 * mSpeed);
        }
        return 256 * 1000;
    }

    @KeepOriginal
    public int getBitDepth() {
        return mBitDepth;
    }

    @KeepOriginal
    public int getChannelCount() {
        return mChannelCount;
    }

    @KeepOriginal
    public long getDurationTime() {
        return mDurationTime;
    }

    @KeepOriginal
    public String getMime() {
        return mMime;
    }

    @KeepOriginal
    public int getSampleRate() {
        return mSampleRate;
    }
}
