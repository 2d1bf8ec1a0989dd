/*
 * Decodes evenly spaced video frames into JPEG thumbnail files in a cache directory, with one
 * decoder per source path and at most a fixed number of paths decoding at once.
 * enqueueThumbnailTask ignores a path that is already queued, puts a new task in the active list,
 * parks the oldest active task when the list is full, and starts decodeThumbnails on a
 * ThreadManager worker. The worker feeds samples from an extractor into a MediaCodec that renders
 * to an off-screen surface, saves one bitmap per interval, and reports each file through the
 * task's SdkMarker. When a run ends, wakeWaitTask frees its slot and restarts the oldest parked
 * task, which resumes from the timestamp where it stopped. stopTask cancels a path by raising its
 * force-stop flag or by removing it from the waiting queue.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.ResourceMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.LogHelper;
import com.huawei.hms.videoeditor.sdk.render.SdkMarker;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * class are used to  control codec resources
 *
 */
public final class ThumbnailCodecPool {
    /**
     * Tasks that hold, or are about to hold, a decoder. Callers and worker threads change this
     * list concurrently, and CopyOnWriteArrayList lets each loop iterate over a snapshot while
     * entries are added or removed.
     */
    private final CopyOnWriteArrayList<ThumbnailTask> activeTasks = new CopyOnWriteArrayList<>();
    /**
     * Parked tasks in arrival order; wakeWaitTask always resumes the head of this list first.
     */
    private CopyOnWriteArrayList<ThumbnailTask> waitingTasks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList finishedTasks = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList spareTasks = new CopyOnWriteArrayList();

    /**
     * The hash code is appended so that log lines from different pool instances can be told apart.
     */
    private String buildLogTag() {
        return StringBuilders.create("ThumbnailCodecPool").append(hashCode()).toString();
    }

    /**
     * Per-path decode state shared between the enqueuing thread and the worker thread; the flags
     * running, waiting and forceStopRender are how the two sides signal each other.
     */
    public static final class ThumbnailTask {
        private String path;
        private boolean running;
        private boolean waiting;
        private SdkMarker callback;
        /**
         * Thumbnail timestamps already collected when the task was parked, handed back to
         * decodeThumbnails on resume so the final list also covers the earlier frames.
         */
        private ArrayList<Long> waitingTimes;
        /**
         * Set by stopTask; the decode loop checks it before each step and stops.
         */
        private CodecOutputSurface.ForceStopRender forceStopRender = new CodecOutputSurface.ForceStopRender();
        private int width;

        private int height;

        /**
         * Microsecond position compared against presentationTimeUs; the worker moves it forward to
         * each kept frame, so a parked and resumed task continues from its last frame.
         */
        private long startTime;

        private long duration;

        /**
         * Gap between thumbnails in microseconds, because the enqueue step multiplies the
         * space_time parameter by 1000.
         */
        private long spaceTime;

        private String cacheDir;
        private ThumbnailTask() {
        }
    }

    public static final class ThumbnailCodecPoolHolder {
        /**
         * Created eagerly when the holder class is first loaded, so getInstance never returns
         * null.
         */
        private static ThumbnailCodecPool instance = new ThumbnailCodecPool();

        public static ThumbnailCodecPool getInstance() {
            return instance;
        }
    }

    /**
     * Entry point for callers. A path that is already active or waiting is ignored, and the second
     * request's callback receives nothing. Otherwise a task is built from param, added to the
     * active list, and decoded asynchronously.
     */
    public final void enqueueThumbnailTask(String path, long startTime, HashMap param, ArrayList<Long> waitingTimes, String cacheDir, SdkMarker callback) {
        // CopyOnWriteArrayList accepts nulls, so both scans stop at the first null entry rather
        // than dereferencing it.
        for (ThumbnailTask task : activeTasks) {
            if (task == null) {
                break;
            }
            // Duplicates are found by exact path match.
            if (task.path.equals(path)) {
                SmartLog.d("ThumbnailCodecPool", "Same Path,No Codec Created");
                return;
            }
        }
        for (ThumbnailTask task : waitingTasks) {
            if (task == null) {
                break;
            }
            if (task.path.equals(path)) {
                SmartLog.e("ThumbnailCodecPool", "Same Path,No Codec Created");
                return;
            }
        }
        ThumbnailTask thumbnailTask = new ThumbnailTask();
        thumbnailTask.path = path;
        thumbnailTask.startTime = startTime;
        thumbnailTask.duration = -1L;
        // Casting a map value straight to long or int unboxes it, so space_time must be stored as
        // a Long and width and height as Integers; any other type throws ClassCastException, and a
        // missing key throws NullPointerException.
        thumbnailTask.spaceTime = (long) param.get("space_time") * 1000L;
        thumbnailTask.height = (int) param.get("width");
        thumbnailTask.width = (int) param.get("height");
        thumbnailTask.cacheDir = cacheDir;
        thumbnailTask.callback = callback;
        // At most six tasks decode at once; the oldest active one is parked in the waiting list.
        if (activeTasks.size() >= 6) {
            if(!activeTasks.isEmpty()) {
                ThumbnailTask clearTask = activeTasks.get(0);
                // Setting waiting makes that task's worker leave its loop, release the decoder and
                // save its collected times, without waking any other task, since its slot is being
                // handed to the new task.
                clearTask.waiting = true;
                waitingTasks.add(clearTask);
                activeTasks.remove(clearTask);
            }
        }
        activeTasks.add(thumbnailTask);
        decodeThumbnails(thumbnailTask, waitingTimes);
    }

