/*
 * Changes the playback speed of PCM audio through a native library, then repackages the result
 * into blocks of a fixed size. The constructor creates the native handle and sizes the block from
 * the stream format, and changeSpeed sets the rate. processPcm turns bytes into 16-bit samples,
 * folds stereo to mono, runs adjustPcm, copies the mono result back to both channels and passes
 * the bytes to assembleFortyMs. That method fills a pending buffer and queues each finished block,
 * while pollOutput hands out at most one queued block per call. Output therefore lags input, and
 * every non-empty return is exactly one block long.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.processor.AudioProcessor;
import com.huawei.hms.audioeditor.sdk.processor.PcmConverter;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 音频变速处理
 *
 */
public class VariableSpeed extends AudioProcessor {
    /**
     * Shared monitor for changeSpeed, processPcm, adjustPcm and release, so speed changes,
     * processing and closing of the native handle do not overlap.
     */
    public final Object mLock = new Object();

    /**
     * Yields 0 on failure; the constructor only logs that case, and the other methods treat a 0
     * handle as unusable and skip their native calls.
     */
    @KeepOriginal
    private native long generateHandle(int sampleFrequency);

    @KeepOriginal
    private native void setSpeed(long handle, float speedNum);

    /**
     * Writes into out_pcm from in_sample input samples and returns the count written; processPcm
     * treats a non-positive result as no output.
     */
    @KeepOriginal
    private native int adjustAudio(long mHandle, short[] in_pcm, int in_sample, short[] out_pcm);

    @KeepOriginal
    private native int closeHandle(long handle);

    static {
        // Runs once when the class is first initialised; every native method depends on this
        // library being loaded.
        System.loadLibrary("VariableSpeed");
    }

    // 句柄
    public long mHandle = 0;

    public int sampleRate;

    // 40ms对应的字节数
    public int mSizeOfFortyMs = 7056;
    /**
     * Count of bytes already held in mFortyMsBytes from earlier calls; 0 means the pending block
     * is empty.
     */
    public int mIncreaseSizeOfmFortyMsBytes = 0;
    /**
     * Pending block. The constructor rebuilds it once mSizeOfFortyMs is known, and it is replaced
     * by a fresh array after each time its clone is queued.
     */
    public byte[] mFortyMsBytes = new byte[mSizeOfFortyMs];

    //当前变速
    public float mCurrentSpeed = 1.0f;

    public int bitRate;
    public int channel;
    public PcmConverter converter;

    /**
     * Finished blocks waiting to be returned; it grows when one call completes more than one
     * block, because pollOutput removes only one.
     */
    public LinkedBlockingQueue<byte[]> mBlockingQueue = new LinkedBlockingQueue<>();

    // 记录输出长度
    public int mOutLength = 0;

    // 音频变速
    public VariableSpeed(AudioSpeedParameters parameters) {
        // With null parameters no handle is created, so mHandle stays 0, sampleRate, channel and
        // bitRate stay 0, and the 7056-byte default block is kept.
        if (parameters != null) {
            sampleRate = parameters.getSampleRate();
            // 创建句柄
            mHandle = generateHandle(sampleRate);
            if (mHandle == 0) {
                SmartLog.w("Audio-VariableSpeed", "failed to create mHandle");
            }
            channel = parameters.getChannel();
            bitRate = parameters.getBitRate();
            // Block size is sampleRate times bytes per frame times 40 / 1000, rounded up to a
            // whole frame so that a block never splits a sample. Example: 44100 Hz, 16-bit stereo
            // gives 44100 × 4 × 40 / 1000 = 7056, already a multiple of 4; 11111 Hz in the same
            // format truncates to 1777, remainder 1, so it becomes 1780.
            mSizeOfFortyMs = (sampleRate * (bitRate / 8 * channel) * 40 / 1000);
            int remainder = mSizeOfFortyMs % (bitRate / 8 * channel);
            if (remainder != 0) {
                mSizeOfFortyMs = mSizeOfFortyMs + (bitRate / 8 * channel) - remainder;
            }
            mFortyMsBytes = new byte[mSizeOfFortyMs];
        }
        converter = new PcmConverter();
    }

    /**
     * 变速处理
     *
     * @param speed 要变成的速度
     */
    public void changeSpeed(float speed) {
        synchronized (mLock) {
            if (mHandle == 0) {
                SmartLog.w("Audio-VariableSpeed", "mHandle is null");
                return;
            }
            // Clamps to [0.1, 10], so 0.05 becomes 0.1 and 20 becomes 10; mCurrentSpeed keeps the
            // clamped value, which processPcm uses to size its output.
            float speedRange = speed;
            if (speedRange < 0.1f) {
                speedRange = 0.1f;
            }

            if (speedRange > 10.0f) {
                speedRange = 10.0f;
            }
            mCurrentSpeed = speedRange;
            setSpeed(mHandle, speedRange);
        }
    }

