/*
 * Background job that DownloadSuccessHandler submits after a model download; it builds the
 * analyzer from the handler's factory application and setting, then notifies the handler's
 * callback.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import java.util.concurrent.Callable;

class AnalyzerCreateTask implements Callable {

    public final DownloadSuccessHandler handler;

    public final Void result;

    public AnalyzerCreateTask(DownloadSuccessHandler handler, Void result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public Object call() throws Exception {
        AIVideoSelectionAnalyzer analyzer =
            AIVideoSelectionAnalyzer.create(AIVideoSelectionAnalyzerFactory.getApplication(handler.factory), handler.setting);
        // Called before onDownloadSuccess; the analyzer is null when create reports a failed
        // engine initialization.
        handler.callback.createVideoSelectionAnalyzer(analyzer);
        handler.callback.onDownloadSuccess();
        return result;
    }
}
