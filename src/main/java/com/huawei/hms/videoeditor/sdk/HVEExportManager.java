/*
 * Exports an editor's timeline to a video file by cutting it into time segments and encoding them
 * in parallel, then merging the parts. exportVideo checks the inputs and the free disk space,
 * works out the thread and segment counts, and fills taskQueue with one ExportTask per segment. It
 * then submits threadNum runners to HveCachedPool, and each finished segment submits the next one.
 * Task 0 uses the caller's editor and later tasks use editors rebuilt from a data project; all of
 * them are kept in editors. ExportSession adds up per-segment progress, merges the segments when
 * there is more than one or a cover image, and reports to HVEExportVideoCallback. The static
 * accessors expose the private state to code outside the class.
 */
package com.huawei.hms.videoeditor.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.muxer.HmcMediaMuxer;
import com.huawei.hms.videoeditor.sdk.hianalytics.export.ExportProgressLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10002;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11002;
import com.huawei.hms.videoeditor.sdk.render.ComplexityCalculator;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.ExportResultChecker;
import com.huawei.hms.videoeditor.sdk.render.LogWrapper;
import com.huawei.hms.videoeditor.sdk.render.RecorderEngine;
import com.huawei.hms.videoeditor.sdk.render.SegmentMerger;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.MemoryInfoUtil;
import com.huawei.hms.videoeditor.sdk.util.ProjectUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Export Video.
 */
public class HVEExportManager {
    private static final String TAG = "ExportManager";

    /**
     * cache path
     */
    private String cachePath;

    /**
     * thread num
     */
    private int threadNum = 2;

    /**
     * split num
     */
    private int splitNum = 2;

    /**
     * editors
     */
    private final CopyOnWriteArrayList<HuaweiVideoEditor> editors = new CopyOnWriteArrayList<>();

    /**
     * task queue
     */
    private ArrayBlockingQueue<ExportTask> taskQueue = new ArrayBlockingQueue<ExportTask>(1);

    /**
     * whether to interrupt
     */
    private boolean interrupted = false;

    /**
     * export analytics event
     */
    public HianalyticsEvent10002 exportEvent;

    /**
     * Created anew by each exportVideo call that gets past validation and the disk check; it
     * receives every segment's progress, completion and error.
     */
    private ExportSession exportSession;

    /**
     * export usage flag, support to set value only once at present
     */
    private boolean exportUsed = false;

    /**
     * Set when exportVideo passes its argument checks; the final log line subtracts it from the
     * current time to give the total cost.
     */
    private long exportStartTime = 0;

    /**
     * Set by setRepeat; when true, calculateThreadNumber returns 1, and the value is passed to
     * each task editor's exportVideo.
     */
    private boolean repeat = false;

    /**
     * Assigned only when task 0 starts in executeTask, so it stays null until then and
     * interruptVideoExport returns early.
     */
    private WeakReference<HuaweiVideoEditor> editorRef;

    /**
     * Surface size of the original editor, recorded by task 0 so that stop, interrupt and finish
     * can call onSurfaceChangedSize back to it.
     */
    private int surfaceWidth;

    private int surfaceHeight;

    /**
     * One-count latch created fresh in exportVideo; executeTask waits on it for up to 10 seconds
     * before a task editor starts encoding.
     */
    private volatile CountDownLatch releaseLatch;

    /**
     * Returns the live list, not a copy, so callers see editors that are added or cleared later.
     */
    public static CopyOnWriteArrayList getEditors(HVEExportManager manager) {
        return manager.editors;
    }

