/*
 * Worker body submitted by AudioEncodeManager.exportAudio; it takes at most one pending ExportTask
 * and runs it.
 */
package com.huawei.hms.videoeditor.sdk.engine.recoder;

final class ExportTaskRunner implements Runnable{

    public final AudioEncodeManager manager;

    public ExportTaskRunner(AudioEncodeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // poll returns null when the queue was cleared or already drained, and then nothing runs.
        AudioEncodeManager.ExportTask exportTask = (AudioEncodeManager.ExportTask)AudioEncodeManager.getTaskQueue(manager).poll();
        if (exportTask != null) {
            AudioEncodeManager.runExportTask(manager, exportTask);
        }
    }
}
