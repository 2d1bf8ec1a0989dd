/*
 * Sends one audio frame to the encoder and returns the frame the caller should hold on to. A
 * pending frame from the caller is used first; when there is none, one is taken from the queue.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioEncoder;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class AudioEncodeUtil {
    public static byte[] pollEncodedBuffer(final ConcurrentLinkedQueue<byte[]> queue, byte[] encodedBytes, final HmcAudioEncoder encoder) {
        byte[] frame = encodedBytes;
        if (frame == null) {
            frame = queue.poll();
        }

        if (encoder == null) {
            return frame;
        }

        // A result of -2 returns the frame so it can be retried. A result of 0 returns null
        // because the frame was accepted. Any other result returns the caller's original argument,
        // which is null when the frame came from the queue.
        int writeRet  = encoder.sendFrame(frame);
        // 编码器忙时保留当前帧，下次重试
        if (writeRet == -2){
            return frame;
        }
        if (writeRet == 0){
            return null;
        }
        return encodedBytes;
    }
}
