/*
 * Mixes one PCM buffer from each of several audio clips into a single clip. mixAudioPackages
 * collects a copy of each usable clip's first-frame bytes. mixAudioPcmBytesWithDifferentLength
 * folds those buffers pairwise from left to right. mixPcmBytes adds two little-endian 16-bit
 * buffers sample by sample, using a running gain that backs off after clipping. The result is
 * wrapped in one new RawFrame that carries a source frame's timestamp, and the mixing methods hold
 * the instance lock, so calls on one mixer run one at a time.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.List;

public final class AudioMixer {

    /**
     * Only the first frame of each clip is used; null clips, empty clips and null first frames are
     * skipped. An empty list gives an empty clip. The timestamp comes from the first frame of the
     * last clip whose first frame is not null.
     */
    public final AudioClip mixAudioPackages(List<AudioClip> audioClips) {
        synchronized (this) {
            if (audioClips.size() == 0) {
                return new AudioClip();
            }
            List<byte[]> arrayList = new ArrayList<byte[]>();
            // audioClip is never assigned, so the early returns further down give null rather than
            // an empty clip.
            AudioClip audioClip = null;
            AudioClip mixedClip = new AudioClip();
            ArrayList mixedFrames = new ArrayList();
            RawFrame audioFrameObjectTemp = null;
            for (int i = 0; i < audioClips.size(); i++) {
                AudioClip temp = audioClips.get(i);
                if (temp == null) {
                    SmartLog.e("AudioMixer", "AudioPackage temp == null");
                } else {
                    List<RawFrame> bytesQueue = temp.getFrames();
                    if (bytesQueue.size() == 0) {
                        SmartLog.e("AudioMixer", "bytesQueue.size() == 0");
                    } else {
                        RawFrame firstFrame = bytesQueue.get(0);
                        if (firstFrame == null) {
                            SmartLog.e("AudioMixer", "audioFrameObjectTemp == null");
                        } else {
                            audioFrameObjectTemp = firstFrame;
                            byte[] pcmData = firstFrame.getData();
                            SmartLog.d("AudioMixer", "pcmData.length is " + pcmData.length + " i = " + i);
                            // A copy is stored, so the single-clip result, which the fold returns
                            // unchanged, never shares its array with the source frame.
                            arrayList.add(pcmData.clone());
                        }
                    }
                }
            }
            // Reached when no clip had a usable first frame, for example when every clip is null
            // or empty; the method then returns null.
            if (audioFrameObjectTemp == null) {
                return audioClip;
            }
            // For clips A, B and C the fold computes mix(mix(A, B), C), so the output is as long
            // as the longest buffer, rounded down to an even byte count.
            byte[] mixedPcm =
                    mixAudioPcmBytesWithDifferentLength(arrayList.toArray(new byte[arrayList.size()][]));
            // An empty result, for example a single first frame holding zero bytes, also returns
            // null.
            if (mixedPcm == null || mixedPcm.length <= 0) {
                SmartLog.d("AudioMixer", "mixAudioPcmBytesWithDifferentLength return null");
                return audioClip;
            }
            mixedFrames.clear();
            // The mixed data is wrapped in one frame with the fixed format values 16, 2 and 44100,
            // whatever the source frames carried.
            mixedFrames.add(new RawFrame(audioFrameObjectTemp.getTimestamp(), mixedPcm.clone(), 16, 2, 44100));
            mixedClip.setFrames(mixedFrames);
            return mixedClip;
        }
    }

    /**
     * Returns the only buffer as is when there is one input, and an empty array for null or no
     * input; otherwise mixes byte2D[0] with byte2D[1], then mixes each later buffer into the
     * running result.
     */
    private byte[] mixAudioPcmBytesWithDifferentLength(byte[][] byte2D) {
        synchronized (this) {
            if (byte2D == null || byte2D.length == 0) {
                return new byte[0];
            }
            int length = byte2D.length;
            if (byte2D.length != 1) {
                byte[] mixPcmBytes = mixPcmBytes(byte2D[0], byte2D[1]);
                if (length > 2) {
                    for (int i = 2; i < length; i++) {
                        mixPcmBytes = mixPcmBytes(mixPcmBytes, byte2D[i]);
                    }
                }
                return mixPcmBytes;
            }
            return byte2D[0];
        }
    }

    /**
     * Decodes both buffers as little-endian signed 16-bit samples, adds them sample by sample and
     * appends the longer buffer's unmatched tail unchanged. A trailing odd byte in either buffer
     * is dropped, because sample counts are length / 2.
     */
    private byte[] mixPcmBytes(byte[] buf1, byte[] buf2) {
        short[] aBuf1;
        {
            aBuf1 = new short[buf1.length / 2];
            for (int j = 0; j < aBuf1.length; j++) {
                int byteIndex = j * 2;
                // The low byte comes first: bytes 0x34 then 0x12 give 0x1234 (4660). The cast to
                // short restores the sign for values above 32767.
                aBuf1[j] = (short) ((((buf1[byteIndex + 1] & 255) << 8) | (buf1[byteIndex] & 255)) & 65535);
            }
        }
        short[] aBuf2;
        {
            aBuf2 = new short[buf2.length / 2];
            for (int count = 0; count < aBuf2.length; count++) {
                int currentIndex = count * 2;
                aBuf2[count] = (short) ((((buf2[currentIndex + 1] & 255) << 8) | (buf2[currentIndex] & 255)) & 65535);
            }
        }
        int count;
        {
            count = Math.max(aBuf1.length, aBuf2.length);
        }
        int minCount;
        {
            minCount = Math.min(aBuf1.length, aBuf2.length);
        }
        short[] sumBuf;
        {
            sumBuf = new short[count];
        }
        short[] remainBuf;
        {
            // After this swap aBuf1 is the longer buffer (either one when the lengths are equal),
            // which the tail copy below relies on.
            if (aBuf1.length < aBuf2.length) {
                remainBuf = aBuf2;
                aBuf2 = aBuf1;
                aBuf1 = remainBuf;
            }
        }
        int countGap;
        {
            countGap = Math.abs(aBuf1.length - aBuf2.length);
        }
        float multiple;
        {
            // The gain starts at unity and carries over from one sample to the next, so a single
            // loud spot lowers the level of the samples that follow it.
            multiple = 1.0F;
        }
        for (int j = 0; j < minCount; j++) {
            int mixTempShort;
            {
                // The sum is scaled by the gain left by earlier samples, before this sample's own
                // overflow checks run.
                mixTempShort = (int) ((aBuf1[j] + aBuf2[j]) * multiple);
            }
            if (mixTempShort > Short.MAX_VALUE) {
                {
                    // Clipping sets the gain that would bring this scaled sum back to the limit: a
                    // sum of 40000 gives 32767 / 40000 ≈ 0.819. Only later samples use it; this
                    // sample is clamped below.
                    multiple = ((float) Short.MAX_VALUE) / mixTempShort;
                }
            }
            if (mixTempShort < Short.MIN_VALUE) {
                {
                    // Both operands are negative, so the ratio is positive: -40000 gives -32768 /
                    // -40000 = 0.8192.
                    multiple = ((float) Short.MIN_VALUE) / mixTempShort;
                }
            }
            if (multiple < 1.0F) {
                {
                    // A gain below 1 recovers 1/32 of its gap on each sample: 0.819 becomes 0.819
                    // + 0.181 / 32 ≈ 0.825, climbing back toward unity.
                    multiple = (multiple + ((1.0F - multiple) / 32.0F));
                }
            }
            short targetShort;
            // The sample that overflowed is hard-clamped to the 16-bit range.
            if (mixTempShort > Short.MAX_VALUE || mixTempShort < -32768) {
                if (mixTempShort > Short.MAX_VALUE) {
                    {
                        targetShort = Short.MAX_VALUE;
                    }
                } else {
                    {
                        targetShort = -32768;
                    }
                }
            } else {
                {
                    targetShort = (short) mixTempShort;
                }
            }
            sumBuf[j] = (short) (targetShort & 65535);
        }
        // Tail samples of the longer buffer are copied without gain or clamping; with 100 and 60
        // samples, samples 60 to 99 are copied.
        if (countGap > 0) {
            System.arraycopy(aBuf1, minCount, sumBuf, minCount, countGap);
        }
        byte[] bytArr;
        {
            bytArr = new byte[sumBuf.length * 2];
            for (int j = 0; j < count; j++) {
                int byteIndex = j * 2;
                bytArr[byteIndex] = (byte) (sumBuf[j] & 255);
                // The short widens to int, the 0xFF00 mask keeps bits 8 to 15, and the shift moves
                // them into the high output byte.
                bytArr[byteIndex + 1] = (byte) ((65280 & sumBuf[j]) >> 8);
            }
        }
        return bytArr;
    }

}
