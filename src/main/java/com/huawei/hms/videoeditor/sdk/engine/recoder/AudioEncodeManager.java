/*
 * Runs an audio-only export of an editor's timeline on a worker thread. exportAudio snapshots the
 * project, wraps the caller's MixerAudioCallback in a CallbackBridge and an EncoderCallback,
 * queues one ExportTask and submits an ExportTaskRunner, which hands the task to runExportTask.
 * Holding the manager's lock, runExportTask stops any earlier export editor and builds a new one
 * from the snapshot. Engine events flow from EncoderCallback through CallbackBridge to the caller,
 * and a finish or failure stops the export only when that bridge is still the current one.
 */
package com.huawei.hms.videoeditor.sdk.engine.recoder;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioEncodeEngine;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AudioEncodeManager {

    private ArrayBlockingQueue<ExportTask> taskQueue = new ArrayBlockingQueue<>(1);

    private HuaweiVideoEditor editor;

    private static final String TAG = "AudioEncodeManager";

    /**
     * Bridge of the latest exportAudio call; each CallbackBridge compares itself with this field
     * to tell whether its export is still the current one.
     */
    private CallbackBridge callbackBridge;

    public static Queue getTaskQueue(AudioEncodeManager manager) {
        return manager.taskQueue;
    }

    @KeepOriginal
    public void exportAudio(HuaweiVideoEditor editor, MixerAudioCallback callback, int mode, String path) {
        HVETimeLine timeLine = null;
        if (editor != null) {
            timeLine = editor.getTimeLine();
        }
        if (editor == null || timeLine == null) {
            SmartLog.e(TAG,"editor is invalid!");
            return;
        }

        // Project snapshot taken on the caller's thread; the worker later rebuilds a separate
        // export editor from it instead of using the caller's editor.
        HVEDataProject dataProject = editor.createDataProject();
        if (editor.getTimeLine() == null) {
            SmartLog.i(TAG, "timeLine is null");
            return;
        }

        callbackBridge = new CallbackBridge(callback);
        EncoderCallback encodeCallback = new EncoderCallback(callbackBridge);

        // A new one-slot queue per call, so add never overflows. Runners read this field only when
        // they run, so whichever runner polls first takes this task and any other finds the queue
        // empty.
        taskQueue = new ArrayBlockingQueue<>(1);
        ExportTask task = new ExportTask(editor, dataProject, encodeCallback);
        task.duration = editor.getTimeLine().getDuration();
        task.mode = mode;
        task.outputPath = path;
        taskQueue.add(task);
        ThreadManager.getInstance().execute(new ExportTaskRunner(this));
    }

    public static final class ExportTask {
        public HuaweiVideoEditor editor;

        public HVEDataProject project;

        public EncoderCallback callback;

        public long duration;

        public int mode;
        public String outputPath;

        public ExportTask(HuaweiVideoEditor editor, HVEDataProject project, EncoderCallback callback) {
            this.editor = editor;
            this.mode = 0;
            this.project = project;
            this.callback = callback;
        }
    }

    public final class CallbackBridge {

        private MixerAudioCallback callback;

        public CallbackBridge(MixerAudioCallback callback) {
                this.callback = callback;
        }

        /**
         * Runs under the same monitor as runExportTask and the synchronized stop methods; the
         * identity check keeps a late event from an export replaced by a newer exportAudio call
         * from stopping the newer one.
         */
        private void stopIfCurrent() {
            synchronized (AudioEncodeManager.this) {
                if (callbackBridge == this) {
                    stopAudioExport();
                }
            }
        }

        public static void clearCallback(CallbackBridge bridge) {
            bridge.callback = null;
        }

        public final void onProgress(String path) {
            // The field is read once into a local so that clearCallback running between the null
            // check and the call cannot cause a NullPointerException.
            MixerAudioCallback current = callback;
            if (current != null) {
                current.onCompileProgress(path);
            }
        }

        public final void onFinished() {
            MixerAudioCallback current = callback;
            if (current != null) {
                current.onCompileFinished();
            }
            stopIfCurrent();
        }

        public final void onFailed(int errorCode, String msg) {
            SmartLog.i(TAG,"Bridge -- onCompileFailed " + errorCode + " " + msg);
            MixerAudioCallback current = callback;
            if (current != null) {
                current.onCompileFailed(errorCode, msg);
            }
            stopIfCurrent();
        }
    }

    public static final class EncoderCallback implements AudioEncodeEngine.EncodeCallback {

        private CallbackBridge bridge;

        public EncoderCallback(CallbackBridge callbackBridge) {
            this.bridge = callbackBridge;
        }

        @Override
        public final void onFileCompleted(String path) {
            if (bridge != null) {
                bridge.onProgress(path);
            }
        }

        @Override
        public final void onEncodeEnd() {
            if (bridge != null) {
                bridge.onFinished();
            }
        }

        @Override
        public final void onError(int errCode, String errMsg) {
            if (bridge != null) {
                bridge.onFailed(errCode, errMsg);
            }
        }
    }

    /**
     * Does nothing if the task has no editor. Otherwise the previous export editor is stopped
     * before the field is overwritten, and the new editor is initialised and restored from the
     * snapshot before its exportAudio starts.
     */
    public static void runExportTask(AudioEncodeManager manager, ExportTask task) {
        synchronized (manager) {
            if (task.editor == null) {
                return;
            }
            SmartLog.i(TAG, "exportOneTask ");
            if (manager.editor != null) {
                manager.editor.stopVideoExport();
                manager.editor.stopEditor();
            }
            manager.editor = HuaweiVideoEditor.createWithExport(HVEApplication.getInstance().getAppContext(), task.project, null);
            manager.editor.initEnvironment();
            manager.editor.restoreProject(task.project);
            manager.editor.exportAudio(task.callback, task.duration, task.mode, task.outputPath);
        }
    }

    /**
     * Detaches the caller's callback first so no further progress, finish or failure events reach
     * it, then drops any pending task so a runner that has not run yet finds nothing, and
     * interrupts the export before stopping the editor.
     */
    @KeepOriginal
    public synchronized void interruptAudioExport() {
        if (callbackBridge != null) {
            CallbackBridge.clearCallback(callbackBridge);
        }
        taskQueue.clear();
        if (editor != null) {
            editor.interruptAudioExport();
            editor.stopVideoExport();
            editor.stopEditor();
            editor = null;
        }
    }

    /**
     * Same teardown as interruptAudioExport but keeps the callback and skips the interrupt;
     * reached through stopIfCurrent after the engine reports its end or an error.
     */
    @KeepOriginal
    public synchronized void stopAudioExport() {
        taskQueue.clear();
        if (editor != null) {
            editor.stopVideoExport();
            editor.stopEditor();
            editor = null;
        }
    }

    @KeepOriginal
    public interface MixerAudioCallback {
        void onCompileProgress(String path);

        void onCompileFinished();

        void onCompileFailed(int errorCode, String msg);
    }
}
