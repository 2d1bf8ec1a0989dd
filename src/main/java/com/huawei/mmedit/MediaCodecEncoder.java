/*
 * Encodes raw audio buffers, or video frames drawn into an input surface, that an upstream sender
 * pushes in through onDataReceive, while a worker thread drains the encoded output to mReceiver.
 * Callers must use the order init, start, then initEgl for video; run() waits on mWaitOpenGL until
 * the input surface exists, and only then starts the codec and releases feeders blocked on
 * mStartSync. Output format changes are passed to the receiver's setMediaFormat, and each encoded
 * buffer to its onDataReceive. A platform flag read at construction chooses how audio input is
 * split into codec input buffers. stop sets the interrupt flag and joins the thread.
 */
package com.huawei.mmedit;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.huawei.videolib.surface.InputSurface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MediaCodecEncoder extends MediaDataSender implements MediaDataReceiver, Runnable {

    /**
     * Converts microseconds to nanoseconds for setPresentationTime.
     */
    private static final long ONE_THOUSAND_LONG = 1000L;

    // 编码输入等待超时时间，微秒单位
    private static final long ENC_IN_TIMEOUT_USEC = 1000000;
    // 编码输出等待超时时间，微秒单位
    private static final long ENC_OUT_TIMEOUT_USEC = 500000;
    private final Object mLock = new Object();
    /**
     * For video, run() waits here until initEgl has created the input surface, because MediaCodec
     * requires the input surface to be created after configure and before start.
     */
    private final Object mWaitOpenGL = new Object();
    private final Object mStartSync = new Object();
    // 硬件编码器
    private MediaCodec mEncoder = null;
    // 为输入提供数据
    private InputSurface mInputSurface = null;
    // 编码线程
    private Thread mThread = null;
    // 是否初始化
    private boolean isInitialized = false;
    // Encoder线程是否开始
    private boolean isStarted = false;
    // 线程中断标记
    private volatile boolean isInterrupted;
    // 编码线程名
    private String mThreadName;
    // 是否opengl 已经初始化
    private boolean isOpenglInitialized = false;
    // perf
    private MediaDataStatistics mStatistics = null;
    // 是视频编码还是音频编码
    private boolean isVideoEncoder;

    private boolean isPlatformQcom = false;
    private boolean isPlatformHisi = false;

    /**
     * Each instance queries MediaCodecPlatform, which caches the encoder name in a static field
     * after the first successful lookup.
     */
    protected MediaCodecEncoder() {
        isPlatformQcom = MediaCodecPlatform.isQcom();
        isPlatformHisi = MediaCodecPlatform.isHisiK3V6();
    }

    /**
     * Clears both flags, so getOutputFormat returns null and onDataReceive returns -1 after run()
     * ends; mEncoder itself is not set to null.
     */
    private void release() {
        isStarted = false;
        isInitialized = false;
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
        }
    }

    /**
     * Releases only the input surface and clears the flag; unlike the decoder, it does not cascade
     * to the receiver, and run() does not call it.
     */
    @Override
    public int destroyEgl() {
        if (mInputSurface != null) {
            mInputSurface.release();
        }
        isOpenglInitialized = false;
        return 0;
    }

    protected MediaFormat getOutputFormat() {
        MediaFormat mediaFormat = null;
        if (isInitialized && mEncoder != null) {
            mediaFormat = mEncoder.getOutputFormat();
        }
        return mediaFormat;
    }

    /**
     * Creates and configures an encoder for the format's MIME type; the two branches differ only
     * in the thread name. Returns -1000000 if no codec can be created, or -7 if configure rejects
     * the format, in which case the codec is released and the object stays uninitialized, so init
     * may be called again. Once initialized, later calls return 0 and do nothing.
     */
    protected int init(MediaFormat format) {
        int ret = 0;
        if (!isInitialized) {
            // 此编码线程是否为视频
            boolean isVideo = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
            Log.e("MediaCodecEncoder", format.toString());
            if (!isVideo) {
                try {
                    mEncoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
                    mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                } catch (IOException e) {
                    // mThreadName is still null on the first init; the "" + turns a null exception
                    // message into text before logging.
                    Log.e(mThreadName, "" + e.getMessage());
                    ret = -1000000;
                    return ret;
                } catch (IllegalArgumentException e) {
                    Log.e(mThreadName, "" + e.getMessage());
                    mEncoder.release();
                    mEncoder = null;
                    return -7;
                }
                mThreadName = "MediaCodecEncoder_Audio";
            } else {
                try {
                    mEncoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
                    mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                } catch (IOException e) {
                    Log.e(mThreadName, "" + e.getMessage());
                    ret = -1000000;
                    return ret;
                } catch (IllegalArgumentException e) {
                    Log.e(mThreadName, "" + e.getMessage());
                    mEncoder.release();
                    mEncoder = null;
                    return -7;
                }
                mThreadName = "MediaCodecEncoder_Video";
            }
            // The statistics object is created on each successful init and is named after the
            // thread.
            mStatistics = new MediaDataStatistics(mThreadName);
            Log.i(mThreadName, "Encoder format : " + format.toString());
            isVideoEncoder = isVideo;
            isInitialized = true;
        }
        return ret;
    }

    /**
     * Creates the codec's input surface, makes its EGL context current on the calling thread, and
     * then flags it under mWaitOpenGL, which lets run() go on to start the encoder. It
     * dereferences mEncoder, so it needs a successful video init first.
     */
    @Override
    public int initEgl() {
        // 只有视频编码要用OpenGL
        mInputSurface = new InputSurface(mEncoder.createInputSurface());
        mInputSurface.makeCurrent();
        synchronized (mWaitOpenGL) {
            isOpenglInitialized = true;
            mWaitOpenGL.notifyAll();
        }
        return 0;
    }

    /**
     * Returns -1 if not initialized, -1000000 if interrupted while waiting for the thread, -9 if
     * an input buffer times out, and otherwise 0.
     */
    @Override
    public int onDataReceive(MediaCodec.BufferInfo info, ByteBuffer buffer,
            StreamType streamType) {

        int ret = 0;

        // 是否已经初始化
        if (!isInitialized) {
            Log.w(mThreadName, "Encoder not initialized!");
            ret = -1;
            return ret;
        }

        // 等待编码线程起来
        if (!isStarted) {
            try {
                synchronized (mStartSync) {
                    while (!isStarted) {
                        Log.i(mThreadName, "Wait for Enc Start");
                        mStartSync.wait(ENC_IN_TIMEOUT_USEC);
                    }
                    Log.i(mThreadName, "Enc Started");
                }
            } catch (InterruptedException e) {
                Log.e(mThreadName, e.getMessage());
                ret = -1000000;
                return ret;
            }
        }

        // Splits the audio buffer across as many codec input buffers as it needs, each queued with
        // the same timestamp and flags; for example, 8192 bytes and 4096-byte input buffers give
        // two chunks of 4096.
        if (!isVideoEncoder) {
            if (isPlatformQcom) {
                // If the buffer is already drained (position equals limit), the loop never runs
                // and nothing is queued, not even an end-of-stream flag.
                while (buffer.limit() > buffer.position()) {
                    // 获取一个可用BufferID
                    int inBufferId = mEncoder.dequeueInputBuffer(ENC_IN_TIMEOUT_USEC);
                    if (inBufferId >= 0) {
                        ByteBuffer inBuffer = mEncoder.getInputBuffer(inBufferId);
                        int putSize = 0;
                        if (inBuffer != null && buffer != null) {
                            // clear() sets position to 0 and limit to capacity, so the whole input
                            // buffer is free to fill.
                            inBuffer.clear();
                            // 将填写好的buffer放入队列
                            if ((buffer.limit() - buffer.position())
                                    > (inBuffer.limit() - inBuffer.position())) {
                                // 一帧长度大于编码器输入块，逐字节填满当前块
                                for (int i = inBuffer.position(); i < inBuffer.limit(); i++) {
                                    inBuffer.put(buffer.get());
                                }
                                // No flip is needed because limit still equals capacity after the
                                // byte loop, so a 4096-byte buffer queues 4096 bytes.
                                putSize = inBuffer.limit();
                            } else {
                                // The remainder fits, so put drains the source and flip sets limit
                                // to the bytes written; for example, 1000 remaining bytes give a
                                // putSize of 1000.
                                inBuffer.put(buffer);
                                inBuffer.flip();
                                putSize = inBuffer.limit();
                            }
                        }
                        mEncoder.queueInputBuffer(inBufferId, 0, putSize,
                                info.presentationTimeUs, info.flags);
                        // With end of stream set, the loop stops after the first chunk, and any
                        // bytes left in the source are not queued.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.i(mThreadName, "EncIn, End Of Stream");
                            break;
                        }
                    } else {
                        // 异常记录
                        Log.w(mThreadName, "DequeueInputBuffer Time Out!");
                        // Chunks queued earlier in this call stay queued; the rest of the source
                        // is left unconsumed.
                        ret = -9;
                        break;
                    }
                }
            } else {
                // 非高通平台
                while (buffer.limit() > buffer.position()) {
                    // 获取一个可用BufferID
                    int inBufferId = mEncoder.dequeueInputBuffer(ENC_IN_TIMEOUT_USEC);
                    if (inBufferId >= 0) {
                        ByteBuffer inBuffer = mEncoder.getInputBuffer(inBufferId);
                        int putSize = 0;
                        if (inBuffer != null && buffer != null) {
                            inBuffer.clear();
                            // 将填写好的buffer放入队列
                            if ((buffer.limit() - buffer.position())
                                    > (inBuffer.limit() - inBuffer.position())) {
                                // Moves inBuffer.limit() bytes, which is its capacity after
                                // clear(), in one bulk copy through a temporary array.
                                byte[] array = new byte[inBuffer.limit()];
                                buffer.get(array);
                                inBuffer.put(array);
                            } else {
                                inBuffer.put(buffer);
                            }
                            // In both branches, flip sets limit to the number of bytes written,
                            // which becomes the queued size.
                            inBuffer.flip();
                            putSize = inBuffer.limit();
                        }
                        mEncoder.queueInputBuffer(inBufferId, 0, putSize,
                                info.presentationTimeUs, info.flags);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.i(mThreadName, "EncIn, End Of Stream");
                            break;
                        }
                    } else {
                        // 异常记录
                        Log.w(mThreadName, "DequeueInputBuffer Time Out!");
                        ret = -9;
                        break;
                    }
                }
            }
        } else {
            // 如果是最后一帧设置结束标记
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.i(mThreadName, "EncIn, End Of Stream");
                mEncoder.signalEndOfInputStream();
            } else {
                // 转换纳秒
                mInputSurface.setPresentationTime(info.presentationTimeUs * ONE_THOUSAND_LONG);
                mInputSurface.swapBuffers();
            }
        }
        return ret;
    }

    @Override
    public void run() {
        if (isVideoEncoder) {
            // The wait has no timeout. If it is interrupted, the exception is logged and the
            // encoder starts anyway.
            try {
                synchronized (mWaitOpenGL) {
                    while (!isOpenglInitialized) {
                        mWaitOpenGL.wait();
                    }
                }
            } catch (InterruptedException e) {
                Log.e(mThreadName, e.getMessage());
            }
        }

        // 开始编码
        mEncoder.start();

        // 设置编码线程开始
        synchronized (mStartSync) {
            // Releases feeders that are blocked in onDataReceive.
            isStarted = true;
            mStartSync.notifyAll();
        }

        while (!isInterrupted) {
            MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
            int outBufferId = mEncoder.dequeueOutputBuffer(outInfo, ENC_OUT_TIMEOUT_USEC);
            boolean isEndOfStream = false;

            if (outBufferId >= 0) {
                if ((outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.i(mThreadName, "EncOut, End Of Stream");
                    isEndOfStream = true;
                }
            } else if (outBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 如果拿不到Buffer，就重拿，一般是没有Stream塞进来
                Log.w(mThreadName, "No output right now, try again later");
                continue;
            } else if (outBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // 这里会回调编码输出格式
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.i(mThreadName, "Output Format change : " + newFormat.toString());
                // 将输出格式通知接收端
                if (mReceiver != null) {
                    mReceiver.setMediaFormat(newFormat);
                }
                continue;
            } else {
                Log.w(mThreadName, "Unexpected status " + outBufferId);
                continue;
            }

            // 取Buffer到Java然后回调出去
            ByteBuffer outBuffer = mEncoder.getOutputBuffer(outBufferId);
            // Narrows the buffer to the encoded bytes; for example, offset 0 and size 1500 give
            // position 0 and limit 1500.
            outBuffer.position(outInfo.offset);
            outBuffer.limit(outInfo.offset + outInfo.size);
            // perf
            mStatistics.frameRateShow();
            if (mReceiver != null) {
                // Retries while the receiver returns nonzero. If the receiver throws
                // IllegalStateException, the flag is set, the buffer below is still released, and
                // the loop ends at its next check.
                try { // 接收端异常时退出循环
                    // Retries until the receiver accepts (returns 0) or stop() interrupts.
                    int ret = -1000000;
                    while (ret != 0 && !isInterrupted) {
                        ret = mReceiver.onDataReceive(outInfo, outBuffer,
                                (isVideoEncoder) ? StreamType.VideoStream : StreamType.AudioStream);
                    }
                } catch (IllegalStateException e) {
                    Log.e(mThreadName, "Remove FFMPEG ----- onDataReceive error:" + e.getMessage());
                    isInterrupted = true;
                }
            }

            // 释放Java层引用
            mEncoder.releaseOutputBuffer(outBufferId, false);

            if (isEndOfStream) {
                break;
            }
        }
        // Only the codec is released here; the input surface is left to destroyEgl.
        release();
    }

    @Override
    public int setMediaFormat(MediaFormat format) {
        return 0;
    }

    /**
     * Starts run() on a new thread; returns -1000000 if init has not succeeded.
     */
    protected int start() {
        int ret = 0;

        // 判断是否已经初始化
        if (!isInitialized) {
            ret = -1000000;
        } else {
            // 启动编码线程
            synchronized (mLock) {
                mThread = new Thread(this, mThreadName);
                mThread.start();
                Log.i(mThreadName, "Thread Start!");
            }
        }
        return ret;
    }

    /**
     * Sets the interrupt flag under mLock and joins the worker. Returns 0 at once if not
     * initialized, which includes the case where run() has already released the codec, and returns
     * -1000000 if interrupted while joining.
     */
    protected int stop() {
        int ret = 0;
        Log.i(mThreadName, "Enter Stop");
        if (!isInitialized) {
            Log.i(mThreadName, "Leave Stop OK");
        } else {
            synchronized (mLock) {
                isInterrupted = true;
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    Log.e(mThreadName, e.getMessage());
                    ret = -1000000;
                    return ret;
                }
            }
            Log.i(mThreadName, "Leave Stop");
        }
        return ret;
    }
}
