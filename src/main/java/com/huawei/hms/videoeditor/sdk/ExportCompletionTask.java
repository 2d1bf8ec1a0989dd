/*
 * Unloads all of an editor's resources after an export, then counts down the export manager's
 * release latch. A thread waiting on that latch resumes only after unloading returns.
 */
package com.huawei.hms.videoeditor.sdk;

/**
 * 导出结束后释放编辑器资源的任务
 */
final class ExportCompletionTask implements Runnable {
    private final HVEExportManager exportManager;

    private final HuaweiVideoEditor editor;

    ExportCompletionTask(HVEExportManager exportManager, HuaweiVideoEditor editor) {
        this.exportManager = exportManager;
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.unLoadAll();
        HVEExportManager.getReleaseLatch(this.exportManager).countDown();
    }
}
