/*
 * Decodes compressed audio or video samples that an upstream sender pushes in through
 * onDataReceive on its own thread, while a worker thread created by start() drains the codec's
 * output and hands each frame to mReceiver. Callers must use the order init, start, then feed
 * samples, then stop; onDataReceive blocks on mStartSync until run() has started the codec. Video
 * output is rendered into an OutputSurface and the receiver gets a null buffer, while audio output
 * buffers are passed on directly. Output at or before the start time is dropped, and later
 * timestamps are shifted down by that time.
 */
package com.huawei.mmedit;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecDecoder extends MediaDataSender implements MediaDataReceiver, Runnable {
    // 解码输入等待超时时间，微秒单位
    private static final long DEC_IN_TIMEOUT_USEC = 1000000;
    // 解码输出等待超时时间，微秒单位
    private static final long DEC_OUT_TIMEOUT_USEC = 500000;
    /**
     * Held by start() while it creates the thread and by stop() while it sets the interrupt flag
     * and joins, so the two never interleave.
     */
    private final Object mLock = new Object();
    /**
     * Monitor that onDataReceive waits on until run() has started the codec and set isStarted
     * under it.
     */
    private final Object mStartSync = new Object();
    // 硬件解码器
    private MediaCodec mDecoder = null;
    // 接收渲染结果
    private OutputSurface mOutputSurface = null;
    // 解码线程
    private Thread mThread = null;
    // 是否初始化
    private boolean isInitialized = false;
    // Decoder线程是否开始
    private boolean isStarted = false;
    // 线程中断标记
    private volatile boolean isInterrupted;
    // 解码线程名
    private String mThreadName;
    // 输出宽度
    private int mOutWidth = 0;
    // 输出高度
    private int mOutHeight = 0;
    // 视频角度
    private int mRotationDegree;
    // Decoder 配置Format
    private MediaFormat mFormat = null;
    // 开始时间(此时间之前的输出被丢弃)
    private long mStartTimeUs = 0;
    // 是否为视频解码器
    private boolean isIsVideoDec;

    protected MediaCodecDecoder() {
    }

    /**
     * Clears both state flags before stopping and releasing the codec, so later onDataReceive
     * calls return -1 and getOutputFormat returns null; mDecoder itself is not set to null. Called
     * at the end of run(), or from stop() when no thread was ever created.
     */
    private void release() {
        isStarted = false;
        isInitialized = false;
        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.release();
        }
    }

    /**
     * Tears down this decoder's surface and then the receiver's EGL state, mirroring run(), which
     * initialises the receiver's EGL before its own; always returns 0.
     */
    @Override
    public int destroyEgl() {
        if (mOutputSurface != null) {
            mOutputSurface.release();
        }
        if (mReceiver != null) {
            mReceiver.destroyEgl();
        }
        return 0;
    }

    /**
     * Returns null before a successful init and after release() has cleared isInitialized.
     */
    protected MediaFormat getOutputFormat() {
        MediaFormat mediaFormat = null;
        if (isInitialized && mDecoder != null) {
            mediaFormat = mDecoder.getOutputFormat();
        }
        return mediaFormat;
    }

    /**
     * Only acts while uninitialized, so a repeated call returns 0 and changes nothing. Audio
     * codecs are configured here without a surface, but video codecs only record size, rotation
     * and format, because they must be configured with the surface that initEgl creates later on
     * the worker thread. Returns -1000000 if no codec can be created for the MIME type.
     */
    protected int init(MediaFormat format, int width, int height, int rotationDegree,
            long startTimeUs) {
        int ret = 0;

        // 是否已经初始化
        if (!isInitialized) {
            // 获取mime类型
            String mime = format.getString(MediaFormat.KEY_MIME);
            // 创建HWCodec
            try {
                mDecoder = MediaCodec.createDecoderByType(mime);
                if (mime.startsWith("audio/")) {
                    mDecoder.configure(format, null, null, 0 /* Decoder */);
                    isIsVideoDec = false;
                    mFormat = format;
                    mThreadName = "MediaCodecDecoder_Audio";
                } else if (mime.startsWith("video/")) {
                    mOutWidth = width;
                    mOutHeight = height;
                    mRotationDegree = rotationDegree;
                    mFormat = format;
                    isIsVideoDec = true;
                    mThreadName = "MediaCodecDecoder_Video";
                }
            } catch (IOException e) {
                Log.e(mThreadName, e.getMessage());
                ret = -1000000;
                return ret;
            }
            // run() drops any output whose presentation time is not greater than this value, and
            // subtracts it from the timestamps it forwards.
            mStartTimeUs = startTimeUs;
            isInterrupted = false;
            isInitialized = true;
        }
        return ret;
    }

    @Override
    public int initEgl() {
        // run() calls this on the decoding thread before mDecoder.start(), since a video codec has
        // to be configured with its output surface before it can be started.
        mOutputSurface = new OutputSurface(mOutWidth, mOutHeight, mRotationDegree);
        mDecoder.configure(mFormat, mOutputSurface.getSurface(), null, 0 /* Decoder */);
        return 0;
    }

    /**
     * Runs on the caller's thread and queues one compressed sample. Returns -1 if not initialized,
     * -1000000 if interrupted while waiting for the thread, -9 if no input buffer frees up within
     * DEC_IN_TIMEOUT_USEC, and otherwise 0.
     */
    @Override
    public int onDataReceive(MediaCodec.BufferInfo info, ByteBuffer buffer,
            StreamType streamType) {

        int ret = 0;
        // 是否已经初始化
        if (!isInitialized) {
            Log.w(mThreadName, "Decoder not initialized!");
            ret = -1;
            return ret;
        }

        // 等待解码线程起来
        if (!isStarted) {
            // The loop re-checks isStarted after each timed wait, so a timeout or spurious wakeup
            // simply waits again.
            try {
                synchronized (mStartSync) {
                    while (!isStarted) {
                        Log.i(mThreadName, "Wait for Dec Start");
                        mStartSync.wait(DEC_IN_TIMEOUT_USEC);
                    }
                    Log.i(mThreadName, "Dec Started");
                }
            } catch (InterruptedException e) {
                Log.e(mThreadName, e.getMessage());
                ret = -1000000;
                return ret;
            }
        }

        // 获取一个可用BufferID
        int inBufferId = mDecoder.dequeueInputBuffer(DEC_IN_TIMEOUT_USEC);
        if (inBufferId >= 0) {
            ByteBuffer inBuffer = mDecoder.getInputBuffer(inBufferId);
            // End of stream is recognised only when flags equal BUFFER_FLAG_END_OF_STREAM exactly;
            // the caller's size is then set to 0, so the codec receives an empty buffer that
            // carries only the flag.
            if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                info.size = 0;
                Log.i(mThreadName, "DecIn, End Of Stream");
            } else if (inBuffer != null && buffer != null) {
                // Copies from the source's position to its limit; the queued length is taken from
                // info.size, not from the number of bytes copied.
                inBuffer.put(buffer);
            }
            // 将填写好的buffer放入队列
            mDecoder.queueInputBuffer(inBufferId, 0, info.size,
                    info.presentationTimeUs, info.flags);
        } else { // 失败条件 inBufferId < 0
            // 异常记录
            Log.w(mThreadName, "DequeueInputBuffer Time Out!");
            ret = -9;
        }
        return ret;
    }

    /**
     * Worker loop: for video it sets up EGL on this thread, then starts the codec, wakes blocked
     * feeders, drains output until end of stream or interrupt, and finally tears down EGL and
     * releases the codec.
     */
    @Override
    public void run() {
        if (isIsVideoDec) {
            if (mReceiver != null) {
                mReceiver.initEgl();
            }
            initEgl();
        }
        // Both kinds of codec are configured by now: audio in init, video in initEgl just above.
        mDecoder.start();
        // 设置解码线程开始
        synchronized (mStartSync) {
            isStarted = true;
            mStartSync.notifyAll();
        }

        // isInterrupted is volatile so that stop() can end this loop; each dequeue waits at most
        // DEC_OUT_TIMEOUT_USEC, so the flag is re-read at least every half second.
        while (!isInterrupted) {
            MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
            int outBufferId = mDecoder.dequeueOutputBuffer(outInfo, DEC_OUT_TIMEOUT_USEC);
            boolean isEndOfStream = false;

            // Negative ids are status codes with no buffer to release. A format change is only
            // logged here; it is not forwarded to the receiver.
            if (outBufferId < 0) {
                if (outBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // 如果拿不到Buffer，就重拿，一般是没有Stream塞进来
                    Log.w(mThreadName, "No output right now, try again later");
                } else if (outBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mDecoder.getOutputFormat();
                    Log.i(mThreadName, "Output Format change : " + newFormat.toString());
                } else {
                    Log.w(mThreadName, "Unexpected status " + outBufferId);
                }
                continue;
            }

            // 最后一帧依然要拉流，这样不影响后面的流程
            if ((outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.i(mThreadName, "DecOut, End Of Stream");
                isEndOfStream = true;
            }

            if (isIsVideoDec) {
                // 最后一帧要输出
                boolean doRender = outInfo.size != 0 && outInfo.presentationTimeUs > mStartTimeUs;
                mDecoder.releaseOutputBuffer(outBufferId, doRender);
                if (doRender) {
                    mOutputSurface.awaitNewImage();
                    mOutputSurface.drawImage();
                }
                // Forwards frames after the start time, and the end-of-stream buffer even if it
                // falls earlier. Video passes a null buffer because the picture went through the
                // surface.
                if ((outInfo.presentationTimeUs > mStartTimeUs || isEndOfStream)
                        && mReceiver != null) {
                    // 减掉开始时间
                    if (outInfo.presentationTimeUs > mStartTimeUs) {
                        // For example, a start of 2000000 and a frame at 2040000 give 40000. An
                        // end-of-stream buffer at or before the start keeps its timestamp.
                        outInfo.presentationTimeUs -= mStartTimeUs;
                    }
                    // Retries until the receiver returns 0 or stop() sets isInterrupted; a nonzero
                    // result after the loop means it was stopped while the receiver was still
                    // refusing.
                    int ret = -1000000;
                    while (ret != 0 && !isInterrupted) {
                        // 回调发送数据
                        ret = mReceiver.onDataReceive(outInfo, null, StreamType.VideoStream);
                    }
                    if (ret != 0) {
                        Log.e(mThreadName, "Video onDataReceive error!");
                    }
                }
            } else {
                // This buffer is only valid until releaseOutputBuffer below, so the receiver may
                // use it only during its own call.
                ByteBuffer outBuffer = mDecoder.getOutputBuffer(outBufferId);
                if ((outInfo.presentationTimeUs > mStartTimeUs || isEndOfStream)
                        && mReceiver != null) {
                    // 减掉开始时间
                    if (outInfo.presentationTimeUs > mStartTimeUs) {
                        outInfo.presentationTimeUs -= mStartTimeUs;
                    }
                    int ret = -1000000;
                    while (ret != 0 && !isInterrupted) {
                        // 回调发送数据
                        ret = mReceiver.onDataReceive(outInfo, outBuffer, StreamType.AudioStream);
                    }
                    if (ret != 0) {
                        Log.e(mThreadName, "Audio onDataReceive error!");
                    }
                }
                mDecoder.releaseOutputBuffer(outBufferId, false);
            }
            if (isEndOfStream) {
                break;
            }
        }
        // Destroys EGL on the same thread that created it in initEgl.
        if (isIsVideoDec) {
            destroyEgl();
        }
        release();
    }

    /**
     * Ignores the format from upstream and always returns 0.
     */
    @Override
    public int setMediaFormat(MediaFormat format) {
        return 0;
    }

    /**
     * Starts run() on a new thread named by init; returns -1000000 if init has not succeeded.
     */
    protected int start() {
        int ret = 0;

        // 判断是否已经初始化
        if (!isInitialized) {
            ret = -1000000;
        } else {
            // 启动解码线程
            synchronized (mLock) {
                mThread = new Thread(this, mThreadName);
                mThread.start();
                Log.i(mThreadName, "Thread Start!");
            }
        }
        return ret;
    }

    /**
     * Blocks until run() has finished and released the codec; a codec never started is released
     * at once.
     */
    protected int stop() {
        int ret = 0;

        Log.i(mThreadName, "Enter Stop");
        // Returns 0 here once run() has finished, because release() clears isInitialized.
        if (!isInitialized) {
            Log.w(mThreadName, "Leave Stop");
        } else {
            synchronized (mLock) {
                // Setting the flag ends run()'s drain loop and the receiver retry loops within one
                // dequeue timeout.
                isInterrupted = true;
                if (mThread == null) {
                    // never started: the codec is released here, as run() would have done
                    release();
                    return ret;
                }
                try {
                    // Returns -1000000 if this thread is interrupted while waiting; the worker
                    // then still owns the codec.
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