    /**
     * Runs the whole decode on a worker thread. The order is: read metadata, open the extractor,
     * size the surface, create the decoder, loop over input and output buffers, release, then
     * report success, failure or parking. task.running marks the span during which the codec
     * resources exist.
     */
    private void decodeThumbnails(@NonNull ThumbnailTask task, ArrayList<Long> waitingTimes) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ThumbnailData thumbnailData;
                IHmcExtractor mMediaExtractor = null;
                CodecOutputSurface mOutputSurface = null;
                MediaCodecWrapper thumbnailDecoderWrapper = null;
                // The early exits up to the MIME check return without any callback.
                if (task == null) {
                    return;
                }
                if (TextUtils.isEmpty(task.path)) {
                    return;
                }
                MediaInfoExtractor mediaInfoExtractor = MediaInfoMgr.getInstance().getExtractor(task.path);
                MediaMetaInfo info = null;
                if (mediaInfoExtractor != null) {
                    info = mediaInfoExtractor.getMediaMetaInfo();
                }
                if (info == null) {
                    return;
                }
                String mime = info.getMineType(500L);
                int originVideoHeight = info.getHeight(500L);
                int originVideoWidth = info.getWidth(500L);
                int rotate =
                    MathUtils.getMaxNumber(info.getRotation(500L), 0);
                long durationMs = info.getDurationMs(500L);
                if (mime == null) {
                    SmartLog.e(ThumbnailCodecPool.getLogTag(ThumbnailCodecPool.this), "Wrong MIME -- IS Null,Can Not Get Thumbnail");
                    return;
                }

