/*
 * The editor posts this 100 ms after its dialog shows, and runs it once per editor. It selects all
 * existing text so typing replaces it. It then focuses the edit box and toggles the soft keyboard
 * through the input method manager, so the user can start typing at once.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.huawei.android.view.inputmethod.InputMethodManagerEx;

class PrepareEditRunnable implements Runnable {
    final TextEditor editor;

    PrepareEditRunnable(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        // Set the text box text to select
        editor.mEditText.selectAll();

        // Request focus and pull up the keyboard
        editor.mEditText.requestFocus();
        final InputMethodManager manager = (InputMethodManager)editor.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManagerEx.toggleSoftInput(manager, 0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
