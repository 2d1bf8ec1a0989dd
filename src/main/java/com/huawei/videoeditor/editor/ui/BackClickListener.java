/*
 * On a back tap, calls the editor's hide, which dismisses its dialog and soft keyboard.
 */
package com.huawei.videoeditor.editor.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TextEditor editor;

    BackClickListener(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        editor.hide();
    }
}
