/*
 * Encodes PCM from audio clips on a background thread. addClip splits each frame's bytes into
 * chunks of at most 20000 and queues them. The thread started by the constructor drains that queue
 * into an HmcAudioEncoder and passes every packet to the callback with a timestamp that grows by a
 * fixed step. The first empty packet from the encoder yields an end-of-stream buffer and ends the
 * loop with onFinish(true). An IllegalStateException or IllegalArgumentException from the loop
 * yields onFinish(false).
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.slowmotion;

import android.media.MediaCodec;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioEncoder;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;
import com.huawei.hms.videoeditor.sdk.render.AudioEncodeUtil;
import com.huawei.hms.videoeditor.sdk.render.RawFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SlowMotionAudioEncoder {
    /**
     * Timestamp for the next packet, advanced by audioAddTime after each one and never below 0.
     */
    private long presentationTimeUs;

    private Object lock = new Object();

    private byte[] pendingBytes;

    /**
     * Timestamp step per packet, set once from the first frame that addClip sees; it stays 0 until
     * then.
     */
    private long audioAddTime = 0;

    private boolean hasOutput = false;

    private ConcurrentLinkedQueue<byte[]> pcmQueue = new ConcurrentLinkedQueue<>();

    /**
     * Volatile because markInputEnd runs on a different thread from the encode loop.
     */
    private volatile boolean inputEnded = false;

    private HmcAudioEncoder encoder = HmcAudioEncoder.create();

    private SlowMotionAudioDecode.AudioDataCallback callback;

    public SlowMotionAudioEncoder(SlowMotionAudioDecode.AudioDataCallback encCallback) {
        this.callback = encCallback;
        startThread();
    }

    private void startThread() {
        HveCachedPool.submit("S_A_Start", new Runnable() {
            @Override
            public void run() {
                try {
                    SmartLog.d("AudioEncode", "start getAudio");
                    encodeLoop();
                } catch (IllegalStateException | IllegalArgumentException e) {
                    SmartLog.e("AudioEncode", "readAndWriteAudioThread error");
                    if (callback != null) {
                        callback.onFinish(false, "" + e.getMessage());
                    }
                }
            }
        });
    }

    private void encodeLoop() {
        while (true) {
            boolean isPcmQueueEmpty = pcmQueue.peek() == null;
            // Once input has ended and the queue is drained, the encoder gets a zero-filled
            // 4096-byte frame if no packet has been passed on yet, otherwise null.
            if (inputEnded && isPcmQueueEmpty) {
                encoder.sendFrame(hasOutput ? null : new byte[4096]);
            }
            if (!isPcmQueueEmpty) {
                pendingBytes = AudioEncodeUtil.pollEncodedBuffer(pcmQueue, pendingBytes, encoder);
            }

            byte[] packet;
            boolean isLast = false;
            do {
                HmcAudioEncoder.EncodedPacket encodedPacket = encoder.receivePacket();
                // An empty packet ends the whole loop, even before markInputEnd: a size-0
                // end-of-stream buffer is passed on and isLast stops the outer loop.
                if (encodedPacket.isEmpty()) {
                    isLast = true;
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    // the packet carries the current time, the next one gets a fixed step later
                    info.presentationTimeUs = presentationTimeUs;
                    long nextTimeUs = presentationTimeUs + audioAddTime;
                    presentationTimeUs = nextTimeUs < 0 ? 0 : nextTimeUs;
                    info.size = 0;
                    info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    ByteBuffer outBuf = ByteBuffer.wrap(new byte[0]);
                    if (callback != null) {
                        callback.audioData(outBuf, info);
                    }
                    hasOutput = true;
                    break;
                }
                packet = encodedPacket.data();
                if (packet == null) {
                    // continue goes to the loop test, which is false for null, so a packet without
                    // data ends this drain round with nothing passed on.
                    continue;
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.presentationTimeUs = presentationTimeUs;
                // Example: if audioAddTime is 1000, packets are stamped 0, 1000, 2000 and so on.
                long nextTimeUs = presentationTimeUs + audioAddTime;
                presentationTimeUs = nextTimeUs < 0 ? 0 : nextTimeUs;
                info.size = packet.length;
                ByteBuffer outBuf = ByteBuffer.wrap(packet);
                if (callback != null) {
                    callback.audioData(outBuf, info);
                }
                hasOutput = true;
            } while (packet != null);
            if (isLast) {
                break;
            }
            // Sleeping only when the queue was empty avoids a busy spin while waiting for clips;
            // an interrupt is logged and the loop goes on.
            if (isPcmQueueEmpty) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    SmartLog.e("AudioEncode",  "" + e.getMessage());
                }
            }
        }
        if (callback != null) {
            callback.onFinish(true, "");
        }
        SmartLog.d("AudioEncode", "Audio Muxer End");
    }

    public final void release() {
        if (encoder != null) {
            encoder.destroy();
        } 
        // Callbacks in the encode loop are null-checked, so clearing the callback silences that
        // thread.
        callback = null;
    }

    public final void addClip(AudioClip clip) {
        if (clip == null || clip.getFrames() == null || clip.getFrames().isEmpty()) {
            return;
        }
        // 将数组按 20000 字节分多次放入
        synchronized (lock) {
            if (clip.getFrames() != null) {
                int framesCount = clip.getFrames().size();
                if (audioAddTime == 0 && framesCount > 0) {
                    // The step is 32768000000 divided by stride times width times height of the
                    // first frame; a product of 32,768,000 gives 1000.
                    audioAddTime = 32768000000L / ((long) clip.getFrames().get(0).getStride() *
                        clip.getFrames().get(0).getWidth() * clip.getFrames().get(0).getHeight());
                    SmartLog.i("AudioEncode","audioAddTime = " + audioAddTime);
                }
                for (int i = 0; i < framesCount; i++) {
                    RawFrame frame = clip.getFrames().get(i);
                    byte[] data = convert(frame.getData(), frame.getHeight(), frame.getWidth());
                    int length = data.length;
                    // Example: a 45000-byte frame is queued as 20000, 20000 and 5000 bytes.
                    if (length > 20000) {
                        int offset = 0;
                        int copyLength;
                        while (offset <= length) {
                            copyLength = Math.min(length - offset, 20000);
                            byte[] pcm = new byte[copyLength];
                            System.arraycopy(data, offset, pcm, 0, copyLength);
                            offset += 20000;
                            pcmQueue.offer(pcm);
                        }
                    } else {
                        pcmQueue.offer(data);
                    }
                }
            }
        }
    }

    /**
     * Works on a copy of the input. With channelCount 1, each 2-byte sample is written twice when
     * sampleSize is 16 (a b becomes a b a b), and each byte is written twice when sampleSize is 8.
     * Any other case returns the copy unchanged.
     */
    private byte[] convert(byte[] ocgMic, int channelCount, int sampleSize) {
        byte[] data = ocgMic.clone();
        if (channelCount == 1) {
            if (sampleSize == 16) {
                byte[] tmp16 = new byte[data.length * 2];
                for (int i = 0; i < data.length; i++) {
                    if (i % 2 == 0) {
                        tmp16[2 * i + 0] = data[i];
                        tmp16[2 * i + 1] = data[i + 1];
                    } else {
                        tmp16[2 * i + 0] = data[i - 1];
                        tmp16[2 * i + 1] = data[i];
                    }
                }
                data = tmp16;
            }
            if (sampleSize == 8) {
                byte[] tmp16 = new byte[data.length * 2];
                for (int i = 0; i < data.length; i++) {
                    tmp16[2 * i] = data[i];
                    tmp16[2 * i + 1] = data[i];
                }
                data = tmp16;
            }
        }
        return data;
    }

    public final void markInputEnd() {
        this.inputEnded = true;
    }
}
