// Stand-in for the phone framework's foldable screen manager (com.huawei.android.fsm.HwFoldScreenManagerEx): the screen
// here does not fold.
package com.huawei.android.fsm;

public final class HwFoldScreenManagerEx {
    public static final int FOLDABLE_STATE_UNKNOWN = 0;

    public static final int DISPLAY_MODE_UNKNOWN = 0;

    private HwFoldScreenManagerEx() {
    }

    public static boolean isFoldable() {
        return false;
    }

    public static int getFoldableState() {
        return FOLDABLE_STATE_UNKNOWN;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }
}
