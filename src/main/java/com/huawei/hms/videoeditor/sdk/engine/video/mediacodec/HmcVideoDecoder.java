/*
 * Adapts a native video decoder, reached through a long handle, to the MediaCodecWrapper calls.
 * configure builds the handle from a MediaFormat and an output Surface, and the buffer methods
 * forward to native calls; most of them do nothing, or return a fixed value, while the handle is
 * 0. flush and release run on the handler's looper thread when a handler is set and the caller is
 * on another thread, and inline otherwise. A self-reposting poll task starts only when both
 * listener and handler are non-null. It reports input and output indexes to the listener and
 * shares state, retryCount and endOfStream with the other methods under lock.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.ByteBuffer;
import java.util.Objects;

public class HmcVideoDecoder implements MediaCodecWrapper {

    // Decoder state
    private static final int STATE_STOPPING = 0;
    /**
     * Transitions in the code: start() moves 0 to 2, release() sets 1, and flushDecoder() sets 0.
     * The poll task stops reposting itself when it sees 2, and it counts idle rounds only while
     * the state is 1.
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSING = 2;

    // Max retry count
    private static final int MAX_RETRY_COUNT = 10;

    /**
     * Gets onStop for each input index the poll task dequeues and onStart for each output with a
     * new timestamp; configure resets it to null, and schedulePoll returns at once while it is
     * null.
     */
    private CodecListener listener = null;

    private Handler handler = null;

    /**
     * Built once by schedulePoll, so later posts and postDelayed calls reuse the same Runnable
     * instance.
     */
    private Runnable pollTask = null;

    private MediaCodec.BufferInfo bufferInfo = null;

    /**
     * The value -1 means no output has been seen yet; it is reset to -1 at end of stream so the
     * next output with any timestamp counts as new.
     */
    private long lastPresentationTime = -1L;

    private int state = STATE_STOPPING;

    /**
     * Consecutive poll rounds with no input or new output, counted only while the state is 1.
     */
    private int retryCount = 0;

    /**
     * Written under lock but read without it at the top of the poll loop, so the write must be
     * visible across threads.
     */
    private volatile boolean endOfStream = false;

    private final Object lock = new Object();

    private native long nativeCreate(String codecName, int width, int height, int rotation, byte[] csd0, Surface surface);
    private native void nativeDestroy(long nativeHandle);
    private native int nativeDequeueInputBuffer(long nativeHandle);
    private native ByteBuffer nativeGetInputBuffer(long nativeHandle, int index);
    private native void nativeQueueInputBuffer(long nativeHandle, int index, int offset, int size, long presentationTimeUs, int flags);
    private native int nativeDequeueOutputBuffer(long nativeHandle, MediaCodec.BufferInfo info);
    private native void nativeReleaseOutputBuffer(long nativeHandle, int index, boolean render);
    private native void nativeFlush(long nativeHandle);

    /**
     * A value of 0 means no native decoder exists: configure failed, configure was never called,
     * or destroyNativeHandle has run.
     */
    private long nativeHandle = 0;

    @Override
    public final MediaFormat getOutputFormat(int index) {
        return null;
    }

    @Override
    public final void release() {
        // Returns without changing the state when no decoder exists, so repeated release calls are
        // harmless.
        if (nativeHandle == 0) {
            return;
        }
        synchronized (lock) {
            state = STATE_RUNNING;
        }
        Runnable task = () -> releaseNative(this);
        // Posts the destroy to the handler's thread when the caller is elsewhere; if post returns
        // false, it falls through and destroys inline.
        if (handler != null && !Objects.equals(Looper.myLooper(), handler.getLooper())) {
            if (handler.post(task)) {
                return;
            }
        }
        task.run();
    }

    @Override
    public final void start() {
        synchronized (lock) {
            if (state == STATE_STOPPING) {
                state = STATE_PAUSING;
            }
        }
    }

    @Override
    public final void stop() {
    }

    @Override
    public final int getInputBufferIndex() {
        return nativeDequeueInputBuffer(nativeHandle);
    }

    @Override
    public final void flush() {
        Runnable task = () -> flushNative(this);
        // Runs the flush on the handler's thread when called from another thread, so it is queued
        // behind any poll task already posted to that handler.
        if (handler != null && !Objects.equals(Looper.myLooper(), handler.getLooper())) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    private void destroyNativeHandle() {
        if (nativeHandle == 0) {
            return;
        }
        nativeDestroy(nativeHandle);
        // Zeroing the handle makes the guarded forwarding methods and the poll task turn into
        // no-ops instead of using a destroyed decoder.
        nativeHandle = 0;
        SmartLog.d("HmcVideoDecoder", "release: soft decoder.");
    }

    /**
     * Returns false when the native side returns a 0 handle. Any earlier handle is overwritten
     * without being destroyed here.
     */
    public final boolean configure(MediaFormat mediaFormat, Surface surface) {
        listener = null;
        handler = null;
        int rotation = 0;
        if (mediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            rotation = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
        }

        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

        byte[] data = null;
        // Joins csd-0 and csd-1 into one array. For example, 20 remaining bytes plus 8 give a
        // 28-byte array with csd-0 first. csd-1 is read only when csd-0 exists. put() copies from
        // each source's position and advances it.
        ByteBuffer csd0 = mediaFormat.getByteBuffer("csd-0");
        if (csd0 != null) {
            int csdLen = csd0.remaining();
            ByteBuffer csd1 = mediaFormat.getByteBuffer("csd-1");
            ByteBuffer buffer = csd1 != null ? ByteBuffer.allocate(csdLen + csd1.remaining()) : ByteBuffer.allocate(csdLen);
            buffer.put(csd0);
            if (csd1 != null) {
                buffer.put(csd1);
            }
            data = buffer.array();
        }

        nativeHandle = nativeCreate(mime, width, height, rotation, data, surface);
        if (nativeHandle == 0) {
            return false;
        }
        schedulePoll();
        return true;
    }

    @Override
    public final ByteBuffer getInputBuffer(int index) {
        if (nativeHandle == 0) {
            return null;
        }
        ByteBuffer buffer = nativeGetInputBuffer(nativeHandle, index);
        if (buffer != null) {
            // clear() sets position 0 and limit to capacity, so the caller writes from the start
            // of the whole buffer.
            buffer.clear();
        }
        return buffer;
    }

    @Override
    public final void queueInputBuffer(int index, int size, long presentationTimeUs, int flags) {
        // This is an exact equality test, so flags that combine end of stream with any other bit
        // do not set endOfStream.
        if (flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            synchronized (lock) {
                endOfStream = true;
            }
        }
        // endOfStream is recorded even without a decoder, so a later poll task still stops feeding
        // input.
        if (nativeHandle == 0) {
            return;
        }
        nativeQueueInputBuffer(nativeHandle, index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public final int dequeueOutputBuffer(MediaCodec.BufferInfo info) {
        if (nativeHandle == 0) {
            // With no decoder this returns the fixed value 2 and does not touch info.
            return 2;
        }
        return nativeDequeueOutputBuffer(nativeHandle, info);
    }

    @Override
    public final void releaseOutputBuffer(int index, boolean render) {
        if (nativeHandle == 0) {
            return;
        }
        nativeReleaseOutputBuffer(nativeHandle, index, render);
    }

    private void flushDecoder() {
        if (nativeHandle == 0) {
            return;
        }
        nativeFlush(nativeHandle);
        SmartLog.d("HmcVideoDecoder", "flush: soft decoder.");
        synchronized (lock) {
            // Clearing endOfStream lets the poll loop dequeue input again after the flush.
            endOfStream = false;
        }
        if (nativeHandle == 0 || handler == null) {
            return;
        }
        synchronized (lock) {
            // A poll task that had stopped itself (state 2) is posted again; the state is then set
            // to 0 and the idle count restarts.
            if (state == STATE_PAUSING) {
                schedulePoll();
            }
            state = STATE_STOPPING;
            retryCount = 0;
        }
    }

    public static void releaseNative(HmcVideoDecoder decoder) {
        decoder.destroyNativeHandle();
    }

    public static void flushNative(HmcVideoDecoder decoder) {
        decoder.flushDecoder();
    }

    private void schedulePoll() {
        if (listener == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        if (pollTask == null) {
            // Each run dequeues up to six input indexes, because the loop continues while
            // inputCount ≤ 5, then one output index, and then reposts itself unless it has
            // stopped.
            pollTask = new Runnable() {
                @Override
                public final void run() {
                    if (nativeHandle == 0) {
                        return;
                    }
                    boolean queueAvailable = false;
                    int inputCount = 0;
                    do {
                        // After end of input, no further input indexes are taken, so only output
                        // is drained.
                        if (endOfStream) {
                            break;
                        }
                        int inputBufferIndex = nativeDequeueInputBuffer(nativeHandle);
                        if (inputBufferIndex >= 0) {
                            inputCount++;
                            queueAvailable = true;
                            listener.onStop();
                        }
                        if (inputBufferIndex < 0) {
                            break;
                        }
                    } while  (inputCount <= 5);
                    if (bufferInfo == null) {
                        bufferInfo = new MediaCodec.BufferInfo();
                    }
                    int outputBufferIndex = nativeDequeueOutputBuffer(nativeHandle, bufferInfo);
                    if (outputBufferIndex >= 0) {
                        // An output with the same timestamp as the previous one is not reported
                        // again and does not count as progress.
                        if (lastPresentationTime != bufferInfo.presentationTimeUs) {
                            listener.onStart();
                            // It stops only when the end-of-stream output arrives and end of input
                            // was also queued through queueInputBuffer. Otherwise the flag only
                            // resets lastPresentationTime.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                lastPresentationTime = -1L;
                                synchronized (lock) {
                                    if (endOfStream) {
                                        state = STATE_PAUSING;
                                        return;
                                    }
                                }
                            }
                            lastPresentationTime = bufferInfo.presentationTimeUs;
                            queueAvailable = true;
                        }
                    }

                    // Repolls at once after useful work, and otherwise waits 5 ms.
                    long delay = queueAvailable ? 0L : 5L;
                    synchronized (lock) {
                        if (state == STATE_RUNNING) {
                            if (queueAvailable) {
                                retryCount = 0;
                            } else {
                                retryCount++;
                            }
                            // With MAX_RETRY_COUNT 10, the eleventh idle round in a row
                            // (retryCount 11) sets state 2, and the task then returns without
                            // reposting.
                            if (retryCount > MAX_RETRY_COUNT) {
                                state = STATE_PAUSING;
                            }
                        }
                        if (state == STATE_PAUSING) {
                            return;
                        }
                    }

                    handler.postDelayed(pollTask, delay);
                }
            };
        }
        // This first post starts the cycle, and each later round is scheduled by the task itself.
        handler.post(pollTask);
    }
}
