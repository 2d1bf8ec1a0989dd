/*
 * Pairs two int ids, one for undo and one for redo, set at construction and read back through
 * getUndoString and getRedoString.
 */
package com.huawei.hms.videoeditor.ui.common.history;

public class HistoryToastData {

    private int undoStringId;
    private int redoStringId;

    public HistoryToastData(int undoId, int redoId) {
        this.undoStringId = undoId;
        this.redoStringId = redoId;
    }

    public int getRedoString() {
        return redoStringId;
    }

    public int getUndoString() {
        return undoStringId;
    }

}
