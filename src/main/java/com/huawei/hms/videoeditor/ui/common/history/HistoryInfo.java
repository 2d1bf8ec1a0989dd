/*
 * Carries the result of a HistoryRecorder undo or redo: the undo and redo stack sizes after the
 * step, plus the action id, mode and messages of the entry that was restored. When the step did
 * nothing, actionId and mode are 0 and both messages are null.
 */
package com.huawei.hms.videoeditor.ui.common.history;

public class HistoryInfo {
    private int undoSize;
    private int redoSize;
    private int actionId;
    private int mode;
    private String undoMsg;
    private String redoMsg;

    public HistoryInfo(int undoSize, int redoSize, int actionId, int mode, String undoMsg, String redoMsg) {
        this.undoSize = undoSize;
        this.redoSize = redoSize;
        this.actionId = actionId;
        this.mode = mode;
        this.undoMsg = undoMsg;
        this.redoMsg = redoMsg;
    }

    public int getRedoSize() {
        return redoSize;
    }

    public int getUndoSize() {
        return undoSize;
    }

    public int getMode() {
        return mode;
    }

    public int getActionId() {
        return actionId;
    }

    public String getUndoMsg() {
        return undoMsg;
    }

    public String getRedoMsg() {
        return redoMsg;
    }
}
