/*
 * Holds the editor's current state as one volatile int. Each transition method goes through
 * moveTo, which logs the old and new state names and then stores the new one. No transition is
 * checked against the current state, so any state can follow any other; only pause depends on the
 * current state, and it moves from exporting alone.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * The editor's state: 1 idle, 2 stopped (no environment), 3 playing, 4 seeking, 5 exporting. It starts stopped.
 */
public class EditorStateMachine {
    public static final int IDLE = 1;

    public static final int STOP = 2;

    public static final int PLAYING = 3;

    public static final int SEEKING = 4;

    public static final int EXPORTING = 5;

    private static final String TAG = "EditorStateMachine";

    private volatile int state = STOP;

    public int state() {
        return state;
    }

    public int getState() {
        return state;
    }

    public void initialize() {
        moveTo(IDLE);
    }

    public void toIdle() {
        moveTo(IDLE);
    }

    public void toStop() {
        moveTo(STOP);
    }

    public void toPlaying() {
        moveTo(PLAYING);
    }

    public void beginSeek() {
        moveTo(SEEKING);
    }

    public void beginExport() {
        moveTo(EXPORTING);
    }

    /**
     * Leaves export for idle; other states stay.
     */
    public void pause() {
        if (state == EXPORTING) {
            moveTo(IDLE);
        }
    }

    /**
     * Synchronized so that concurrent transitions log and store one at a time; readers need no
     * lock, since the field is volatile.
     */
    private synchronized void moveTo(int newState) {
        SmartLog.i(TAG, StateNames.stateName(state) + " -> " + StateNames.stateName(newState));
        state = newState;
    }
}
