/*
 * Runs whenever the editor hides: it dismisses the editor's dialog if it is showing, then asks the
 * input method service to hide the soft keyboard for the edit layout's window.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ExitEditRunnable implements Runnable {
    final TextEditor editor;

    ExitEditRunnable(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        // Hide keyboard
        if (editor.mDialog != null && editor.mDialog.isShowing()) {
            editor.mDialog.dismiss();
        }
        InputMethodManager manager = (InputMethodManager)editor.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open explicitly.
        manager.hideSoftInputFromWindow(editor.mEditLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
