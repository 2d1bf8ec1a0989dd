/*
 * Changes the speed of PCM through a native handle and regroups the output into 7056-byte frames.
 * processAudio takes the first RawFrame of an AudioClip, turns the bytes into shorts and folds
 * stereo to mono. It runs the native adjustAudio, writes each output sample into both channels and
 * converts the result back to bytes for enqueueFrames. enqueueFrames carries partial frames across
 * calls in frameBuffer and pendingSize and queues each complete frame. pollPackage hands out at
 * most one queued frame per call, so frames build up when output outgrows input.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.sdk.render.EmptyHolder;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;
import com.huawei.hms.videoeditor.sdk.render.RawFrame;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderUtil2;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Continuous variable speed processing class
 *
 */
public class VariableSpeed {
    /**
     * Guards nativeHandle and speed. processAudio also holds it while enqueueFrames and
     * pollPackage touch frameBuffer, pendingSize and the queue.
     */
    private final Object lock = new Object();

    /**
     * The handle is 0 when generateHandle fails and again after close. adjustPcm, changeSpeed and
     * close each check it first.
     */
    private long nativeHandle = 0L;

    /**
     * Handling by frame. Every 40ms, pending buffer
     */
    private int pendingSize = 0;

    /**
     * FrameBuffer: 40 ms of 44.1 kHz 16-bit stereo PCM
     */
    private byte[] frameBuffer = new byte[7056];

    /**
     * Speed of current processing
     */
    private float speed = 1;

    /**
     * Packet queue
     */
    private LinkedBlockingQueue<RawFrame> packetQueue = new LinkedBlockingQueue<>();

    /**
     * Set to true by the first processAudio call that reaches a non-null frame. It is never reset,
     * not even by close.
     */
    private boolean started = false;


    /**
     * Size of the native output buffer, which only ever grows. Each call keeps the larger of the
     * old value and the new estimate.
     */
    private int outputCapacity = 0;

    @KeepOriginal
    private native long generateHandle(AudioSpeedParameters params);

    @KeepOriginal
    private native void setSpeed(long handle, float speed);

    @KeepOriginal
    private native int adjustAudio(long handle, short[] inPcm, int length, short[] outPcm);

    @KeepOriginal
    private native int closeHandle(long handle);
    /**
     * Processor
     */
    private EmptyHolder processor;

    /**
     * Constructor
     *
     * @param params audioProcess params
     */
    public VariableSpeed(AudioSpeedParameters params) {
        // init runs before processor is created. A failed init leaves the handle at 0, after which
        // processAudio only returns frames already queued.
        init(params);
        processor = new EmptyHolder();
    }

    static {
        // Loads the native library when the class is first initialised, before any native method
        // here can be called.
        System.loadLibrary("HuaweiMediaCreativity");
    }

    /**
     * init
     *
     * @param params audioProcess params
     */
    @KeepOriginal
    public void init(AudioSpeedParameters params) {
        // Create mHandle handle.
        nativeHandle = generateHandle(params);
        // A zero handle is only logged. The object stays usable, but native calls return early.
        if (nativeHandle == 0) {
            SmartLog.w("VariableSpeed", "failed to create mHandle");
        }
    }

    /**
     * Runs the native speed adjustment on inPcm and writes the result to outPcm.
     * Returns the number of samples written, or 0 when nothing could be processed.
     */
    private int adjustPcm(short[] inPcm, int inLength, short[] outPcm) {
        // Empty input or output arrays return 0 without calling the native side, which
        // processAudio treats as no new output.
        if (inPcm.length == 0) {
            SmartLog.w("VariableSpeed", "ajustAudioJ in_pcm == null");
            return 0;
        }
        if (outPcm.length == 0) {
            SmartLog.w("VariableSpeed", "ajustAudioJ out_pcm == null");
            return 0;
        }
        synchronized (lock) {
            if (nativeHandle == 0) {
                SmartLog.w("VariableSpeed", "mHandle is null");
                return 0;
            }

            // processAudio uses this return value as the number of samples to copy out of outPcm.
            return adjustAudio(nativeHandle, inPcm, inLength, outPcm);
        }
    }

    /**
     * Modify the speed of an audio file
     *
     * @param speed the speed to adjust
     */
    public final void changeSpeed(float speed) {
        synchronized (lock) {
            if (nativeHandle == 0) {
                SmartLog.w("VariableSpeed", "mHandle is null");
                return;
            }

            // The Java copy of speed sizes the output buffer in processAudio, so it is updated
            // under the same lock as the native value.
            this.speed = speed;
            setSpeed(nativeHandle, speed);
        }
    }