    /**
     * 调速并输出结果
     *
     * @param inPcm pcm原数据
     * @return pcm 调速后的pcm
     */
    public byte[] processPcm(byte[] inPcm) {
        // Runs before the empty check, so even empty input is marked with effect type 9.
        markEffectType(9);
        if (inPcm == null || inPcm.length == 0) {
            SmartLog.d("Audio-VariableSpeed", "inPcm is Empty!");
            return inPcm;
        }
        synchronized (mLock) {
            byte[] outPcm;
            // pcm字节流转short数组
            short[] tmpAudioShorts = converter.toShorts(inPcm);
            short[] audioShorts;
            // Stereo is folded to mono by averaging each left/right pair, e.g. 1000 and 3000 give
            // 2000; an odd trailing sample is dropped by the halving.
            if (channel == 2) {
                if (tmpAudioShorts.length > 0) {
                    audioShorts = new short[tmpAudioShorts.length / 2];
                    for (int i = 0, j = 0; i < tmpAudioShorts.length / 2; i++, j += 2) {
                        audioShorts[i] = (short) ((tmpAudioShorts[j] + tmpAudioShorts[j + 1]) / 2);
                    }
                } else {
                    audioShorts = new short[0];
                }
            } else {
                audioShorts = tmpAudioShorts;
            }
            // Output buffer sized for this call as the input length divided by speed, doubled,
            // plus 256, and never shrinking across calls. Example: 1024 mono samples at speed 0.5
            // give ceil(2048) × 2 + 256 = 4352.
            mOutLength = Math.max((int) (Math.ceil(audioShorts.length / mCurrentSpeed)) * 2 + 256,
                mOutLength);
            short[] outShorts = new short[mOutLength];
            int length = adjustPcm(audioShorts, audioShorts.length, outShorts);
            SmartLog.d("Audio-VariableSpeed",
                "process input(" + audioShorts.length + ") under speed(" + mCurrentSpeed
                    + "), got output(" + length + "/" + mOutLength + ")");
            // No native output, including the case of an unusable handle, still returns any block
            // queued by earlier calls, or an empty array.
            if (length <= 0) {
                return pollOutput();
            }
            outShorts = Arrays.copyOf(outShorts, length);
            short[] tmpOutShorts;
            // The mono result is written to both channels so the byte layout matches the stereo
            // input again.
            if (channel == 2) {
                if (outShorts != null && outShorts.length > 0) {
                    tmpOutShorts = new short[outShorts.length * 2];
                    for (int i = 0, j = 0; i < outShorts.length; i++, j += 2) {
                        tmpOutShorts[j] = outShorts[i];
                        tmpOutShorts[j + 1] = outShorts[i];
                    }
                } else {
                    tmpOutShorts = new short[0];
                }
            } else {
                tmpOutShorts = outShorts;
            }
            inPcm = converter.toBytes(tmpOutShorts);
            outPcm = inPcm;
            // The converted bytes are not returned directly; they go through the block assembler,
            // so the caller gets one whole block or an empty array.
            return assembleFortyMs(outPcm);
        }
    }

    /**
     * 关闭调速
     */
    @Override
    public void release() {
        synchronized (mLock) {
            if (mHandle == 0) {
                SmartLog.w("Audio-VariableSpeed", "mHandle is null");
                return;
            }
            // After this, mHandle is 0, so changeSpeed and adjustPcm skip the native calls and a
            // repeated release only logs.
            closeHandle(mHandle);
            mHandle = 0;
            converter = null;
        }
    }

    /**
     * 调整变速输出
     *
     * @param inPcm       输入pcm
     * @param sampleCount pcm实际采样个数
     * @param outPcm      输出pcm，长度应对应上浮或缩降倍率
     * @return 输出长度，返回0即表示无输出
     */
    public final int adjustPcm(short[] inPcm, int sampleCount, short[] outPcm) {
        if (inPcm == null || inPcm.length == 0) {
            SmartLog.w("Audio-VariableSpeed", "ajustAudioJ in_pcm == null");
            return 0;
        }
        if (outPcm == null || outPcm.length == 0) {
            SmartLog.w("Audio-VariableSpeed", "ajustAudioJ out_pcm == null");
            return 0;
        }
        synchronized (mLock) {
            if (mHandle == 0) {
                SmartLog.w("Audio-VariableSpeed", "mHandle is null");
                return 0;
            }
            return adjustAudio(mHandle, inPcm, sampleCount, outPcm);
        }
    }

