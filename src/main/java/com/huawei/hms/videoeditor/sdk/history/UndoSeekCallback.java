/*
 * A seek callback used after an undo. When the seek ends, it logs the seek time and the undo list
 * size under the history manager's tag.
 */
package com.huawei.hms.videoeditor.sdk.history;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;

/**
 * Logs the end of the seek that redraws the timeline after a undo.
 */
public class UndoSeekCallback implements HuaweiVideoEditor.SeekCallback {
    private final HistoryManager historyManager;

    private final long seekTime;

    public UndoSeekCallback(HistoryManager historyManager, long seekTime) {
        this.historyManager = historyManager;
        this.seekTime = seekTime;
    }

    @Override
    public void onSeekFinished() {
        // The undo list size is read when the seek finishes, not when the callback is created.
        SmartLog.i(HistoryManager.TAG, "undo seekFinished time: " + seekTime + " undo size: "
            + historyManager.getUndoListSize());
    }
}