    public final AudioClip processAudio(AudioClip packet) {
        short[] adjustedPackage;
        if (packet == null) {
            SmartLog.e("VariableSpeed", "swsApply audioPackage == null");
            return null;
        }
        RawFrame framePacket;

        List<RawFrame> framePackets = packet.getPackages();
        // Only the first RawFrame of the clip is processed and any others are ignored. Its
        // timestamp and stride label every frame queued during this call.
        framePacket = framePackets.get(0);
        if (framePacket == null) {
            return null;
        }
        byte[] data = framePacket.getData();

        started = true;

        synchronized (lock) {
            short[] packageAudioData = processor.byteToShort(data);

            // double channels to single channel.
            short[] monoAudioData = processor.stereoToMono(packageAudioData);

            // Estimates the output size from the speed, twice over with 1024 samples of slack. For
            // 1764 mono samples at speed 0.5, ceil(3528) * 2 + 1024 gives 8080.
            outputCapacity = Math.max(
                    (int) Math.ceil(monoAudioData.length / speed) * 2
                    + 1024, outputCapacity);
            short[] pcmBuffer = new short[outputCapacity];
            int consumed = adjustPcm(monoAudioData, monoAudioData.length, pcmBuffer);

            SmartLog.d("VariableSpeed",
                "process input(" + monoAudioData.length + ") under speed(" + speed + "), got output(" + consumed + "/"
                + outputCapacity + ")");

            // With no new output, a frame queued by an earlier call can still be returned.
            if (consumed <= 0) {
                return pollPackage();
            }
            // Only the filled part of pcmBuffer is kept. stereoLength therefore holds the mono
            // sample count.
            adjustedPackage = Arrays.copyOf(pcmBuffer, consumed);
            int stereoLength = adjustedPackage.length;

            // 单声道改成双声道 single channel to double channels.
            short[] result = new short[stereoLength * 2];
            // Each mono sample is written twice, at j and j + 1. So 500 samples become 1000
            // shorts, which are 2000 bytes after shortToByte.
            int j = 0;
            int i = 0;
            for (; i < stereoLength; i++) {
                result[j] = adjustedPackage[i];
                result[j + 1] = adjustedPackage[i];
                j += 2;
            }
            byte[] byteTemp = processor.shortToByte(result);

            return enqueueFrames(byteTemp, framePacket.getTimestamp(), framePacket.getStride());
        }
    }