    /**
     * 组合40ms整数倍byte[]
     *
     * @param pcm 待组合的pcm
     * @return 队列中的一个40ms的pcm，队列为空时返回空数组
     */
    public final byte[] assembleFortyMs(byte[] pcm) {
        // Input longer than one block: any pending partial block is topped up first, then as many
        // whole blocks as remain are queued, and the tail becomes the new pending data. Example
        // with 7056-byte blocks, 3000 bytes pending and 10000 in: 4056 bytes complete one block,
        // and the other 5944, fewer than a block, become pending.
        if (pcm.length > mSizeOfFortyMs) {
            SmartLog.d("Audio-VariableSpeed",
                "byteTemp.length > mSizeOfFortyMs, byteTemp.length is " + pcm.length
                    + " mIncreaseSizeOfmFortyMsBytes is " + mIncreaseSizeOfmFortyMsBytes);
            int branchPcmLength = pcm.length;
            int startBranchPcmPos = 0;
            if (mIncreaseSizeOfmFortyMsBytes > 0) {
                int restBytesOf40 = mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes;
                System.arraycopy(pcm, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, restBytesOf40);
                mBlockingQueue.offer(mFortyMsBytes.clone());
                branchPcmLength = pcm.length - restBytesOf40;
                mFortyMsBytes = new byte[mSizeOfFortyMs];
                mIncreaseSizeOfmFortyMsBytes = 0;
                startBranchPcmPos = restBytesOf40;
            }
            int countOfFortyMs = branchPcmLength / mSizeOfFortyMs;
            SmartLog.d("Audio-VariableSpeed", "countOfFortyMs is " + countOfFortyMs);
            for (int i = 0; i < countOfFortyMs; i++) {
                // The same array is reused as scratch space, so each block is cloned before it is
                // queued.
                System.arraycopy(pcm, startBranchPcmPos, mFortyMsBytes, 0, mSizeOfFortyMs);
                mBlockingQueue.offer(mFortyMsBytes.clone());
                startBranchPcmPos += mSizeOfFortyMs;
            }
            int branchRestLength = pcm.length - startBranchPcmPos;
            mIncreaseSizeOfmFortyMsBytes = branchRestLength;
            if (mIncreaseSizeOfmFortyMsBytes > 0) {
                System.arraycopy(pcm, startBranchPcmPos, mFortyMsBytes, 0, branchRestLength);
            }
            return pollOutput();
        } else {
            SmartLog.d("Audio-VariableSpeed",
                "byteTemp.length < mSizeOfFortyMs, byteTemp.length is " + pcm.length
                    + " mIncreaseSizeOfmFortyMsBytes is " + mIncreaseSizeOfmFortyMsBytes);
            // Input of at most one block either fits with room to spare, fills the pending block
            // exactly (which is queued and reset), or overflows it, in which case the overflow
            // starts a new pending block. Example: 5000 pending and 3000 in gives 2056 bytes to
            // finish one block and 944 carried over.
            if (mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes > pcm.length) {
                System.arraycopy(pcm, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, pcm.length);
                mIncreaseSizeOfmFortyMsBytes += pcm.length;
            } else if (mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes == pcm.length) {
                System.arraycopy(pcm, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, pcm.length);
                mIncreaseSizeOfmFortyMsBytes += pcm.length;
                mBlockingQueue.offer(mFortyMsBytes.clone());
                mFortyMsBytes = new byte[mSizeOfFortyMs];
                mIncreaseSizeOfmFortyMsBytes = 0;
                SmartLog.d("Audio-VariableSpeed",
                    "one assembled 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:" + mIncreaseSizeOfmFortyMsBytes);
            } else {
                int restBytesOf40 = mFortyMsBytes.length - mIncreaseSizeOfmFortyMsBytes;
                SmartLog.d("Audio-VariableSpeed", "restBytesOf40 is " + restBytesOf40);
                System.arraycopy(pcm, 0, mFortyMsBytes, mIncreaseSizeOfmFortyMsBytes, restBytesOf40);
                mBlockingQueue.offer(mFortyMsBytes.clone());
                mFortyMsBytes = new byte[mSizeOfFortyMs];
                System.arraycopy(pcm, restBytesOf40, mFortyMsBytes, 0, pcm.length - restBytesOf40);
                mIncreaseSizeOfmFortyMsBytes = pcm.length - restBytesOf40;
                if (mIncreaseSizeOfmFortyMsBytes > 0) {
                    System.arraycopy(pcm, restBytesOf40, mFortyMsBytes, 0, mIncreaseSizeOfmFortyMsBytes);
                }
            }
            return pollOutput();
        }
    }

    /**
     * Returns the oldest queued block or a new empty array; only one block leaves per call.
     */
    public final byte[] pollOutput() {
        if (!mBlockingQueue.isEmpty()) {
            return mBlockingQueue.poll();
        } else {
            return new byte[0];
        }
    }

}
