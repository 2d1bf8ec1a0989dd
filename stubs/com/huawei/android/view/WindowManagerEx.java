// Stand-in for the phone framework's window helper (com.huawei.android.view.WindowManagerEx): the display side mode
// (drawing into curved screen edges) has no counterpart on a plain window, so it changes nothing.
package com.huawei.android.view;

import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Extra attributes of a window's layout params.
     */
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public void setDisplaySideMode(int mode) {
        }
    }
}
