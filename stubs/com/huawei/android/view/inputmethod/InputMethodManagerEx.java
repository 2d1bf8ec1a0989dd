// Stand-in for the phone framework's input method helper (com.huawei.android.view.inputmethod.InputMethodManagerEx).
package com.huawei.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public final class InputMethodManagerEx {
    private InputMethodManagerEx() {
    }

    public static void toggleSoftInput(InputMethodManager manager, int showFlags, int hideFlags) {
        manager.toggleSoftInput(showFlags, hideFlags);
    }
}