    /**
     * Export video.
     *
     * @param editor Editor
     * @param callback Callback of exports
     * @param exportProperty Export properties, such as frame rate, resolution
     * @param path Video export path
     */
    @KeepOriginal
    public void exportVideo(HuaweiVideoEditor editor, HVEExportVideoCallback callback, HVEVideoProperty exportProperty, String path) {
        // The analytics event is only created for a non-null editor, which is why postResultEvents
        // checks exportEvent for null.
        if (null == editor) {
            SmartLog.e(TAG, "event10002 init failed, editor is null");
        } else {
            exportEvent = new HianalyticsEvent10002();
            exportEvent.setTemplateId(editor.getTemplateId());
            exportEvent.setMaterialList(ProjectUtil.getLocalTemplateMaterialList(editor));
        }
        SmartLog.i(TAG, "start to export video");

        if (editor == null || exportProperty == null || TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "exportVideo: param is invalid");
            if (callback != null) {
                callback.onCompileFailed(5017, "param is invalid");
            }
            HianalyticsEvent10000.postEvent(5017L);
            return;
        }

        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            SmartLog.e(TAG, "exportVideo: timeLine is invalid!");
            if (callback != null) {
                callback.onCompileFailed(5017, "editor is invalid");
            }
            HianalyticsEvent10000.postEvent(5017L);
            return;
        }

        // A manager is single-use: markExportUsed sets this flag once a run completes, and any
        // later call fails here with 5017.
        if (exportUsed) {
            SmartLog.w(TAG, "This Export Is Used , Force Break Export . Please Create New Object");
            if (callback != null) {
                callback.onCompileFailed(5017, "Please Create New Object");
            }
            HianalyticsEvent10000.postEvent(5017L);
            return;
        }
        exportStartTime = System.currentTimeMillis();

        //计算导出线程数，分段数，设置文件路径，临时存储路径
        threadNum = calculateThreadNumber(editor, exportProperty, repeat);
        splitNum = calculateSplitNumber(editor, exportProperty, threadNum);
        // Caps threads at the segment count, for example 2 threads and 1 segment give 1 thread, so
        // no runner starts without a task.
        threadNum = Math.min(threadNum, splitNum);

        // Both sizes are logged in kilobytes by shifting right by 10, for example 2097152 bytes
        // logs as 2048.
        long freeSpace = FileUtil.getDiskRemainSize();
        long needSpace = CodecUtil.getEstimatesExportVideoBytes(exportProperty, timeline.getDuration(),
                exportProperty.getEncodeType() == HVEVideoProperty.EncodeType.ENCODE_H_265);
        SmartLog.i(TAG, "exportVideo duration=" + timeline.getDuration() + " threadNum=" + threadNum
                + " splitNum=" + splitNum + " resolution:" + exportProperty.getWidth() + "/" + exportProperty.getHeight()
                + " size-k:" + (freeSpace >> 10) + "/" + (needSpace >> 10));
        MemoryInfoUtil.logMemoryInfo();

        if (splitNum > 1) {
            // 合并时需要额外一个分段的存储空间
            needSpace = needSpace / splitNum * (splitNum + 1);
        }
        // Fails with 5003 before any session, task or cache folder is created, so nothing has to
        // be undone.
        if (freeSpace < needSpace) {
            SmartLog.e(TAG, "no enough space to export, exporting need " + needSpace
                    + " bytes, but disk has " + freeSpace + " bytes are free only");
            if (callback != null) {
                callback.onCompileFailed(5003, "insufficient disk space");
            }
            return;
        }

        HVEDataProject project = editor.createDataProject();

        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            SmartLog.e(TAG, "timeLine is null");
            return;
        }

        File externalCacheDir = FileUtil.getExportRootCacheFolder(HVEEditorLibraryApplication.getContext());
        // A missing cache folder only matters when segments are written to cache files; a single
        // segment can still be written straight to the target path.
        if (externalCacheDir == null && splitNum > 1) {
            SmartLog.e(TAG, "shared storage is not currently available !");
            if (callback != null) {
                callback.onCompileFailed(5017, "shared storage is not available");
            }
            HianalyticsEvent10000.postEvent(5017L);
            return;
        }
        cachePath = FileUtil.getExportCacheFolderPath(externalCacheDir);
        // Deletes the target file and the export cache folders left from earlier runs before new
        // segment files are written.
        deleteCacheFolder(path);

        // Example: a 25000 duration split 4 ways gives 6250, aligned by MathUtils to the frame
        // rate, so segment starts fall on frame boundaries.
        long splitTimeMs = MathUtils.normalizedTimestampMs(timeLine.getDuration() / splitNum, exportProperty.getFrameRate());
        SmartLog.i(TAG, "export split time is: " + splitTimeMs);

        // The session must be built after splitNum is final, because its constructor sizes
        // threadTimestamps from splitNum.
        exportSession = new ExportSession(editor, callback, path, exportProperty);
        exportSession.setTotalDuration(timeLine.getDuration());
        int outputWidth = editor.getRenderManager().getWidth();
        int outputHeight = editor.getRenderManager().getHeight();

        // The latch is created before the resource-clearing task is submitted, so executeTask
        // never reads a latch from an earlier call.
        releaseLatch = new CountDownLatch(1);
        HveCachedPool.submit("clearResourcesBeforeExport", new ExportCompletionTask(this, editor));
        String coverImagePath = exportProperty.getExportCoverImagePath();
        // The capacity equals splitNum, so the add calls in the loop below never exceed the
        // queue's capacity.
        ArrayBlockingQueue<ExportTask> queue = new ArrayBlockingQueue<ExportTask>(splitNum);
        for (int i = 0; i < splitNum; i++) {
            String cachePath = "";
            ExportTask task = new ExportTask(editor, i, exportProperty, project,
                    new ExportTaskListener(exportSession, i));
            // Each segment starts at a multiple of splitTimeMs; the last one ends at the timeline
            // duration floored to a frame, so any remainder goes to it.
            task.startMs = i * splitTimeMs;
            if (i == splitNum - 1) {
                task.endMs = MathUtils.floorTimestampMs(timeLine.getDuration(), exportProperty.getFrameRate());
            } else {
                // Ends one frame step before the next segment's start, so frames next to each
                // other are not encoded twice.
                task.endMs = MathUtils.previousNormalizedTimestampMs((i + 1) * splitTimeMs, exportProperty.getFrameRate());
            }

            // With one segment and no cover image no merge is needed, so the task writes straight
            // to the final path; otherwise it writes index-numbered cache files that SegmentMerger
            // reads.
            if (splitNum == 1 && coverImagePath.isEmpty()) {
                cachePath = path;
            } else {
                cachePath = this.cachePath + i + ".cache";
            }
            task.outputPath = cachePath;
            task.width = outputWidth;
            task.height = outputHeight;
            queue.add(task);

            SmartLog.i(TAG, "commit exporting task(" + i + "): time: (" + task.startMs + " - " + task.endMs + ") to task queue");
        }
        // The queue is filled completely before it is published, so runners never see a partly
        // built list of tasks.
        taskQueue = queue;
        // Only threadNum runners start here; onTaskFinished submits one more runner each time a
        // segment completes.
        for (int i = 0; i < threadNum; i++) {
            SmartLog.i(TAG, "export task(" + i + ") async at start time");
            SmartLog.i(TAG, "commit one exporting task to thread pool");
            HveCachedPool.submit("exportOne", new ExportTaskRunner(this));
        }
    }

    /**
     * Returns 1 for any condition that rules out parallel export, such as repeat mode, beauty
     * effects, large frames on low-memory devices, six or more videos at the same time, high
     * complexity, or the device profile. Otherwise it returns at most 2.
     */
    private static int calculateThreadNumber(HuaweiVideoEditor editor, HVEVideoProperty exportProperty, boolean repeat) {
        if (editor.getTimeLine() == null) {
            SmartLog.i(TAG, "calculateThreadNumber invalid parameters");
            return 1;
        }
        // Repeat mode always exports on a single thread.
        if (repeat) {
            return 1;
        }
        if (editor.getTimeLine().isContainsBeautyEffect()) {
            SmartLog.i(TAG, "calculateThreadNumber isContainsBeautyEffect");
            return 1;
        }
        int width = exportProperty.getWidth();
        // large resolutions on low memory devices use a single thread
        if (exportProperty.getHeight() * width >= 8294400 && MemoryInfoUtil.isLowMemoryDevice(6144)) {
            return 1;
        }
        // The highest count of video assets active at the same instant on the timeline; six or
        // more forces a single thread.
        int maxVideoSize = EditorInnerUtils.getMaxVideoAssetSizeAtSameTime(editor.getTimeLine());
        LogWrapper.write("maxVideoSize ", maxVideoSize, TAG);
        if (maxVideoSize >= 6) {
            return 1;
        }
        float maxComplexity = ComplexityCalculator.calculateComplexity(editor);
        SmartLog.i(TAG, "maxComplexity " + maxComplexity);
        // A complexity score of 16 or more, a QCOM device, or a device profile that allows one
        // thread each force a single thread.
        if (maxComplexity >= 16.0F || MemoryInfoUtil.isQCOM()
                || DeviceProfile.getInstance().getExportThreadNum() == 1) {
            return 1;
        }
        // Example: 1000 MB of memory gives 1000 / 700 + 1 = 2 threads, and 500 MB gives 0 + 1 = 1.
        return Math.min(2, (int) (MemoryInfoUtil.getMemorySizeM() / 700L + 1L));
    }

    /**
     * The result is at least threadNum and a multiple of it, except on the early returns of 1,
     * which exportVideo then uses to clamp threadNum.
     */
    private static int calculateSplitNumber(HuaweiVideoEditor editor, HVEVideoProperty exportProperty, int threadNum) {
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "calculateSplitNumber timeLine is null");
            return 1;
        }
        // Timelines under 10000 are not split: 9999 / 10000 + 1 = 1, while 25000 gives 3 and goes
        // on to the size estimate.
        if ((int) (timeLine.getDuration() / 10000L + 1L) <= 1) {
            return 1;
        }
        // Encode color mode 1, logged as HDR, always exports as one segment.
        if (exportProperty.getEncodeColorMode() == 1) {
            SmartLog.i(TAG, "encodeColorMode is hdr, split number is 1");
            return 1;
        }
        // Example: an estimated size of 10000 gives 10000 / 3200 + 1 = 4 segments, and the result
        // is never below threadNum.
        int splitNum = Math.max(threadNum,
                (int) (HVEUtil.getEstimatesExportVideoSize(exportProperty, timeLine.getDuration(),
                        exportProperty.getEncodeType() == HVEVideoProperty.EncodeType.ENCODE_H_265) / 3200L + 1L));
        // round up to a multiple of the thread number
        int remainder = splitNum % threadNum;
        // Example: 5 segments with 2 threads leaves remainder 1, so 1 is added for 6, giving each
        // thread the same number of segments.
        if (remainder != 0) {
            splitNum += threadNum - remainder;
        }
        return splitNum;
    }

    /**
     * interrupt Video Export
     */
    @KeepOriginal
    public synchronized void interruptVideoExport() {
        // Sets the flag that MuxerProgressListener and executeTask read, so both an ongoing merge
        // and a task still starting up notice the interrupt.
        SmartLog.i(TAG, "interruptVideoExport");
        interrupted = true;
        // Clearing the session callback first stops any more progress, finish or failure events
        // from reaching the caller after the interrupt.
        if (exportSession != null) {
            exportSession.clearCallback();
        }
        // Emptying the queue stops runners from taking any segments not yet started.
        taskQueue.clear();
        WeakReference<HuaweiVideoEditor> weakEditor = editorRef;
        // If task 0 has not started yet, no editor has been registered to restore, so the method
        // returns after clearing the queue.
        if (weakEditor == null) {
            SmartLog.i(TAG, "interruptVideoExport weakEditor null return");
            return;
        }
        HuaweiVideoEditor editor = weakEditor.get();
        if (editor != null) {
            // The state machine is paused right away on the calling thread; restoring the surface
            // and interrupting every editor happen later on ThreadManager.
            editor.getStateMachine().pause();
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SmartLog.i(TAG, "interruptVideoExport thread running");
                HuaweiVideoEditor editor = editorRef.get();
                if (editor != null) {
                    HVETimeLine timeline = editor.getTimeLine();
                    editor.setLandScapeExport(false);
                    if (timeline != null) {
                        timeline.setCurrentTime(timeline.getLastDrawTime());
                    }
                    editor.onSurfaceChangedSize(surfaceWidth, surfaceHeight);
                }
                // Locks the same list as executeTask and onTaskFinished, so a task adding its
                // editor does not interleave with this loop.
                synchronized (editors) {
                    for (HuaweiVideoEditor item : editors) {
                        if (item == null) {
                            continue;
                        }
                        item.interruptVideoExport();
                    }
                }
            }
        });
    }

    @KeepOriginal
    public void stopVideoExport() {
        // Restores the original editor's landscape flag, play position and surface size on the
        // calling thread, then stops the task editors asynchronously.
        SmartLog.i(TAG, "stop video export");
        // editorRef is null until task 0 has started, and the editor may also have been garbage
        // collected.
        HuaweiVideoEditor editor = editorRef == null ? null : editorRef.get();
        if (editor != null) {
            HVETimeLine timeline = editor.getTimeLine();
            editor.setLandScapeExport(false);
            if (timeline != null) {
                timeline.setCurrentTime(timeline.getLastDrawTime());
            }
            editor.onSurfaceChangedSize(surfaceWidth, surfaceHeight);
        }

        // Clearing the queue first prevents runners from starting new segments while the editors
        // are stopped.
        taskQueue.clear();
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SmartLog.i(TAG, "stop editor running");
                synchronized (editors) {
                    // The first editor in the list gets stopExport(false) and the others get
                    // stopExport(true); the list is then cleared, so a second call stops nothing.
                    for (int i = 0, size = editors.size(); i < size; i++) {
                        HuaweiVideoEditor item = editors.get(i);
                        if (i == 0) {
                            item.stopExport(false);
                        } else {
                            item.stopExport(true);
                        }
                    }
                    editors.clear();
                }
            }
        });
    }

    /**
     * Static bridge to the private deleteCacheFolder for code outside the class.
     */
    public static void deleteCacheFolder(HVEExportManager manager, String path) {
        manager.deleteCacheFolder(path);
    }

    /**
     * Runs one segment: it picks or builds an editor, registers it in editors, waits on
     * releaseLatch, then starts the editor's export for the task's time range.
     */
    public static void executeTask(HVEExportManager manager, ExportTask task) {
        if (task.editor == null) {
            SmartLog.e(TAG, "invalid export task parameter: config or editor is null");
            return;
        }
        SmartLog.i(TAG, "execute exporting task(" + task.taskIndex + ") start");
        HuaweiVideoEditor taskEditor;
        // Task 0 reuses the caller's editor and records its surface size and a weak reference,
        // which stop, interrupt and finish later use to restore it.
        if (task.taskIndex == 0) {
            taskEditor = task.editor;
            manager.surfaceWidth = taskEditor.getSurfaceWidth();
            manager.surfaceHeight = taskEditor.getSurfaceHeight();
            manager.editorRef = new WeakReference<>(task.editor);
            SmartLog.i(TAG, "export with original editor");
        } else {
            // Later tasks each get a new editor built from the data project snapshot, copying the
            // original's landscape flag and mode so every segment renders the same way.
            taskEditor = HuaweiVideoEditor.createWithExport(HVEApplication.getInstance().getAppContext(), task.project,
                    task.editor.getExportReportId());
            taskEditor.initEnvironment();
            taskEditor.setLandScapeExport(task.editor.getLandScapeExport());
            taskEditor.setMode(task.editor.getMode());
            taskEditor.restoreProject(task.project);
            SmartLog.i(TAG, "export with duplicate editor");
        }
        // The editor is registered before waiting, so stop and interrupt can reach it even while
        // it waits on the latch.
        synchronized (manager.editors) {
            manager.editors.add(taskEditor);
        }
        try {
            // Waits up to 10000 ms; a timeout fails the export through the task listener, and the
            // session's guard lets only the first failure through.
            boolean await = manager.releaseLatch.await(10000L, TimeUnit.MILLISECONDS);
            SmartLog.i(TAG, "release resources before export await = " + await);
            if (!await) {
                SmartLog.e(TAG, "wait release resources timeout");
                RecorderEngine.RecordCallback listener = task.listener;
                if (listener != null) {
                    ((ExportTaskListener) listener).onError(5018, "release resources timeout");
                }
                return;
            }
        } catch (InterruptedException e) {
            SmartLog.e(TAG, "wait release resources interrupted");
        }
        // The manager's repeat flag is passed on, so every segment encoder gets the same repeat
        // setting.
        taskEditor.exportVideo(task.exportProperty, task.listener, task.startMs, task.endMs, task.taskIndex,
                task.outputPath, task.width, task.height, manager.repeat);
        // Covers an interrupt that arrived while this task was still being set up: the list is
        // emptied and the new editor is interrupted right away.
        if (manager.interrupted) {
            synchronized (manager.editors) {
                manager.editors.clear();
            }
            SmartLog.w(TAG, "init finish ,start interrupt");
            taskEditor.interruptVideoExport();
        }
    }

    public static String getCachePath(HVEExportManager manager) {
        return manager.cachePath;
    }

    public static ExportSession getExportSession(HVEExportManager manager) {
        return manager.exportSession;
    }

    public static long getExportStartTime(HVEExportManager manager) {
        return manager.exportStartTime;
    }

    /**
     * markExportUsed
     * 被标记为导出使用的，将不能再进行导出
     */
    public static void markExportUsed(HVEExportManager manager) {
        manager.exportUsed = true;
    }

    public static int getThreadNum(HVEExportManager manager) {
        return manager.threadNum;
    }

    public static boolean isInterrupted(HVEExportManager manager) {
        return manager.interrupted;
    }

    public static WeakReference getEditorRef(HVEExportManager manager) {
        return manager.editorRef;
    }

    public static int getSurfaceWidth(HVEExportManager manager) {
        return manager.surfaceWidth;
    }

    public static int getSurfaceHeight(HVEExportManager manager) {
        return manager.surfaceHeight;
    }

    public static CountDownLatch getReleaseLatch(HVEExportManager manager) {
        return manager.releaseLatch;
    }

    public static Queue<ExportTask> getTaskQueue(HVEExportManager manager) {
        return manager.taskQueue;
    }

    public static int getSplitNum(HVEExportManager manager) {
        return manager.splitNum;
    }

    /**
     * Must be called before exportVideo to affect the thread count, because calculateThreadNumber
     * reads the flag there.
     */
    @KeepOriginal
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * One time-range segment of an export; exportVideo fills the range, output path and render
     * size after construction.
     */
    public static final class ExportTask {
        public HuaweiVideoEditor editor;

        public int taskIndex;

        public HVEVideoProperty exportProperty;

        public HVEDataProject project;

        public RecorderEngine.RecordCallback listener;

        /**
         * Segment bounds on the timeline, in the same unit as the timeline duration; endMs is
         * aligned to a frame step before the next segment's startMs.
         */
        public long startMs;

        public long endMs;

        /**
         * Either the final export path, for a single segment without a cover, or an index-numbered
         * cache file that the merge step reads.
         */
        public String outputPath;

        public int width;

        public int height;

        public ExportTask(HuaweiVideoEditor editor, int taskIndex, HVEVideoProperty exportProperty,
                          HVEDataProject project, RecorderEngine.RecordCallback listener) {
            this.editor = editor;
            this.taskIndex = taskIndex;
            this.exportProperty = exportProperty;
            this.project = project;
            this.listener = listener;
        }
    }

    /**
     * Always deletes the given path, then the export cache folders under both the external and the
     * internal cache directories, unless no context is available.
     */
    private void deleteCacheFolder(String path) {
        FileUtil.delete(null, path);

        Context context = HVEEditorLibraryApplication.getContext();
        if (context == null) {
            return;
        }
        FileUtil.delete(null, FileUtil.getExportCacheFolderPath(context.getExternalCacheDir()));
        FileUtil.delete(null, FileUtil.getExportCacheFolderPath(context.getCacheDir()));
    }

    /**
     * Tags each engine callback with its segment index before passing it to the shared session.
     */
    public final class ExportTaskListener implements RecorderEngine.RecordCallback {
        private ExportSession session;

        private int taskIndex;

        public ExportTaskListener(ExportSession session, int taskIndex) {
            this.session = session;
            this.taskIndex = taskIndex;
        }

        /**
         * repeat and status are stored on the session and later passed to FileUtil.notifyVideoFile
         * when the export completes.
         */
        public void onStatusChanged(int status, int repeat) {
            if (session != null) {
                session.setRepeatFlag(repeat);
                session.setExportStatus(status);
            }
        }

        @Override
        public void onProgress2(long time, long duration) {
            if (session != null) {
                session.onTaskProgress(taskIndex, time);
            }
        }

        @Override
        public void onSuccess() {
            if (session != null) {
                session.onTaskFinished(taskIndex);
            }
        }

        /**
         * Any segment's error goes to onCompileFailed2, which fails the whole export once.
         */
        @Override
        public void onError(int errCode, String errMsg) {
            if (session != null) {
                session.onCompileFailed2(errCode, errMsg);
            }
        }
    }

    /**
     * Returns -1 to the muxer once interruptVideoExport has set the flag; otherwise it forwards
     * the timestamp to the session and returns 0.
     */
    public final class MuxerProgressListener implements HmcMediaMuxer.ProgressCallback {

        private ExportSession session;

        public MuxerProgressListener(ExportSession session) {
            this.session = session;
        }

        @Override
        public int onProgress(long timestampUs) {
            if (interrupted) {
                return -1;
            }
            if (session != null) {
                session.onMuxerProgress(timestampUs);
            }
            return 0;
        }
    }

    /**
     * Shared by every segment of one export. It adds up their progress, counts completions, runs
     * the merge, and delivers the single final success or failure.
     */
    public final class ExportSession {
        private WeakReference<HuaweiVideoEditor> editorRef;

        private HVEExportVideoCallback callback;

        private String outputPath;

        private HVEVideoProperty exportProperty;

        private long totalDuration;

        private long startTime;

        private int surfaceWidth;

        private int surfaceHeight;

        private int repeat;

        /**
         * The last status reported by any task listener; only the most recent value is kept.
         */
        private int exportStatus;

        // 合并阶段总进度为100，合并阶段开始前最后一个任务进度为95
        private int lastReportedPercent;

        /**
         * Counted under the editors lock; reaching splitNum is what lets the finishing thread
         * continue to merging.
         */
        private AtomicInteger successCount = new AtomicInteger(0);

        /**
         * Holds one slot per segment with the latest rendered timestamp of that task; slots start
         * at 0 so the sum below counts unstarted segments as no progress.
         */
        private Vector<Long> threadTimestamps = new Vector<>(splitNum);

        /**
         * Guarded by the session's monitor so that only the first error is reported and cleaned
         * up.
         */
        private boolean compileFailed = false;

        private String coverImagePath;

        public ExportSession(HuaweiVideoEditor editor, HVEExportVideoCallback callback, String path,
                             HVEVideoProperty exportProperty) {
            this.editorRef = new WeakReference<>(editor);
            startTime = System.currentTimeMillis();
            this.callback = callback;
            this.outputPath = path;
            this.surfaceWidth = editor.getSurfaceWidth();
            this.surfaceHeight = editor.getSurfaceHeight();
            this.exportProperty = exportProperty;

            // Reads the outer splitNum, so exportVideo must set it before creating the session.
            for (int i = 0; i < splitNum; i++) {
                threadTimestamps.add(0L);
            }
            coverImagePath = exportProperty.getExportCoverImagePath();
        }

        public void onMuxerProgress(long timestampUs) {
            LogUtils.logDebugLong("onMuxerProgress timestampUs:", timestampUs, TAG);
            long totalDuration = this.totalDuration;
            int previousProgress = this.lastReportedPercent;
            // 95% - 100% 为合并阶段进度
            int runningProgress = (int) (timestampUs / 1000 / ((float) totalDuration) * 5) + 95;
            if (previousProgress < runningProgress) {
                this.lastReportedPercent = runningProgress;
                // 100 is held back here because onTaskFinished reports full progress itself after
                // the merge.
                if (callback != null && runningProgress < 100) {
                    callback.onCompileProgress(runningProgress * totalDuration / 100, totalDuration);
                }
            }
        }

        /**
         * Callers pass the task's encoded timestamp; it is aligned to the next frame, stored in
         * its segment's slot, and the sum over all slots gives overall progress.
         */
        public void onTaskProgress(int taskIndex, long time) {
            time = MathUtils.nextNormalizedTimestampUs(time, exportProperty.getFrameRate());
            threadTimestamps.set(taskIndex, time);
            long totalDuration = this.totalDuration;
            long sum = 0;
            for (long progress : threadTimestamps) {
                sum += progress;
            }
            // editorRef is set in the constructor, so this check does not stop reporting once the
            // session exists.
            if (editorRef == null) {
                SmartLog.w(TAG, "getTimeLine is null");
                return;
            }
            // A single direct export can reach 99 percent; with a merge step, segment progress is
            // scaled so the merge fills the last 5 percent.
            long maxProgress = 99;
            if (splitNum > 1 || !coverImagePath.isEmpty()) {
                maxProgress = 95;
                // 95% - 100% 为合并阶段进度
                sum = sum * 95 / 100;
            }
            // Example: a 10000000 sum with merging becomes 9500000, then 100 * 9500 / 20000 =
            // 47.5, cut to 47 percent.
            int tempProgress = (int) (100 * (sum / 1000) / ((float) totalDuration));
            int previousProgress = this.lastReportedPercent;
            // Progress only moves forward: equal or lower values, such as a slower task updating
            // its slot, are dropped, as is anything after the cap is reached.
            if (tempProgress <= previousProgress || previousProgress >= maxProgress) {
                SmartLog.d(TAG, "need not report export progress, (tempPercent:percent:maxPercent)=("
                        + tempProgress + " : " + lastReportedPercent + " : " + maxProgress + ")");
                return;
            }
            this.lastReportedPercent = tempProgress;
            if (callback != null) {
                CostLogUtil.appendAndLog(new StringBuilder("report export progress: ").append(sum / 1000)
                        .append("  duration: "), totalDuration, TAG);
                callback.onCompileProgress(sum / 1000, totalDuration);
            }
            ExportProgressLog.saveProgress(this.lastReportedPercent);
        }

        /**
         * Runs on each task's success. It releases that task's editor and, until every segment is
         * done, submits one more runner; the call that completes the last segment goes on to merge
         * and report.
         */
        public void onTaskFinished(int taskIndex) {
            synchronized (editors) {
                successCount.getAndAdd(1);
                SmartLog.i(TAG, "export task(" + taskIndex + ") finish, success task count: " + successCount.get());
                // The editor at position 0 only unloads its resources and is kept, while the other
                // positions are stopped through stopExport(true).
                if (taskIndex < editors.size()) {
                    if (taskIndex == 0) {
                        editors.get(0).unLoadResource();
                    } else {
                        editors.get(taskIndex).stopExport(true);
                    }
                }
                if (!(successCount.get() >= splitNum)) {
                    SmartLog.i(TAG, "export task async after last task finish");
                    SmartLog.i(TAG, "commit one exporting task to thread pool");
                    HveCachedPool.submit("exportOne", new ExportTaskRunner(HVEExportManager.this));
                    return;
                }
            }

            // Raises progress to 95 before merging in case the segment progress reports stopped
            // below it.
            if (lastReportedPercent < 95) {
                lastReportedPercent = 95;
                if (callback != null) {
                    callback.onCompileProgress(lastReportedPercent * totalDuration / 100, totalDuration);
                }
            }
            // Stays 0 when no merge is needed, because the single task already wrote the final
            // file.
            int result = 0;
            if (splitNum > 1 || !coverImagePath.isEmpty()) {
                result = SegmentMerger.mergeSegments(
                        cachePath,
                        coverImagePath,
                        outputPath,
                        splitNum,
                        new MuxerProgressListener(exportSession)
                );
            }
            SmartLog.i(
                    TAG,
                    "compile finish, merge code: " + result + " cost "
                            + (System.currentTimeMillis() - exportStartTime));
            MemoryInfoUtil.logMemoryInfo();
            // Marks the manager used, so any later exportVideo call on it fails with 5017.
            markExportUsed(HVEExportManager.this);
            if (callback != null) {
                callback.onCompileProgress(totalDuration, totalDuration);
            }
            // Registers the finished file and receives the Uri passed to onCompileFinished, using
            // the stored status, repeat flag and duration.
            Uri uri = FileUtil.notifyVideoFile(outputPath, exportStatus, repeat, totalDuration);
            HuaweiVideoEditor editor = editorRef.get();
            // The finish or failure callback is only delivered while the original editor is still
            // reachable.
            if (editor == null) {
                return;
            }
            if (result == 0) {
                if (callback != null) {
                    callback.onCompileFinished(outputPath, uri);
                }
                ExportProgressLog.saveProgress(100);
                ExportResultChecker.checkExportSize(editor, exportProperty, outputPath, exportEvent);
                HVETimeLine resultTimeLine = editor.getTimeLine();
                if (resultTimeLine != null) {
                    long exportCost = System.currentTimeMillis() - startTime;
                    long duration = resultTimeLine.getDuration();
                    // report exports that take longer than the video duration
                    if (exportCost > duration) {
                        HashMap map = new HashMap<>();
                        map.put("threadNum", threadNum);
                        map.put("splitNum", splitNum);
                        SmartLog.i("ExportResultCheck",
                                "checkExportTime cost too long, exportCost=" + exportCost + " duration=" + duration);
                        HianalyticsEvent10000.postEvent(5012L, GsonUtils.toJson(map));
                    } else {
                        SmartLog.d("ExportResultCheck", "exportCost=" + exportCost + " duration=" + duration);
                    }
                }
            } else {
                // A nonzero merge code is passed to the callback as the error code.
                if (callback != null) {
                    callback.onCompileFailed(result, "Export Error");
                }
                ExportProgressLog.saveProgress(-1);
            }
            postResultEvents(editor, result);

            // stopVideoExport stops and clears every task editor; the original editor is then put
            // back to its landscape flag, play position and surface size.
            stopVideoExport();
            editor.setLandScapeExport(false);

            HVETimeLine timeline = editor.getTimeLine();
            if (timeline != null) {
                timeline.setCurrentTime(timeline.getLastDrawTime());
            }
            editor.onSurfaceChangedSize(surfaceWidth, surfaceHeight);
        }

        /**
         * Error path for any segment. The guard lets it run only once; it then clears the queue,
         * reports the error, stops the editors and deletes the partial output and the cache
         * folders.
         */
        public void onCompileFailed2(int errCode, String errMsg) {
            SmartLog.i(TAG, "Bridge -- onCompileFailed " + errCode + " :" + errMsg);
            MemoryInfoUtil.logMemoryInfo();

            synchronized (this) {
                if (compileFailed) {
                    SmartLog.i(TAG, "onCompileFailed has run");
                    return;
                }
                compileFailed = true;
            }
            ExportProgressLog.saveProgress(-1);
            // Clears the queue before stopping so no runner starts a new segment after the
            // failure.
            taskQueue.clear();
            if (callback != null) {
                callback.onCompileFailed(errCode, errMsg);
            }
            stopVideoExport();

            deleteCacheFolder(outputPath);

            HuaweiVideoEditor editor = editorRef.get();
            if (editor == null) {
                return;
            }
            editor.setLandScapeExport(false);

            HVETimeLine timeline = editor.getTimeLine();
            if (timeline != null) {
                timeline.setCurrentTime(timeline.getLastDrawTime());
            }
            editor.onSurfaceChangedSize(surfaceWidth, surfaceHeight);
            postResultEvents(editor, errCode);
        }

        public void setRepeatFlag(int repeat) {
            this.repeat = repeat;
        }

        public void setTotalDuration(long totalDuration) {
            this.totalDuration = totalDuration;
        }

        public void setExportStatus(int exportStatus) {
            this.exportStatus = exportStatus;
        }

        public void clearCallback() {
            this.callback = null;
        }

        /**
         * Code 5001 posts no analytics; 0 posts success events, and any other code posts the error
         * events with that code.
         */
        private void postResultEvents(HuaweiVideoEditor editor, int ret) {
            if (ret == 5001) {
                return;
            }
            if (ret == 0) {
                // report analytics
                HianalyticsEvent11002.postEvent(editor, startTime, true);
            } else {
                // report analytics
                HianalyticsEvent10000.postEvent(ret);
                HianalyticsEvent11002.postEvent(editor, startTime, false);
            }
            // exportEvent is null when exportVideo got a null editor, so only the generic events
            // above are posted then.
            if (exportEvent == null) {
                return;
            }
            if (ret == 0) {
                exportEvent.postEvent(exportProperty, startTime, true, editor);
            } else {
                exportEvent.setResultCode(ret + "");
                exportEvent.postEvent(exportProperty, startTime, false, editor);
            }
        }
    }

    /**
     * The listen of HVEExportManager
     */
    @KeepOriginal
    public interface HVEExportVideoCallback {
        /**
         * Video Export Processing
         *
         * @param currentTime Time of export be complete.
         * @param totalTime Video total time.
         */
        void onCompileProgress(long currentTime, long totalTime);

        /**
         * Video Export Successful
         *
         * @param outputPath Export Path of Video
         * @param uri Uri of save Video file
         */
        void onCompileFinished(String outputPath, Uri uri);

        /**
         * video Export Failed
         *
         * @param errCode Error code.
         * @param errMessage Error message.
         */
        void onCompileFailed(int errCode, String errMessage);
    }
}