                // For rotation 0 or 180 the reported height and width are exchanged; for other
                // rotations they stay as reported.
                if (rotate == 0 || rotate == 180) {
                    int tmp = originVideoHeight;
                    originVideoHeight = originVideoWidth;
                    originVideoWidth = tmp;
                }
                try {
                    SmartLog.d(ThumbnailCodecPool.getLogTag(ThumbnailCodecPool.this), "real codec Thumbnail --->" + task.startTime + "----->" + task.path);
                    // If an earlier run of the same task has not yet cleared this flag, the new
                    // run returns at once so one task never owns two decoders.
                    if (task.running) {
                        SmartLog.e("ThumbnailCodecPool", "Wrong Request: Current Is Running");
                        return;
                    }
                    task.running = true;
                    thumbnailData = new ThumbnailData();
                    thumbnailData.decodeSpaceTime = task.spaceTime;
                    ThumbnailData.Thumbnails thumbnails = new ThumbnailData.Thumbnails();
                    ArrayList<ThumbnailData.Thumbnails> clip = new ArrayList<>();
                    clip.add(thumbnails);
                    thumbnailData.thumbnails = clip;
                    thumbnails.spaceTime = task.spaceTime;
                    thumbnails.thumbnailTimes = new ArrayList<>();
                    thumbnails.success = false;
                    // Times carried over from a parked run are added first, so addThumbnailTime
                    // can skip frames that the resumed run decodes again.
                    if (waitingTimes != null) {
                        thumbnails.thumbnailTimes.addAll(waitingTimes);
                    }
                    mMediaExtractor = HmcExtractorFactory.createExtractor(task.path);
                    mMediaExtractor.setDataSource(task.path);
                    MediaFormat inputVideoFormat = CodecUtil.getMediaFormat(mMediaExtractor, "video/", true);
                    // A file with no video track fails here, before any surface or decoder exists,
                    // so only the extractor needs to be released.
                    if (inputVideoFormat == null) {
                        SmartLog.e(ThumbnailCodecPool.getLogTag(ThumbnailCodecPool.this), "Wrong Video Format,IS Null");
                        task.running = false;
                        mMediaExtractor.release();
                        if (task.callback != null) {
                            HianalyticsEvent10000.postEvent("1");
                            task.callback.onLoadFail();
                        }
                        wakeWaitTask(task);
                        return;
                    }
                    mMediaExtractor.seekTo(task.startTime, 0);
                    inputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    int mThumbnailWidth;
                    int mThumbnailHeight;
                    // The short side of the output gets the requested size and the long side keeps
                    // the aspect ratio. For example, with originVideoHeight 1920, originVideoWidth
                    // 1080 and task.width 100, the surface is 100 high and (int)(100 / 1080.0 *
                    // 1920) = 177 wide.
                    if (originVideoHeight > originVideoWidth) {
                        mThumbnailHeight = task.width;
                        mThumbnailWidth = (int) ((double) task.width / originVideoWidth * originVideoHeight);
                    } else {
                        mThumbnailWidth = task.height;
                        mThumbnailHeight = (int) ((double) task.height / originVideoHeight * originVideoWidth);
                    }
                    mOutputSurface = new CodecOutputSurface(mThumbnailWidth, mThumbnailHeight);
                    thumbnailDecoderWrapper = VideoDecoderFactory.createDecoder(inputVideoFormat, mOutputSurface.getSurface());
                    if (thumbnailDecoderWrapper == null) {
                        task.running = false;
                        mOutputSurface.release();
                        mMediaExtractor.release();
                        if (task.callback != null) {
                            HianalyticsEvent10000.postEvent("1");
                            new Exception();
                            task.callback.onLoadFail();
                        }
                        wakeWaitTask(task);
                        return;
                    }

                    ResourceMonitor.onDecoderCreated(ThumbnailCodecPool.getLogTag(ThumbnailCodecPool.this));

                    boolean eof = false;
                    long prevTimestampUs;
                    // A negative duration, which is how enqueueThumbnailTask marks it unset, or
                    // one longer than the media is replaced by the media duration.
                    if ((task.duration < 0) || (task.duration > durationMs)) {
                        task.duration = durationMs;
                    }
                    long maxUpdateIntervalUs = 500000L;
                    // The seek can land on a sample after the requested time, so the target steps
                    // back 500 ms until the landed sample is not later than the target or the
                    // target reaches zero. For example, a start of 3,000,000 µs that lands at
                    // 3,200,000 is retried at 2,500,000.
                    if (task.startTime > 0) {
                        prevTimestampUs = task.startTime;
                        mMediaExtractor.seekTo(prevTimestampUs, 0);
                        while (prevTimestampUs > 0 && prevTimestampUs < mMediaExtractor.getSampleTime()) {
                            prevTimestampUs -= maxUpdateIntervalUs;
                            mMediaExtractor.seekTo(prevTimestampUs, 0);
                        }
                    }
                    // The next capture target. A frame is saved once its timestamp reaches this
                    // value, and the target then grows by spaceTime from the target itself rather
                    // than from the frame time.
                    long thumbnailBeginTime = task.startTime;
                    while (!eof) {
                        // Both exits skip the end-of-stream wait; the code after the loop uses the
                        // flags to decide how the run is reported.
                        if (task.forceStopRender.isForceStop()) {
                            break;
                        }
                        if (task.waiting) {
                            break;
                        }
                        // Input step: each free decoder buffer gets the next sample and the
                        // extractor advances. Once no data is left, an empty buffer flagged
                        // END_OF_STREAM is queued so the decoder eventually emits a frame that
                        // carries that flag.
                        int assignedInputBufferIndex = thumbnailDecoderWrapper.getInputBufferIndex();
                        if (assignedInputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = thumbnailDecoderWrapper.getInputBuffer(assignedInputBufferIndex);
                            try {
                                int sampleSize = mMediaExtractor.readSampleData(inputBuffer, 0);
                                if (sampleSize > 0) {
                                    thumbnailDecoderWrapper.queueInputBuffer(assignedInputBufferIndex, sampleSize, mMediaExtractor.getSampleTime(), 0);
                                    mMediaExtractor.advance();
                                } else {
                                    thumbnailDecoderWrapper.queueInputBuffer(assignedInputBufferIndex, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                            } catch (BufferOverflowException | IllegalArgumentException err) {
                                thumbnailDecoderWrapper.queueInputBuffer(assignedInputBufferIndex, 0, mMediaExtractor.getSampleTime(), 0);
                                mMediaExtractor.advance();
                                SmartLog.e("ThumbnailCodecPool", "readSampleData  error buffer size:" + inputBuffer.limit());
                            }
                        }

                        int assignedOutputBufferIndex;
                        MediaCodec.BufferInfo outBufferInfo = new MediaCodec.BufferInfo();
                        assignedOutputBufferIndex = thumbnailDecoderWrapper.dequeueOutputBuffer(outBufferInfo);
                        if (assignedOutputBufferIndex >= 0) {
                            long timestamp = outBufferInfo.presentationTimeUs;
                            if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                eof = true;
                            }
                            // Frames decoded from the earlier sync sample that come before the
                            // start are dropped without rendering. The continue skips the second
                            // end-of-stream check, but eof was already set above it.
                            if (timestamp < task.startTime) {
                                thumbnailDecoderWrapper.releaseOutputBuffer(assignedOutputBufferIndex, false);
                                continue;
                            }
                            // Recorded so that a parked run resumes from this frame rather than
                            // from the original start.
                            task.startTime = outBufferInfo.presentationTimeUs;
                            if (timestamp >= thumbnailBeginTime) {
                                //exist in cache then return from cache
                                if (fileExists(task.cacheDir + File.separator + timestamp + ".cache")) {
                                    // A cached frame is reported with the bare timestamp, while a
                                    // newly written one is reported as timestamp plus ".cache";
                                    // the frame is not rendered, and the target still advances.
                                    addThumbnailTime(thumbnails, outBufferInfo.presentationTimeUs);
                                    if (task.callback != null) {
                                        task.callback.onFileCreated(String.valueOf(timestamp));
                                    }
                                    //release buffer
                                    thumbnailDecoderWrapper.releaseOutputBuffer(assignedOutputBufferIndex, false);
                                    // For example, with spaceTime 1,000,000 and a start of 0, the
                                    // frame at 0 is taken, the target becomes 1,000,000, and the
                                    // next frame taken is the first at or after that.
                                    thumbnailBeginTime += task.spaceTime;
                                    continue;
                                }
                                File cacheFilePath = new File(task.cacheDir);
                                if (!cacheFilePath.exists()) {
                                    boolean directorysCreated = cacheFilePath.mkdirs();
                                    if (!directorysCreated) {
                                        SmartLog.d(ThumbnailCodecPool.getLogTag(ThumbnailCodecPool.this), "Create DB File False ");
                                    }
                                }
                                // Rendering to the surface must come first; awaitFrame then blocks
                                // until the frame arrives, and updateTexImage and drawImage put it
                                // into the image that getSquareBitmap reads.
                                thumbnailDecoderWrapper.releaseOutputBuffer(assignedOutputBufferIndex, true);
                                mOutputSurface.awaitFrame();
                                mOutputSurface.updateTexImage();
                                mOutputSurface.drawImage();
                                String timestampCacheFile = task.cacheDir + File.separator + timestamp + ".cache";
                                Bitmap imgSquare = mOutputSurface.getSquareBitmap();

                                saveBitmap(imgSquare, timestampCacheFile);
                                // The bitmap is recycled right after writing, so each frame's
                                // pixels are freed before the next frame is decoded.
                                imgSquare.recycle();
                                if (task.callback != null) {
                                    task.callback.onFileCreated(timestamp + ".cache");
                                }
                                thumbnailBeginTime += task.spaceTime;
                                addThumbnailTime(thumbnails, outBufferInfo.presentationTimeUs);
                            } else {
                                thumbnailDecoderWrapper.releaseOutputBuffer(assignedOutputBufferIndex, false);
                            }
                            if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                eof = true;
                            }
                        }
                    }
                    SmartLog.e("ThumbnailCodecPool", "prepare release");
                    // running is cleared before the release steps, so an exception raised after
                    // this point, such as an IOException from writeDataToFile, does not make the
                    // catch block release the same resources a second time.
                    task.running = false;
                    mOutputSurface.release();
                    try {
                        thumbnailDecoderWrapper.flush();
                        thumbnailDecoderWrapper.start();
                    } catch (IllegalStateException e) {
                        SmartLog.e("ThumbnailCodecPool", "" + e.getMessage());
                    } finally {
                        thumbnailDecoderWrapper.release();
                        ResourceMonitor.onDecoderReleased(ThumbnailCodecPool.getLogTag(ThumbnailCodecPool.this));
                        mMediaExtractor.release();
                    }
                    // A parked task only saves its times and returns; it must not call
                    // wakeWaitTask, because its active slot was already taken over.
                    if (task.waiting) {
                        task.waitingTimes = new ArrayList<>();
                        task.waitingTimes.addAll(thumbnails.thumbnailTimes);
                        SmartLog.d(ThumbnailCodecPool.getLogTag(ThumbnailCodecPool.this), "codec release and addToWait " + task.path);
                        return;
                    } else if (task.forceStopRender.isForceStop()) {
                        if (task.callback != null) {
                            HianalyticsEvent10000.postEvent("1");
                            new Exception();
                            task.callback.onLoadFail();
                        }
                        wakeWaitTask(task);
                        return;
                    }
                    // Only a run that reached end of stream gets here. The collected timestamps
                    // are written as file_db in the cache directory before onLoadSuccess fires.
                    thumbnails.success = true;
                    FileUtil.writeDataToFile(thumbnailData, task.cacheDir, "file_db");
                    if (task.callback != null) {
                        task.callback.onLoadSuccess();
                    }
                    wakeWaitTask(task);
                } catch (IllegalStateException | IllegalArgumentException | IOException e) {
                    // Codec resources are released only while running is still true, meaning they
                    // were not already freed on the normal path.
                    if (task.running) {
                        if (mOutputSurface != null) {
                            mOutputSurface.release();
                        }
                        if (thumbnailDecoderWrapper != null) {
                            thumbnailDecoderWrapper.release();
                            ResourceMonitor.onDecoderReleased(ThumbnailCodecPool.getLogTag(ThumbnailCodecPool.this));
                        }
                        if (mMediaExtractor != null) {
                            mMediaExtractor.release();
                        }
                    }
                    task.running = false;
                    ExceptionReporter.reportException(e, StringBuilders.create("IO Exception : "), "ThumbnailCodecPool");
                    if (task.callback != null) {
                        HianalyticsEvent10000.postEvent("1");
                        new Exception();
                        task.callback.onLoadFail();
                    }
                    wakeWaitTask(task);
                }
            }
        });
    }

    /**
     * Checks only that the path exists, not that the file is complete or readable.
     */
    private Boolean fileExists(String file) {
        return new File(file).exists();
    }

    /*
     * Moves the first waiting task back into the active list in place of the finished one and restarts it
     */
    private void wakeWaitTask(ThumbnailTask clearTask) {
        SmartLog.d(buildLogTag(), StringBuilders.create("start wakeWaitTask ").append(waitingTasks.size()).toString());
        // Removing a task that stopTask already removed has no effect, so this is correct whether
        // the run finished or was cancelled.
        activeTasks.remove(clearTask);
        if (!waitingTasks.isEmpty()) {
            ThumbnailTask task = waitingTasks.get(0);
            SmartLog.d(buildLogTag(), StringBuilders.create("wakeWaitTask---->").append(task.path).toString());
            task.waiting = false;
            waitingTasks.remove(task);
            activeTasks.add(task);
            // The resumed run starts from the task's advanced startTime and is seeded with the
            // times it had collected before it was parked.
            decodeThumbnails(task, task.waitingTimes);
        }
    }

    /**
     * Linear duplicate check; the list keeps the order in which frames were taken.
     */
    private void addThumbnailTime(ThumbnailData.Thumbnails thumbnails, long timeUs) {
        if (!thumbnails.thumbnailTimes.contains(timeUs)) {
            thumbnails.thumbnailTimes.add(timeUs);
        }
    }

    /**
     * Writes JPEG at quality 20. A missing directory or path only logs a warning, and the stream
     * is closed in every case.
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        OutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
        } catch (FileNotFoundException e) {
            SmartLog.w("ThumbnailCodecPool", "Create Bitmap Filed");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtils.logIoError(e, "", "ThumbnailCodecPool");
                }
            }
        }
    }

    /**
     * Stop Total task
     */
    public final void stopTask(String path) {
        // A null path does nothing. Otherwise only the first match in the active list, then in the
        // waiting list, is cancelled.
        if (path == null) {
            return;
        }
        for (ThumbnailTask task : activeTasks) {
            // Paths match exactly here, as in the check used when enqueuing.
            if (task.path.equals(path)) {
                if (task.running) {
                    // A running task is told to stop and its worker later frees the decoder and
                    // calls wakeWaitTask; removal here frees the slot at once.
                    task.forceStopRender.setForceStop(true);
                }
                activeTasks.remove(task);
                return;
            }

        }
        for (ThumbnailTask task : waitingTasks) {
            if (task.path.equals(path)) {
                // A waiting task holds no decoder once its worker has returned, so removing it
                // from the queue is enough to keep it from resuming.
                waitingTasks.remove(task);
                return;
            }
        }
        CommonUtils.log("codec interrupted = ", path, buildLogTag());
    }

    /**
     * Lets the anonymous Runnable inside decodeThumbnails build the instance-specific tag for the
     * pool that owns it.
     */
    private static String getLogTag(ThumbnailCodecPool cls) {
        return cls.buildLogTag();
    }
}