    /**
     * Cuts the bytes into 7056-byte frames, completing any partial frame left from earlier calls
     * and keeping the new tail. It returns the oldest queued frame or null. Between calls
     * pendingSize stays below 7056, so the free space in frameBuffer is always at least 1 byte.
     */
    private AudioClip enqueueFrames(byte[] byteTemp, long timestamp, int stride) {
        // Input longer than one frame first tops up any pending frame, then queues whole frames,
        // then keeps the tail.
        if (byteTemp.length > 7056) {
            StringBuilderUtil2.appendIndented(
                    StringBuilders.create("byteTemp.length > mSizeOfFortyMs, byteTemp.length is ")
                            .append(byteTemp.length).append(" mIncreaseSizeOfmFortyMsBytes is "),
                    pendingSize, "VariableSpeed");
            // For example, with pendingSize 1000 and 16000 input bytes, 6056 bytes complete the
            // pending frame, leaving a remainingLength of 9944. One whole frame is copied from
            // offset 6056, and the 2888 bytes left become pending.
            int remainingLength = byteTemp.length;
            int increaseSizeOfByteTemp = 0;
            // If there is an incomplete 40ms buffer, complete the 40ms first.
            if (pendingSize > 0) {
                // This is the free space in the pending frame. Since it is at most 7056 and this
                // branch has more input than that, the copy fits.
                int restBytesOf40 = frameBuffer.length - pendingSize;

                // If there is not enough, complete the 40ms first
                System.arraycopy(byteTemp, 0, frameBuffer, pendingSize, restBytesOf40);
                packetQueue.add(new RawFrame(timestamp, frameBuffer, 16,
                        2, stride));
                increaseSizeOfByteTemp += restBytesOf40;

                // Rest audio data
                remainingLength = byteTemp.length - restBytesOf40;
                // A new, empty frame buffer starts the next frame.
                frameBuffer = new byte[7056];
                pendingSize = 0;
            }

            // Calculate the number of remaining 40ms
            int countOfFortyMs = remainingLength / 7056;
            FrameworkDrmFactory.logDebugConcat("countOfFortyMs is ", countOfFortyMs, "VariableSpeed");

            // Fill in every 40ms according to the calculated 40ms.
            for (int i = 0; i < countOfFortyMs; i++) {
                // countOfFortyMs is floor(remainingLength / 7056), so the copies stay within
                // byteTemp. This check ends the loop early only when every byte has already been
                // used.
                if (increaseSizeOfByteTemp == byteTemp.length) {
                    // 如果填满了就跳出循环
                    SmartLog.e("VariableSpeed", "increaseSizeOfByteTemp == byteTemp.length");
                    break;
                } else {
                    // Copy one full 40ms block
                    System.arraycopy(byteTemp, increaseSizeOfByteTemp, frameBuffer, 0, 7056);
                    packetQueue.add(new RawFrame(timestamp, frameBuffer, 16,
                            2, stride));
                    frameBuffer = new byte[7056];
                    increaseSizeOfByteTemp += 7056;
                }
            }

            // Keep the bytes that do not fill a whole 40ms block.
            int restBytes = byteTemp.length - increaseSizeOfByteTemp;
            // The tail is always shorter than one frame and waits for the next call, for example
            // 2888 bytes in the trace above.
            pendingSize = restBytes;
            if (restBytes > 0) {
                System.arraycopy(byteTemp, increaseSizeOfByteTemp, frameBuffer, 0, pendingSize);
            }
            return pollPackage();
        } else {
            // Input that fits in one frame is either appended, fills and queues the frame exactly,
            // or fills it, queues it and carries the overflow.
            StringBuilderUtil2.appendIndented(
                    StringBuilders.create("mIncreaseSizeOfmFortyMsBytes is ")
                            .append(pendingSize).append(",byteTemp.length is "),
                    byteTemp.length, "VariableSpeed");
            // When there is strictly less input than free space, the bytes are appended and no
            // frame is queued.
            if (frameBuffer.length - pendingSize > byteTemp.length) {
                // Continue adding
                System.arraycopy(byteTemp, 0, frameBuffer, pendingSize, byteTemp.length);
                pendingSize += byteTemp.length;
            } else if (frameBuffer.length - pendingSize == byteTemp.length) {
                // Just fill mAudioBytesOfFortyMs
                System.arraycopy(byteTemp, 0, frameBuffer, pendingSize, byteTemp.length);
                pendingSize += byteTemp.length;
                packetQueue.add(new RawFrame(timestamp, frameBuffer, 16,
                        2, stride));
                // An exact fill queues the frame and starts an empty one, leaving nothing pending.
                pendingSize = 0;
                frameBuffer = new byte[7056];
                StringBuilderUtil2.appendIndented(
                        StringBuilders.create("one assembled 40 Ms bytes ,mIncreaseSizeOfmFortyMsBytes:"),
                        pendingSize, "VariableSpeed");
            } else {
                // When you fill in the buffer, you also need to segment the data.
                int restBytesOf40 = frameBuffer.length - pendingSize;
                // For example, with pendingSize 5000 and 3000 input bytes, 2056 bytes complete the
                // frame, and the other 944 start the next frame with pendingSize 944.
                FrameworkDrmFactory.logDebugConcat("restBytesOf40 is ", restBytesOf40, "VariableSpeed");

                // If there is not enough, complete the 40ms first
                System.arraycopy(byteTemp, 0, frameBuffer, pendingSize, restBytesOf40);
                packetQueue.add(new RawFrame(timestamp, frameBuffer, 16,
                        2, stride));

                // Rest audio data
                frameBuffer = new byte[7056];
                System.arraycopy(byteTemp, restBytesOf40, frameBuffer, 0,
                        byteTemp.length - restBytesOf40);
                pendingSize = byteTemp.length - restBytesOf40;
            }
            return pollPackage();
        }
    }

    private AudioClip pollPackage() {
        // Return if there is data in the queue.
        if (packetQueue.size() != 0) {
            // Only one frame is taken per call, and the rest stay queued for later calls.
            List<RawFrame> framePackets = new ArrayList<>();
            framePackets.add(packetQueue.poll());
            AudioClip audioPackage = new AudioClip();
            audioPackage.setPackages(framePackets);
            return audioPackage;
        }
        return null;
    }

    /**
     * stop
     */
    public final void close() {
        // Frees the native handle and drops processor. A second close only logs. Queued frames and
        // the pending partial frame are left in place.
        synchronized (lock) {
            if (nativeHandle == 0) {
                SmartLog.w("VariableSpeed", "mHandle is null");
                return;
            }
            closeHandle(nativeHandle);
            nativeHandle = 0L;
            processor = null;
        }
    }

    /**
     * Reports whether processAudio has ever reached a frame. This is not tied to whether the
     * handle is open.
     */
    public final boolean isStarted() {
        return started;
    }
}
