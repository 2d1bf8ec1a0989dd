/*
 * Wraps a native audio encoder with a fixed setup of 44100 Hz, two channels and 128000 bit/s.
 * create returns null when the native side yields no handle. Callers push raw bytes with sendFrame
 * and pull encoded output with receivePacket, and destroy frees the handle. After destroy,
 * sendFrame returns 0 and receivePacket returns a packet whose isEmpty is false and whose data is
 * null. All three methods share one lock, so they never run concurrently.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.AudioFormatMapper;

public class HmcAudioEncoder {

    private long nativeHandle = 0L;

    private final Object lock = new Object();

    private native long nativeCreate(int codecId, int sampleFmt, int sampleRate, int channels, long bitRate);

    private native byte[] nativeReceivePacket(long mHandle);

    private native int nativeSendFrame(long mHandle, byte[] data);

    private native void nativeDestroy(long handle);

    public static HmcAudioEncoder create() {
        HmcAudioEncoder encoder = new HmcAudioEncoder();
        // The codec id and the sample format from AudioFormatMapper.toNative(2) are fixed here.
        // Changing them changes the format of every encoder this class creates. The value 128 *
        // 1000 gives a bit rate of 128000.
        encoder.nativeHandle = encoder.nativeCreate(
                86018,
                AudioFormatMapper.toNative(2),
                44100, 2, 128 * 1000);

        if (encoder.nativeHandle == 0L) {
            SmartLog.w("HmcAudioEncoder", "failed to init mHandle");
            return null;
        }
        return encoder;
    }

    public final int sendFrame(byte[] data) {
        synchronized (lock) {
            if (nativeHandle == 0) {
                SmartLog.w("HmcAudioEncoder", "mNativeHandle is null");
                return 0;
            }
            return nativeSendFrame(nativeHandle, data);
        }
    }

    public final EncodedPacket receivePacket() {
        synchronized (lock) {
            if (nativeHandle == 0) {
                return new EncodedPacket(false, null);
            }
            byte[] data = nativeReceivePacket(nativeHandle);
            // A packet is marked empty only when the native side returns a zero-length array. A
            // null return gives isEmpty false with null data, so callers must also check data().
            return new EncodedPacket(data != null && data.length == 0, data);
        }
    }

    public final void destroy() {
        synchronized (lock) {
            if (nativeHandle == 0) {
                SmartLog.w("HmcAudioEncoder", "mNativeHandle is null");
                return;
            }

            nativeDestroy(nativeHandle);
            // Resetting to 0 makes later sendFrame, receivePacket and destroy calls take their
            // early-return paths.
            nativeHandle = 0L;
        }
    }

    public static final class EncodedPacket {

        private final boolean empty;
        private final byte[] data;

        public EncodedPacket(boolean empty, byte[] data) {
            this.empty = empty;
            this.data = data;
        }

        public final byte[] data() {
            return this.data;
        }

        public final boolean isEmpty() {
            return this.empty;
        }
    }
}
