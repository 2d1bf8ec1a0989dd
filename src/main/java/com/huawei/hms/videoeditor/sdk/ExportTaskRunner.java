/*
 * Takes one task from the export manager's queue and runs it on the current thread; an empty queue
 * only logs. Each run handles at most one task.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * 从导出队列中取出下一个任务并执行
 */
final class ExportTaskRunner implements Runnable {
    private final HVEExportManager exportManager;

    ExportTaskRunner(HVEExportManager exportManager) {
        this.exportManager = exportManager;
    }

    @Override
    public void run() {
        HVEExportManager.ExportTask exportTask = HVEExportManager.getTaskQueue(this.exportManager).poll();
        if (exportTask != null) {
            HVEExportManager.executeTask(this.exportManager, exportTask);
            SmartLog.i("ExportManager", "start execute exporting task(" + exportTask.taskIndex + ") finish");
        } else {
            SmartLog.i("ExportManager", "no more export task");
        }
    }
}
