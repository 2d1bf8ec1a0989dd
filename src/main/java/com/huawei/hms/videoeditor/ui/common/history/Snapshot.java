/*
 * A record that pairs an HVESnapshot with a mode, an action ID and the undo and redo message
 * strings, all set in the constructor.
 */
package com.huawei.hms.videoeditor.ui.common.history;

import com.huawei.hms.videoeditor.sdk.snapshot.HVESnapshot;

public class Snapshot {
    private int mode = 0;

    private int actionId = 0;

    private String undoMsg = null;

    private String redoMsg = null;

    private HVESnapshot hveSnapshot;

    public Snapshot(int mode, int actionId, String undoMsg, String redoMsg, HVESnapshot hveSnapshot) {
        this.mode = mode;
        this.actionId = actionId;
        this.undoMsg = undoMsg;
        this.redoMsg = redoMsg;
        this.hveSnapshot = hveSnapshot;
    }

    public int getActionId() {
        return actionId;
    }

    public HVESnapshot getHveSnapshot() {
        return hveSnapshot;
    }

    public int getMode() {
        return mode;
    }

    public String getRedoMsg() {
        return redoMsg;
    }

    public String getUndoMsg() {
        return undoMsg;
    }

    /**
     * This is the only mutator, so the mode, action ID, undo message and snapshot keep the values
     * given to the constructor.
     */
    public void setRedoMsg(String redoMsg) {
        this.redoMsg = redoMsg;
    }
}
