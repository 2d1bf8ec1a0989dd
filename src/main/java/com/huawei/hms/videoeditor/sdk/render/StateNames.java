/*
 * Turns an editor state constant into its name for logs; any other value gives UNKNOWN followed by
 * the number, so 7 gives UNKNOWN7.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class StateNames {
    public static String stateName(int state) {
        switch (state) {
            case EditorStateMachine.IDLE:
                return "IDLE";
            case EditorStateMachine.STOP:
                return "STOP";
            case EditorStateMachine.PLAYING:
                return "PLAYING";
            case EditorStateMachine.SEEKING:
                return "SEEKING";
            case EditorStateMachine.EXPORTING:
                return "EXPORTING";
            default:
                return "UNKNOWN" + state;
        }
    }
}
